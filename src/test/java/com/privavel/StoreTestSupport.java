/*
 * Prepares a store scenario for subclasses. Before each test it pauses and forgets all OkDownload
 * tasks and installs two catalogue packages on the shadow package manager. It also accepts the
 * disclaimer and starts the backend with CATALOGUE. openStore sets the app-list flag, launches
 * AppStoreActivity and waits until its adapter has items. The remaining helpers find and click
 * entries in that adapter by package name.
 */
package com.privavel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.privavel.activity.AppStoreActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.APPItemInfo;
import com.lzy.okserver.OkDownload;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store as a subscribed device sees it: the flag the status check would set, and the
 * stand-in backend serving a catalogue of eight entries, two of them installed on the device.
 */
public abstract class StoreTestSupport extends TestSupport {
    /**
     * Eight entries with distinct cases: Gamma's version 2 is above its installed 1, and Zeta's 5
     * equals its installed 5. Delta appears twice under one package, once with an mType field.
     * Epsilon carries an mCateId, and Nameless has an empty package.
     */
    protected static final String CATALOGUE = "["
            + app("Alpha", "com.example.alpha", 3, "") + ","
            + app("Gamma", "com.example.gamma", 2, "") + ","
            + app("Zeta", "com.example.zeta", 5, "") + ","
            + app("Delta", "com.example.delta", 1, "") + ","
            + app("Delta VIP", "com.example.delta", 1, ",\"mType\":2") + ","
            + app("Epsilon", "com.example.epsilon", 1, ",\"mCateId\":6") + ","
            + app("Nameless", "", 1, "") + ","
            + app("Beta Live", "com.example.beta.livetv", 1, "") + "]";

    private static String app(String name, String pkg, int version, String extra) {
        // An empty package uses "none" in the file paths, so every entry still gets icon and
        // download URLs.
        String file = "http://main-store.example:8880/files/" + (pkg.isEmpty() ? "none" : pkg);
        // The JSON is built by plain concatenation without escaping, so names and packages must
        // not contain quotes or backslashes.
        return "{\"mAppName\":\"" + name + "\",\"mPkgName\":\"" + pkg + "\",\"mDownloadVer\":" + version
                + ",\"mIconURL\":\"" + file + ".png\",\"mDownloadURL\":\"" + file + ".apk\"" + extra + "}";
    }

    @Before
    public void setUpStore() throws Exception {
        // Pausing and clearing the task map keeps download tasks from an earlier test from
        // carrying over.
        OkDownload.getInstance().pauseAll();
        OkDownload.getInstance().getTaskMap().clear();
        // Gamma is installed older than its catalogue version 2; Zeta is installed at the same
        // version 5.
        install("com.example.gamma", 1, "Gamma on device");
        install("com.example.zeta", 5, "Zeta on device");
        acceptDisclaimer();
        startBackend(CATALOGUE);
    }

    protected static void install(String pkg, int version, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package manager returns nonLocalizedLabel as the app's label, so a label lookup for
        // gamma yields "Gamma on device".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The store opened after a status check that passed, once its list is shown. */
    protected AppStoreActivity openStore() throws InterruptedException {
        // Setting this flag lets the store load its list without a real status reply.
        MyApplication.instance.isGetAppList = true;
        AppStoreActivity store = launch(AppStoreActivity.class);
        // Waits for the list to arrive from the backend; an empty catalogue would never meet this
        // condition.
        waitFor(() -> store.mAppItemAdapter.getCount() > 0);
        return store;
    }

    protected static List<String> shownNames(AppStoreActivity store) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < store.mAppItemAdapter.getCount(); i++) names.add(store.mAppItemAdapter.getItem(i).mAppName);
        return names;
    }

    protected static int position(AppStoreActivity store, String pkg) {
        for (int i = 0; i < store.mAppItemAdapter.getCount(); i++) {
            // The first match wins, so for com.example.delta this finds whichever Delta entry the
            // adapter holds first.
            if (pkg.equals(store.mAppItemAdapter.getItem(i).mPkgName)) return i;
        }
        throw new AssertionError(pkg + " not shown");
    }

    /** Clicks the grid item of this package, on the row view the grid shows for it. */
    protected static APPItemInfo click(AppStoreActivity store, String pkg) {
        int position = position(store, pkg);
        // Grid children hold only the rows laid out, so the position is offset by the first
        // visible one; for example, position 5 with first visible 2 is child 3.
        View row = store.mGridView.getChildAt(position - store.mGridView.getFirstVisiblePosition());
        // A row that is not laid out has no child, so a detached view is made for the click.
        if (row == null) row = store.mAppItemAdapter.getView(position, null, store.mGridView);
        APPItemInfo item = store.mAppItemAdapter.getItem(position);
        // The id argument is the position, matching BaseViewAdapter's getItemId.
        store.mGridView.performItemClick(row, position, position);
        return item;
    }
}
