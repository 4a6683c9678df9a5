/*
 * Positive-button handler of MainActivity's no-network dialog: it opens the system Wi-Fi settings
 * for a result under REQ_WIFI_SETTINGS, so MainActivity.onActivityResult rechecks the network when
 * the user comes back.
 */
package com.privavel.activity;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class OpenWifiSettingsCallback implements MaterialDialog.SingleButtonCallback {
    public final MainActivity mainActivity;

    public OpenWifiSettingsCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    // 打开 WiFi 设置页
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        mainActivity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), mainActivity.REQ_WIFI_SETTINGS);
    }
}
