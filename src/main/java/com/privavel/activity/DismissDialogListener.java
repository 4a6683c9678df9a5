/*
 * Dialog button callback that logs the click through activity's logger and dismisses the dialog;
 * activity must be set before the first click.
 */
package com.privavel.activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DismissDialogListener implements MaterialDialog.SingleButtonCallback {

    public AppStoreActivity activity;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.logger.info("onClick");
        dialog.dismiss();
    }
}
