/*
 * Logs the reason extra of close-system-dialogs broadcasts and ignores every other action it
 * receives.
 */
package com.privavel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privavel.util.Logger;

/**
 * Watches the system-dialog broadcast that the Home key sends.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared against the action, so a null action simply fails the check.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            Logger.getInstance().info("home watcher reason:" + intent.getStringExtra("reason"));
        }
    }
}
