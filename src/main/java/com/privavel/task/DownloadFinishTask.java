/*
 * Runs once a download finishes. It logs the listener's tag and the file path, then hands the
 * DownloadInfo to the store screen for installing. It does so only when ActivityStackManager
 * reports an AppStoreActivity as current.
 */
package com.privavel.task;

import android.app.Activity;

import com.lzy.okserver.download.DownloadListener;
import com.privavel.activity.AppStoreActivity;
import com.privavel.base.ActivityStackManager;
import com.privavel.bean.DownloadInfo;
import com.privavel.util.Logger;

/**
 * Installs a finished download through the store screen when it is the current one.
 */
public class DownloadFinishTask implements Runnable {
    public DownloadListener listener;
    public DownloadInfo info;

    public DownloadFinishTask(DownloadListener listener, DownloadInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        Logger.getInstance().info("download finished " + listener.tag + " -> " + info.getFilePath());
        // When any other screen is current, or none is, the file is left uninstalled; instanceof
        // is also false for null.
        if (activity instanceof AppStoreActivity) {
            ((AppStoreActivity) activity).installApk(info);
        }
    }
}
