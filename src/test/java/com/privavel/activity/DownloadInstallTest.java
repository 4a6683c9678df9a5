/*
 * Tests the download and install path of the store. Clicking an entry starts an OkDownload task
 * fetched from the local backend, the row shows its progress, and the finished APK is installed
 * through a PackageInstaller session. It also covers the install result receiver, the restart of a
 * failed download, launching an app that is already installed and current, and the package-added
 * broadcast that updates an entry.
 */
package com.privavel.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.privavel.R;
import com.privavel.StoreTestSupport;
import com.privavel.bean.APPItemInfo;
import com.privavel.util.InstallResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest extends StoreTestSupport {

    /**
     * The grid child index is the adapter position minus the first visible position, so position 4
     * with first visible 2 gives child 2. Unlike getView, this returns the view on screen, which
     * is the one the activity updates.
     */
    private static View row(AppStoreActivity store, String pkg) {
        int position = position(store, pkg);
        return store.mGridView.getChildAt(position - store.mGridView.getFirstVisiblePosition());
    }

    @Test
    public void clickDownloadsWithProgressThenInstallsThroughASession() throws Exception {
        // Filling with (byte) i repeats a 256-value cycle, so a byte-for-byte comparison after the
        // download catches any shifted or dropped chunk.
        byte[] apk = new byte[200_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        write("files/com.example.alpha.apk", apk);
        AppStoreActivity store = openStore();
        PackageInstaller installer = store.getPackageManager().getPackageInstaller();
        List<String> sessions = new ArrayList<>();
        installer.registerSessionCallback(new SessionEvents(sessions));
        APPItemInfo alpha = click(store, "com.example.alpha");
        assertTrue(alpha.mIsDownloading);
        ProgressBar bar = row(store, "com.example.alpha").findViewById(R.id.pb);
        // A maximum of 10000 gives the bar steps of a hundredth of a percent, in line with the
        // "100.00%" text checked below.
        assertEquals(10000, bar.getMax());
        assertEquals(View.VISIBLE, bar.getVisibility());

        DownloadTask task = OkDownload.getInstance().getTask(alpha.mDownloadURL + alpha.mDownloadVer);
        waitFor(() -> task.progress.status == Progress.FINISH);
        File file = new File(task.progress.filePath);
        // The APK is saved as Download/<package>.apk under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/com.example.alpha.apk"), file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The download request carries the package name as a pkgname query parameter.
        assertTrue(backend.requests.contains("http://backup-store.example:8880/files/com.example.alpha.apk?pkgname=com.example.alpha"));
        // Idling delivers the final progress update to the row before its text is read.
        idle();
        String shown = ((TextView) row(store, "com.example.alpha").findViewById(R.id.text)).getText().toString();
        assertTrue(shown, shown.endsWith("100.00%"));

        // Robolectric's installer reports success as soon as a session is committed.
        waitFor(() -> sessions.equals(Arrays.asList("created", "finished:true")));
    }

    @Test
    public void installResultAsksTheUserOrTellsOfAFailure() {
        Context context = RuntimeEnvironment.getApplication();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        new InstallResultReceiver().onReceive(context, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        new InstallResultReceiver().onReceive(context, new Intent().putExtra("installPkgName", "a.apk")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "bad apk"));
        assertEquals("a.apk: bad apk", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the created and finished events are recorded, as strings, so a test can compare the
     * whole sequence in one equals call.
     */
    private static class SessionEvents extends PackageInstaller.SessionCallback {
        private final List<String> events;

        SessionEvents(List<String> events) {
            this.events = events;
        }

        @Override public void onCreated(int sessionId) { events.add("created"); }
        @Override public void onBadgingChanged(int sessionId) { }
        @Override public void onActiveChanged(int sessionId, boolean active) { }
        @Override public void onProgressChanged(int sessionId, float progress) { }
        @Override public void onFinished(int sessionId, boolean success) { events.add("finished:" + success); }
    }

    @Test
    public void downloadErrorRestartsTheTask() throws Exception {
        // The backend fails every request for this package's APK. Three identical requests show
        // that the task was started again after failures, and pauseAll then stops it.
        AppStoreActivity store = openStore(); // the backend has no APK for Beta Live
        click(store, "com.example.beta.livetv");
        String url = "http://backup-store.example:8880/files/com.example.beta.livetv.apk?pkgname=com.example.beta.livetv";
        waitFor(() -> backend.requests.stream().filter(url::equals).count() >= 3);
        OkDownload.getInstance().pauseAll();
    }

    @Test
    public void installedCurrentAppIsLaunched() throws Exception {
        ComponentName zetaMain = new ComponentName("com.example.zeta", "com.example.zeta.Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A launcher activity is registered for zeta so that a launch intent for the package can
        // be resolved.
        shadowOf(pm).addActivityIfNotPresent(zetaMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(zetaMain, launcher);
        AppStoreActivity store = openStore();
        // Clearing the queue ensures that the next started intent comes from the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        APPItemInfo zeta = click(store, "com.example.zeta");
        assertFalse(zeta.mIsDownloading);
        assertEquals(zetaMain, shadowOf(store).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageAddedMarksTheAppInstalledAndDeletesItsApk() throws Exception {
        AppStoreActivity store = openStore();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/com.example.alpha.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        install("com.example.alpha", 3, "Alpha on device");
        store.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
        idle();
        APPItemInfo alpha = store.mAppItemAdapter.getItem(position(store, "com.example.alpha"));
        assertTrue(alpha.mInstallStatus);
        assertFalse(alpha.mHasNew);
        assertEquals(3, alpha.mLocalVer);
        assertEquals("Alpha on device", ((TextView) row(store, "com.example.alpha").findViewById(R.id.name_text)).getText().toString());
        waitFor(() -> !apk.exists());
    }
}
