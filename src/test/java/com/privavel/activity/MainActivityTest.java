/*
 * Tests MainActivity's start sequence. Storage permissions are requested first, then phone
 * permissions, then the network is checked, and then the device status is requested, after which
 * the activity opens the store and finishes. It also covers the rationale dialog, denial, the
 * return from app settings and from Wi-Fi settings, status replies that fail or are not JSON, and
 * back and destroy. setUp accepts the disclaimer, drops the start that this queues, and keeps the
 * original network info so that tests can remove and restore it.
 */
package com.privavel.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.privavel.R;
import com.privavel.TestSupport;
import com.privavel.base.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;

import backend.StoreBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
    private Application app;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before any test clears it, so noNetworkOffersWifiSettingsThenRechecks can restore
        // a working network.
        network = connectivity.getActiveNetworkInfo();
        acceptDisclaimer();
        // Discards the MainActivity start queued by acceptDisclaimer, so tests read only the
        // activities they start themselves.
        shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reports the same result for every permission in the group, as if the system dialog had
     * returned.
     */
    private static void answer(MainActivity activity, int requestCode, String[] perms, int result) {
        int[] results = new int[perms.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(requestCode, perms, results);
    }

    /**
     * Granting in the shadow makes permission checks pass without any dialog.
     */
    private void grantAll() {
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS_PHONE);
    }

    /** The status check ran and, refused, opened the store without its list. */
    private void assertStatusCheckedThenStoreOpened(MainActivity activity) throws InterruptedException {
        waitFor(activity::isFinishing);
        // The status request needs a MAC of 17 characters, hex digits and colons such as
        // "aa:bb:cc:dd:ee:ff", and a non-empty cpuid.
        assertTrue(backend.requests.get(0).matches(
                "http://server\\.example:8880/bosscms/deviceapi/status\\?mac=[0-9a-f:]{17}&cpuid=.+"));
        assertFalse(MyApplication.instance.isGetAppList);
        assertEquals(AppStoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageThenPhoneAreAskedThenTheStatusIsChecked() throws Exception {
        startBackend("[]");
        MainActivity activity = launch(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.RC_STORAGE_PERM, request.requestCode);
        assertArrayEquals(MainActivity.PERMISSIONS_STORAGE, request.requestedPermissions);

        // The shadow grant comes before the callback, so any permission check made while handling
        // the callback also sees it as granted.
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        answer(activity, MainActivity.RC_STORAGE_PERM, MainActivity.PERMISSIONS_STORAGE, PackageManager.PERMISSION_GRANTED);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.RC_PHONE_PERM, request.requestCode);
        // No network call is made until both groups are granted.
        assertTrue(backend.requests.isEmpty());

        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS_PHONE);
        answer(activity, MainActivity.RC_PHONE_PERM, MainActivity.PERMISSIONS_PHONE, PackageManager.PERMISSION_GRANTED);
        assertStatusCheckedThenStoreOpened(activity);
    }

    @Test
    public void rationaleJoinsTheNumberedStringsAndADenialFinishes() {
        for (String perm : MainActivity.PERMISSIONS_STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        MainActivity activity = launch(MainActivity.class);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_needed) + " " + app.getString(R.string.permission_grant),
                shadowOf(rationale).getMessage().toString());
        assertEquals(0x7f0d0191, R.style.RationaleDialog);

        answer(activity, MainActivity.RC_STORAGE_PERM, MainActivity.PERMISSIONS_STORAGE, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentDenialOpensAppSettingsWhoseResultDecides() throws Exception {
        MainActivity stillDenied = launch(MainActivity.class);
        // Without a rationale, a denial counts as permanent. The activity stays open and starts
        // app settings for result with code 16061, and coming back still denied finishes it.
        answer(stillDenied, MainActivity.RC_STORAGE_PERM, MainActivity.PERMISSIONS_STORAGE, PackageManager.PERMISSION_DENIED);
        assertFalse(stillDenied.isFinishing());
        assertEquals(16061, shadowOf(stillDenied).getNextStartedActivityForResult().requestCode);
        stillDenied.onActivityResult(16061, 0, null);
        assertTrue(stillDenied.isFinishing());

        // The backend is started only now, so the first activity could not have reached it.
        startBackend("[]");
        MainActivity granted = launch(MainActivity.class);
        grantAll();
        granted.onActivityResult(16061, 0, null);
        assertStatusCheckedThenStoreOpened(granted);
    }

    @Test
    public void noNetworkOffersWifiSettingsThenRechecks() throws Exception {
        grantAll();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(MainActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.set_net_title), dialog.getTitleView().getText().toString());
        assertEquals(app.getString(R.string.set_net_msg), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult wifi = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.intent.getAction());
        assertEquals(activity.REQ_WIFI_SETTINGS, wifi.requestCode);

        startBackend("[]");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.onActivityResult(activity.REQ_WIFI_SETTINGS, 0, null);
        assertStatusCheckedThenStoreOpened(activity);
    }

    @Test
    public void noNetworkCancelFinishes() {
        grantAll();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(MainActivity.class);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Once the retry's outcome too has been delivered, the store was opened once, without its list. */
    private void assertStoreOpenedOnce(MainActivity activity) throws InterruptedException {
        // Waits until the retry flag is cleared and the activity finishes, then until OkGo's HTTP
        // dispatcher has no running calls, so that no late reply is still pending. The final idle
        // delivers any posted callback before the check that the store was started exactly once.
        waitFor(() -> !activity.isDevcms && activity.isFinishing());
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertFalse(MyApplication.instance.isGetAppList);
        assertEquals(AppStoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void statusErrorRetriesOnceAndStillOpensTheStore() throws Exception {
        grantAll(); // no backend runs: the request fails
        assertStoreOpenedOnce(launch(MainActivity.class));
    }

    @Test
    public void statusReplyThatIsNotJsonIsAFailureToo() throws Exception {
        grantAll();
        // A bare server on the backend's port answers 200 with HTML. The reply has to be handled
        // like a failed request, with one retry. The server is stopped in finally so the port is
        // free for later tests.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", StoreBackend.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            assertStoreOpenedOnce(launch(MainActivity.class));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void backExitsEveryActivityAndDestroyUnbinds() {
        grantAll();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity other = launch(MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().mLoadingAnim != null);
        controller.get().onBackPressed();
        assertTrue(other.isFinishing());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertNull(controller.get().mLoadingAnim);
        assertNull(controller.get().mMainRela);
    }
}
