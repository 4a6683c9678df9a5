/*
 * Tests the disclaimer gate at first start. Until the disclaimer is accepted, creating
 * MainActivity finishes it and opens the disclaimer. Confirming only works after the countdown has
 * run out, and it stores the acceptance and opens MainActivity exactly once. Started activities
 * are read from the application shadow's queue of started intents.
 */
package com.privavel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.privavel.R;
import com.privavel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest extends TestSupport {

    /**
     * Intents without a component are dropped. Returning null once the queue is empty lets a test
     * prove that nothing else was started.
     */
    private static String nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null); // skips permission requests
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherIsReplacedByTheDisclaimer() {
        // Only create() runs here, so the redirect already happens while the activity is being
        // created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(DisclaimerActivity.class.getName(), nextStarted());
    }

    @Test
    public void countdownThenConfirmOpensMainOnce() {
        DisclaimerActivity disclaimer = launch(DisclaimerActivity.class);
        disclaimer.timer.cancel(); // the test gives the ticks, from the start
        idle();
        // Each tick decrements first and then shows the value, so starting at 11 the ten ticks
        // show 10 down to 1, and the eleventh shows the confirm text.
        disclaimer.secondsLeft = 11;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            disclaimer.task.run();
            idle();
            shown.add(disclaimer.tv.getText().toString());
        }
        assertEquals(Arrays.asList("10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), shown);
        // Enter is ignored while a number is still shown.
        disclaimer.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse("accepted before the confirm text", disclaimer.isFinishing());

        disclaimer.task.run();
        idle();
        assertEquals(disclaimer.getString(R.string.confirm), disclaimer.tv.getText().toString());
        // Two confirming inputs arrive, a centre key and a click. The activity finishes, stores
        // "1", and still starts MainActivity only once.
        disclaimer.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        disclaimer.tv.performClick();
        assertTrue(disclaimer.isFinishing());
        assertEquals("1", disclaimer.getSharedPreferences("disclaimer", Context.MODE_PRIVATE).getString("disclaimer", ""));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertNull("MainActivity opened twice", nextStarted());
        // A new MainActivity no longer finishes, because the preference is now set.
        assertFalse(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void acceptedDisclaimerPassesStraightOn() {
        // acceptDisclaimer stores the preference and creates the disclaimer, which goes straight
        // on to MainActivity.
        acceptDisclaimer();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertFalse(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }
}
