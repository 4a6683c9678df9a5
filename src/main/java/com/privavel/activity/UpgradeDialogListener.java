/*
 * Dialog button callback that closes the current dialog and then opens activity's upgrade dialog
 * for upgrade, which downloads and installs it; both fields must be set first.
 */
package com.privavel.activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privavel.bean.http.Upgrade;

public class UpgradeDialogListener implements MaterialDialog.SingleButtonCallback {

    public AppStoreActivity activity;
    public Upgrade upgrade;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.logger.info("onClick");
        dialog.dismiss();
        activity.showUpgradeDialog(upgrade);
    }
}
