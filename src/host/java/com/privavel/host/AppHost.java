/*
 * Plays the app through under Robolectric as a scripted user, screen by screen. run starts a
 * StoreBackend over a temporary folder and follows the launch intent. For each activity it prints
 * the visible text and any showing dialog through show and print, then lets waitOutDisclaimer or
 * grantAsAsked act for the user. It then idles until the activity finishes and follows the next
 * explicit activity that was started. idle paces every step: first a real sleep, then the main
 * looper runs what was queued.
 */
package com.privavel.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privavel.activity.DisclaimerActivity;
import com.privavel.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.StoreBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host here: starts the stand-in backend on 127.0.0.1:8880, launches the manifest's
 * launcher activity under Robolectric with the manifest's Application, and plays a user who waits
 * out the disclaimer, confirms it and grants the permissions asked for, printing what each screen
 * shows. Run with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        File folder = Files.createTempDirectory("store").toFile();
        Files.write(new File(folder, "catalogue.json").toPath(), "[]".getBytes());
        StoreBackend backend = new StoreBackend(folder).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most six screens, so activities that keep starting each other cannot loop
            // forever; the loop also ends when no explicit activity was started.
            for (int screens = 0; next != null && screens < 6; screens++) {
                // setup() takes the activity through create, start, resume and visible, so its
                // views exist before show prints them.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(200);
                show(activity);
                // An activity that already finished during setup gets no user actions.
                if (activity instanceof DisclaimerActivity && !activity.isFinishing()) {
                    waitOutDisclaimer((DisclaimerActivity) activity);
                } else if (activity instanceof MainActivity && !activity.isFinishing()) {
                    grantAsAsked(app, activity);
                }
                // Up to 50 rounds of 100 ms, about 5 s, for the activity to finish; an activity
                // that stays uses the whole wait.
                for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                    idle(100);
                }
                next = null;
                // Drains started intents until one names a component; implicit ones are skipped
                // because Class.forName needs a class name.
                for (Intent started; next == null && (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null) next = started;
                }
                System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " finished" : " stays")
                        + (next == null ? "" : ", opens " + next.getComponent().getShortClassName()));
            }
        } finally {
            // In finally, so the backend is stopped even when a screen throws.
            backend.stop();
        }
    }

    /**
     * Polls up to 150 rounds of 100 ms, about 15 s, for isConfirmShown, printing tv's text on each
     * change, then clicks tv even if the confirm never appeared.
     */
    private static void waitOutDisclaimer(DisclaimerActivity activity) throws InterruptedException {
        String shown = activity.tv.getText().toString();
        for (int i = 0; i < 150 && !activity.isConfirmShown; i++) {
            idle(100);
            if (!shown.equals(activity.tv.getText().toString())) {
                shown = activity.tv.getText().toString();
                System.out.println("  disclaimer shows: " + shown);
            }
        }
        System.out.println("  user clicks the confirm text");
        activity.tv.performClick();
    }

    private static void grantAsAsked(Application app, Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest handled = null;
        // Compared by identity: the last request stays the same object until the activity asks
        // again, so each request is answered once.
        for (ShadowActivity.PermissionsRequest request; (request = shadowOf(activity).getLastRequestedPermission()) != handled; ) {
            handled = request;
            System.out.println("  asks for " + String.join(", ", request.requestedPermissions) + "; user allows");
            // Granting on the shadow application first makes later permission checks agree with
            // the result delivered below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            idle(100);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog may belong to an earlier screen; the isShowing check keeps a dismissed
        // one from printing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            System.out.println(indent + "grid of " + ((AdapterView<?>) view).getCount() + " apps");
        }
        // Adapter views are summarized by count instead of walked, since their children are only
        // the rows currently laid out.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /**
     * Sleeping first gives background threads time to post results, which idle then runs on the
     * main looper.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
