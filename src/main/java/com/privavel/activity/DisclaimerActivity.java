/*
 * Gate screen in front of MainActivity: when the "disclaimer" preference already holds ACCEPTED it
 * passes straight through, otherwise a once-a-second timer counts down on the label and then turns
 * it into a confirm button. A click, or DPAD_CENTER or ENTER once the button is shown, stores
 * ACCEPTED, starts MainActivity and finishes. Of the click and key paths, whichever runs first
 * cancels timer and sets it to null, and that null check stops the other from accepting again.
 */
package com.privavel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privavel.R;

import java.util.Timer;
import java.util.TimerTask;

public class DisclaimerActivity extends Activity {
    public TextView tv;
    public Timer timer = new Timer();
    /**
     * Each tick subtracts one before checking, so 11 gives ten numbered ticks, 10 down to 1, and
     * the confirm button on the eleventh, about eleven seconds in.
     */
    public int secondsLeft = 11;
    public boolean isConfirmShown = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public static final String ACCEPTED = "1";

    public static void start(Context context) {
        Intent intent = new Intent(context, DisclaimerActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer);
        tv = (TextView) findViewById(R.id.tv);
        tv.setBackgroundColor(Color.parseColor("#ff0000"));
        String disclaimer = "";
        try {
            SharedPreferences share = getSharedPreferences("disclaimer", Activity.MODE_PRIVATE);
            disclaimer = share.getString("disclaimer", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key or a failed read leaves the empty default, which shows the countdown.
        if (disclaimer.equals(ACCEPTED)) {
            saveAndFinish();
        } else {
            // First tick after one second, then one per second on the Timer's own thread.
            timer.schedule(task, 1000, 1000);       // timeTask
        }
    }

    public TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer runs the task on its own thread, and views may only be changed on the UI
            // thread.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    secondsLeft--;
                    // The timer keeps firing after this, so every later tick sets the same text,
                    // colours and listener again until it is cancelled.
                    if (secondsLeft <= 0) {
                        tv.setText(R.string.confirm);
                        tv.setBackgroundColor(Color.parseColor("#ff0000"));
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    saveAndFinish();
                                }
                            }
                        });
                        isConfirmShown = true;
                    } else {
                        tv.setText("" + secondsLeft);
                    }
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isConfirmShown) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    saveAndFinish();
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, whether it was accepted, passed through or left.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void saveAndFinish() {
        try {
            SharedPreferences share = getSharedPreferences("disclaimer", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("disclaimer", ACCEPTED);
            // commit writes synchronously; if the save throws, the catch ignores it, MainActivity
            // still starts and the countdown appears again on the next launch.
            editor.commit();
        } catch (Exception e) {
        }
        MainActivity.start(this);
        finish();
    }
}
