package com.privavel;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.privavel.activity.DisclaimerActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.StoreBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in backend on a fresh folder, and waiting on the main looper. */
public abstract class TestSupport {
    protected StoreBackend backend;
    protected File folder;

    protected StoreBackend startBackend(String catalogue) throws IOException {
        folder = Files.createTempDirectory("store").toFile();
        write("catalogue.json", catalogue.getBytes());
        return backend = new StoreBackend(folder).start();
    }

    protected void write(String path, byte[] content) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** The disclaimer accepted earlier, as on a second start: later activities are not redirected. */
    protected static void acceptDisclaimer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("disclaimer", Context.MODE_PRIVATE)
                .edit().putString("disclaimer", "1").commit();
        Robolectric.buildActivity(DisclaimerActivity.class).create();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
