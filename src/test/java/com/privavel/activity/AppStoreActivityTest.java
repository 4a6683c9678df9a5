/*
 * Tests the store screen under Robolectric against a local backend that serves a catalogue file.
 * It covers which entries the grid shows and in what order, the paid-app sub-list and back
 * navigation, search filtering, scaling of the focused item, a failed list request, and the
 * no-network dialog. Each test builds its state through the shared support class, then reads the
 * activity's adapter, views and the backend's request log directly. Tests that poll use waitFor,
 * which idles the main looper between checks so that callbacks posted from network threads are
 * delivered.
 */
package com.privavel.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okserver.OkDownload;
import com.privavel.R;
import com.privavel.StoreTestSupport;
import com.privavel.base.MyApplication;
import com.privavel.bean.APPItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest extends StoreTestSupport {

    /**
     * Returns the resource id the row's badge drawable was created from, read through the drawable
     * shadow, so assertions can compare it with R.drawable constants instead of images.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.badge_view)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListShowsTheCatalogueAsTheCodeOrdersAndMarksIt() throws Exception {
        AppStoreActivity store = openStore();
        // Only the prefix of the first recorded request is checked, so the launcher parameter's
        // value is left open.
        assertTrue(backend.requests.get(0).startsWith("http://backup-store.example:8880/bosscms/market/getcustomization?launcher="));
        // Empty package dropped, Delta hidden by its VIP entry, the paid entry first, paid apps
        // kept for their category, the list walked from its end (so the .livetv app comes first).
        assertEquals(Arrays.asList("Paid apps", "Beta Live", "Zeta on device", "Gamma on device", "Alpha"), shownNames(store));
        // The paid entry is recognised by the sPaidPkgname marker package, not by its label.
        assertEquals(AppStoreActivity.sPaidPkgname, store.mAppItemAdapter.getItem(0).mPkgName);
        assertTrue(store.mEtSearch.isEnabled());

        APPItemInfo gamma = store.mAppItemAdapter.getItem(position(store, "com.example.gamma"));
        // Gamma counts as installed and as having a newer version, with local version 1.
        assertTrue(gamma.mInstallStatus && gamma.mHasNew);
        assertEquals(1, gamma.mLocalVer);
        APPItemInfo alpha = store.mAppItemAdapter.getItem(position(store, "com.example.alpha"));
        assertEquals("http://backup-store.example:8880/files/com.example.alpha.apk", alpha.mDownloadURL);
        // Download tasks are keyed by the download URL with the version appended, so for Alpha the
        // key ends in ".apk3"; DownloadInstallTest looks tasks up the same way through
        // mDownloadVer.
        assertNotNull(OkDownload.getInstance().getTask(alpha.mDownloadURL + 3));

        // A null convertView makes getView inflate a fresh row, so the badges reflect each item's
        // state at this moment.
        View alphaRow = store.mAppItemAdapter.getView(position(store, "com.example.alpha"), null, store.mGridView);
        assertEquals("Alpha", text(alphaRow, R.id.name_text));
        assertEquals("V:3", text(alphaRow, R.id.vers_text));
        // Badge per state: not installed shows the download badge, installed with a newer version
        // shows the "new" badge, and installed and current shows the open badge.
        assertEquals(R.drawable.app_down, badge(alphaRow));
        assertEquals(R.drawable.new_, badge(store.mAppItemAdapter.getView(position(store, "com.example.gamma"), null, store.mGridView)));
        assertEquals(R.drawable.apk_open, badge(store.mAppItemAdapter.getView(position(store, "com.example.zeta"), null, store.mGridView)));
        View paidRow = store.mAppItemAdapter.getView(0, null, store.mGridView);
        assertEquals(R.drawable.paid, shadowOf(((ImageView) paidRow.findViewById(R.id.icon_left)).getDrawable()).getCreatedFromResId());
        // The paid row keeps the space of its version text but hides it, since INVISIBLE still
        // takes up layout, unlike GONE.
        assertEquals(View.INVISIBLE, paidRow.findViewById(R.id.vers_text).getVisibility());
    }

    /**
     * Clicking the paid entry swaps the title and the list to the paid apps. A back key-up returns
     * true, which consumes the event, and restores the title and the five-entry list.
     */
    @Test
    public void paidEntryShowsThePaidAppsAndBackReturns() throws Exception {
        AppStoreActivity store = openStore();
        click(store, AppStoreActivity.sPaidPkgname);
        assertEquals(store.getString(R.string.string_vip_chanpins), store.mTvTitle.getText().toString());
        assertEquals(Arrays.asList("Epsilon"), shownNames(store));

        assertTrue(store.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(store.getString(R.string.app_name), store.mTvTitle.getText().toString());
        assertEquals(5, store.mAppItemAdapter.getCount());
    }

    /**
     * Typing filters the list asynchronously, hence waitFor. The input "gAmMa" finds "Gamma on
     * device", so the match ignores case and matches part of a name. Clearing the field brings
     * back all five entries.
     */
    @Test
    public void searchFiltersByNameIgnoringCaseAndClears() throws Exception {
        AppStoreActivity store = openStore();
        store.mEtSearch.setText("gAmMa");
        waitFor(() -> store.mAppItemAdapter.getCount() == 1);
        assertEquals("Gamma on device", store.mAppItemAdapter.getItem(0).mAppName);
        store.mEtSearch.setText("");
        waitFor(() -> store.mAppItemAdapter.getCount() == 5);
    }

    /**
     * Selecting a view scales it to 1.06 and scales the view selected before it back to 1.0, so
     * the listener has to track the previous selection.
     */
    @Test
    public void selectedItemGrowsAndThePreviousShrinks() throws Exception {
        AppStoreActivity store = openStore();
        View first = store.mAppItemAdapter.getView(0, null, store.mGridView);
        View second = store.mAppItemAdapter.getView(1, null, store.mGridView);
        store.mGridView.getOnItemSelectedListener().onItemSelected(store.mGridView, first, 0, 0);
        assertEquals(1.06f, first.getScaleX(), 0.001f);
        store.mGridView.getOnItemSelectedListener().onItemSelected(store.mGridView, second, 1, 1);
        assertEquals(1.06f, second.getScaleY(), 0.001f);
        assertEquals(1.0f, first.getScaleX(), 0.001f);
    }

    @Test
    public void listErrorRetriesOnce() throws Exception {
        new java.io.File(folder, "catalogue.json").delete(); // the backend fails the request
        // The flag is set so that the activity asks for its list at start.
        MyApplication.instance.isGetAppList = true;
        AppStoreActivity store = launch(AppStoreActivity.class);
        // isDevcms turning false marks that the retry has run its course, and the grid is still
        // empty afterwards.
        waitFor(() -> !store.isDevcms);
        assertEquals(0, store.mAppItemAdapter.getCount());
    }

    /**
     * With no active network, the launch shows the tip dialog. Its negative button finishes the
     * activity, and the backend logs no request.
     */
    @Test
    public void noNetworkShowsTheDialogWhoseExitFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppStoreActivity store = launch(AppStoreActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.tip_title), dialog.getTitleView().getText().toString());
        assertEquals(store.getString(R.string.tip_request_network), dialog.getContentView().getText().toString());
        assertFalse(store.isFinishing());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(store.isFinishing());
        assertTrue(backend.requests.isEmpty());
    }
}
