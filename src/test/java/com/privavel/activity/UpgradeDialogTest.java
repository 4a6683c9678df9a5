/*
 * Tests the upgrade dialog listeners. The positive action closes the notice, shows a progress
 * dialog with the version and comment, downloads the new APK with a bar counted in KiB, and opens
 * an install session. The dismiss listener only closes its dialog. The tests hand each listener
 * its activity and Upgrade through fields set directly.
 */
package com.privavel.activity;

import android.content.pm.PackageInstaller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privavel.R;
import com.privavel.TestSupport;
import com.privavel.bean.http.Upgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest extends TestSupport {

    @Test
    public void upgradeDownloadsWithAScaledBarThenInstalls() throws Exception {
        acceptDisclaimer();
        startBackend("[]");
        write("files/store.apk", new byte[2560 * 1024]); // 2.5 MiB: the bar counts KiB
        AppStoreActivity store = launch(AppStoreActivity.class);
        List<Integer> created = new ArrayList<>();
        store.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int sessionId) { created.add(sessionId); }
            @Override public void onBadgingChanged(int sessionId) { }
            @Override public void onActiveChanged(int sessionId, boolean active) { }
            @Override public void onProgressChanged(int sessionId, float progress) { }
            @Override public void onFinished(int sessionId, boolean success) { }
        });

        // Any dialog that is shown can serve as the notice whose button was pressed, and the
        // listener has to dismiss it.
        MaterialDialog notice = new MaterialDialog.Builder(store).content("new version").show();
        UpgradeDialogListener listener = new UpgradeDialogListener();
        listener.activity = store;
        listener.upgrade = new Upgrade();
        listener.upgrade.version = 7;
        listener.upgrade.comment = "Faster search";
        // The spaces around the URL do not reach the request, so the listener trims the URL before
        // downloading.
        listener.upgrade.url = " http://main-store.example:8880/files/store.apk ";
        listener.onClick(notice, DialogAction.POSITIVE);
        assertFalse(notice.isShowing());

        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.string_upgrade_titel_hint), progress.getTitleView().getText().toString());
        // The content ends with the version, a CRLF and the comment.
        assertTrue(progress.getContentView().getText().toString().endsWith(" 7\r\n Faster search"));
        // 2560 × 1024 bytes are 2560 KiB, so the bar's maximum and its final value are both 2560.
        // The wait also covers the install session being created.
        waitFor(() -> progress.getCurrentProgress() == 2560 && !created.isEmpty());
        assertEquals(2560, progress.getMaxProgress());
        // The pkgname parameter names the store's own package.
        assertEquals("http://main-store.example:8880/files/store.apk?pkgname=com.privavel", backend.requests.get(0));
    }

    @Test
    public void dismissListenerDismisses() {
        acceptDisclaimer();
        AppStoreActivity store = launch(AppStoreActivity.class);
        MaterialDialog dialog = new MaterialDialog.Builder(store).content("notice").show();
        DismissDialogListener listener = new DismissDialogListener();
        listener.activity = store;
        listener.onClick(dialog, DialogAction.NEGATIVE);
        assertFalse(dialog.isShowing());
    }
}
