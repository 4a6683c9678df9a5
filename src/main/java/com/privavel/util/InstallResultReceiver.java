/*
 * Handles the broadcast from a session that DeviceUtil.installApk committed; the package extra set
 * there is the APK's file name. It logs every status, and launches the system's confirmation
 * screen when user action is pending. On any other failure it shows a toast with the status
 * message; a success is only logged.
 */
package com.privavel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

/**
 * Receives the result of a PackageInstaller session: asks the user to confirm when the system
 * wants it, and tells of a failure.
 */
public class InstallResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a status counts as a failure, so it leads to a toast.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String pkgName = intent.getStringExtra("installPkgName");
        Logger.getInstance().info("install result " + pkgName + ":" + status);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // NEW_TASK is needed because a receiver's context is not an activity.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
            }
        } else if (status != PackageInstaller.STATUS_SUCCESS) {
            String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Toast.makeText(context, pkgName + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
