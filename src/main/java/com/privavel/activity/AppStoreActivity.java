/*
 * Runs an app store screen: it fetches an encrypted app catalogue over HTTP, decrypts and parses
 * it with Gson, and shows it in a grid that switches between a main view and a category-6 (paid)
 * view. fetch feeds showAppList, which drops entries without a package name, pulls out type-2
 * entries along with any entries that share their package names, and then calls markInstalledApps.
 * markInstalledApps compares the entries with installed packages and saves one OkDownload task per
 * entry, keyed by download URL plus version. A grid click either launches an installed, current
 * app or starts that saved task, and a package broadcast receiver refreshes entries after installs
 * and hands APK deletion to a background HandlerThread. mAppInfos is shared by these paths under
 * the activity's lock, while separate helpers show a self-upgrade download dialog and install an
 * APK through a PackageInstaller session.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.file.APKUtils;
import app.common.net.state.util.NetworkUtil;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.base.BaseMvpActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.privavel.R;
import com.privavel.adapter.AppItemAdapter;
import com.privavel.base.ActivityStackManager;
import com.privavel.base.MyApplication;
import com.privavel.bean.APPItemInfo;
import com.privavel.bean.AppInfoBean;
import com.privavel.bean.DownloadInfo;
import com.privavel.bean.http.ApplistBean;
import com.privavel.bean.http.Upgrade;
import com.privavel.util.AESUtil;
import com.privavel.util.APPInfoTool;
import com.privavel.util.AppUtil;
import com.privavel.util.DeviceUtil;
import com.privavel.util.InstallResultReceiver;
import com.privavel.util.Logger;

import core.app.config.data.AppConfig;
import core.app.net.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NewApi lint is suppressed for the whole class, so API-level checks on calls such as the
 * PackageInstaller ones are not flagged here.
 */
@SuppressLint("NewApi")
public class AppStoreActivity extends BaseMvpActivity<Object> {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.et_search)
    public EditText mEtSearch;

    @BindView(R.id.grid_view)
    public GridView mGridView;
    @BindView(R.id.loading_anim)
    public ImageView mLoadingAnim;
    @BindView(R.id.main_Rela)
    public RelativeLayout mMainRela;
    /**
     * Full catalogue after installed-state marking; the grid shows a category-filtered copy of it.
     * showAppList and the package receiver touch it under synchronized on the activity.
     */
    public List<APPItemInfo> mAppInfos = new ArrayList<>();
    /**
     * Entries whose package name contains .livetv; fetch gathers them here so they can be appended
     * after all other entries.
     */
    public List<APPItemInfo> mLiveTvApps = new ArrayList<>();
    /**
     * Background looper for install and delete work, so file and install calls stay off the main
     * thread; created in onCreate and quit in onDestroy.
     */
    public WorkHandler mWorkHandler;
    public HandlerThread mWorkThread;
    /**
     * what codes for WorkHandler messages; msg.obj carries the APK file path.
     */
    public final int MSG_APK_INSTALL = 0xff01;
    public final int MSG_APK_DELETE = 0xff02;
    public Context mContext;
    public APPInfoTool mAPPInfoTool;
    public AppItemAdapter mAppItemAdapter;

    /**
     * Set by showAppList when any kept entry has category 6, which makes it add the synthetic paid
     * tile; nothing in this class resets it.
     */
    public boolean mHasPaid = false;
    /**
     * True while the grid shows only category-6 entries; the back key and the package receiver
     * read it to choose the filter.
     */
    public boolean mIntoPaid = false;
    /**
     * Package name of the synthetic paid tile; a click on it switches the grid view instead of
     * downloading.
     */
    public final static String sPaidPkgname = "my.paid";
    public Logger logger = Logger.getInstance();

    /**
     * Download directory path, built lazily by the package receiver the first time it needs to
     * delete an APK.
     */
    public String mApkPath = null;

    public int mLoading = 0;
    /**
     * Allows one retry in fetch's onError; it is cleared before the retry, so a second failure
     * stops there.
     */
    public boolean isDevcms = true;

    /**
     * After the default back handling, asks ActivityStackManager to exit the whole app, not just
     * this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.info("onBackPressed");
        ActivityStackManager.InstanceHolder.sInstance.appExit();
    }

    /**
     * Runs on mWorkThread's looper, so the install and delete calls here do not block the UI.
     */
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_APK_INSTALL:
                    final String filePath = (String) msg.obj;

                    // On failure the toast is posted through mTvTitle because views and toasts
                    // must be used on the main thread, not this worker thread.
                    boolean success = DeviceUtil.installApk(filePath);
                    if (!success && mTvTitle != null) {
                        try {
                            mTvTitle.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, filePath + " " + getString(R.string.string_install_fails), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    // The APK is deleted whether the install succeeded or failed.
                    APKUtils.sInstance.deleteFile(filePath);//delete apk
                    break;
                case MSG_APK_DELETE:
                    APKUtils.sInstance.deleteFile((String) msg.obj);//delete apk
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//create method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);

        // The HandlerThread must be started before getLooper, which waits until the looper exists.
        mWorkThread = new HandlerThread("MyStore");
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());//set up work thread

        // Caps concurrent downloads at three.
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        // Restoring from the download database lets getTask in the item click find tasks that
        // markInstalledApps saved in an earlier session.
        OkDownload.restore(DownloadManager.getInstance().getAll());
        //重点：必须启动时，将之前的下载信息进行恢复。
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, and an IntentFilter without this scheme would
        // not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(mApkReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("onDestroy:" + this);
        if (mApkReceiver != null) {
            unregisterReceiver(mApkReceiver);
        }

        // Pauses every download and unregisters each task's listener by its tag, so no callback
        // reaches this destroyed activity.
        OkDownload.getInstance().pauseAll();
        Map<String, DownloadTask> tasks = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : tasks.values()) {
            task.unRegister(task.progress.tag);
        }

        if (mWorkHandler != null) {
            try {
                // Pending messages are dropped before the thread quits, so queued deletes or
                // installs do not run.
                mWorkHandler.removeCallbacksAndMessages(null);
                mWorkHandler = null;
                mWorkThread.quit();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In the paid view, back returns to the main list; returning true skips super.onKeyUp,
        // where the framework Activity would call onBackPressed and so exit the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIntoPaid) {
                mIntoPaid = false;
                mTvTitle.setText(R.string.app_name);
                mAppItemAdapter.notifyDataSetChanged(filterByCategory(mAppInfos, false));
                return true;//consumed
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.info("onStop:" + this);
    }

    @Override
    public void initViews() {
        // mContext is set here, and fetch and the dialogs below use it.
        mContext = this;
        mAPPInfoTool = new APPInfoTool(this);
        // Search stays disabled until showAppList has filled the grid.
        mEtSearch.setEnabled(false);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                logger.info("search:" + keyword);
                // Relies on the grid's text filter, which showAppList enables; the adapter does
                // the actual matching.
                if (TextUtils.isEmpty(keyword)) {
                    mGridView.clearTextFilter();
                } else {
                    mGridView.setFilterText(keyword);
                }
            }
        });
        // The adapter is built over this new list; later, showAppList replaces mAppInfos and
        // pushes filtered lists through notifyDataSetChanged(List).
        mAppInfos = new ArrayList<>();
        mAppItemAdapter = new AppItemAdapter(this, mAppInfos);
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Enlarges the newly selected cell and shrinks the one before it; lastFocusItem
                // holds the enlarged view.
                setItemScale(true, view);
                logger.info("onItemSelected:" + position);

                if (lastFocusItem != null && lastFocusItem != view) {
                    setItemScale(false, lastFocusItem);//cancel big size of app icon
                    lastFocusItem = view;
                }
                lastFocusItem = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the adapter, so position is relative to the filtered list on
                // screen, not to mAppInfos.
                final APPItemInfo appInfo = (APPItemInfo) adapterView.getAdapter().getItem(position);
                if (sPaidPkgname.equals(appInfo.mPkgName)) {
                    mIntoPaid = true;
                    mTvTitle.setText(R.string.string_vip_chanpins);
                    mAppItemAdapter.notifyDataSetChanged(filterByCategory(mAppInfos, mIntoPaid));
                } else {
                    logger.info("mDownloadVer:"+appInfo.mDownloadVer+"mLocalVer"+appInfo.mLocalVer);
                    // A positive verFlag means the catalogue version is newer than the installed
                    // one; for example, download 12 and local 10 give 2, so the click downloads
                    // again.
                    long verFlag = appInfo.mDownloadVer - appInfo.mLocalVer;
                    logger.info("onItemClick:" + position + ",mInstallStatus:" + appInfo.mInstallStatus + ",mIsDownloading:" + appInfo.mIsDownloading + ",verFlag:" + verFlag);
                    // Launches only when the app is installed and current; an entry already
                    // downloading but not yet installed does nothing on click.
                    if ((appInfo.mInstallStatus && verFlag <= 0) || (appInfo.mIsDownloading)) {
                        if (appInfo.mInstallStatus) {
                            try {
                                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appInfo.mPkgName);

                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        appInfo.mIsDownloading = true;
                        final ProgressBar progBar = (ProgressBar) view.findViewById(R.id.pb);
                        if (null != progBar) {
                            progBar.setMax(10000);
                            progBar.setVisibility(View.VISIBLE);

                        }
                        // The key must match the one markInstalledApps saved, the trimmed URL plus
                        // version; for example, a.apk and 12 give a.apk12.
                        DownloadTask task = OkDownload.getInstance().getTask(appInfo.mDownloadURL.trim() + appInfo.mDownloadVer);
                        task.start();
                        // Redraws so the adapter shows the entry's new mIsDownloading state.
                        mAppItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mGridView.setAdapter(mAppItemAdapter);
        // The catalogue is requested only when the network is up and
        // MyApplication.instance.isGetAppList is set; without a network, a dialog offers Wi-Fi
        // settings or exit.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (MyApplication.instance.isGetAppList) {
                fetch("http://backup-store.example:8880");
            }
        } else {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(mContext);
            dialog.title(R.string.tip_title);
            dialog.content(R.string.tip_request_network);
            dialog.positiveText(R.string.tip_open_wifi_setting);
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
                            REQ_WIFI_SETTINGS);
                }
            });
            dialog.negativeText(R.string.exit);
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * NEW_TASK allows starting this screen from a non-activity Context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AppStoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Scales a grid cell to 106% when it is selected and back to 100% otherwise.
     */
    public static void setItemScale(boolean isChecked, View view) {
        if (isChecked) {
            view.setScaleX(1.06f);
            view.setScaleY(1.06f);
        } else {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    /**
     * Filters the catalogue, adds the paid tile, marks installed apps and refreshes the grid; apps
     * is changed in place, and a null or fully filtered list leaves the grid as it was.
     */
    public void showAppList(final List<APPItemInfo> apps) {
        logger.info("getAppListOnSuccess");
        List<APPItemInfo> validApps = null;
        if (apps != null) {
            List<APPItemInfo> vipApps = new ArrayList<>();
            validApps = new ArrayList<>();
            vipApps.clear();
            validApps.clear();
            if (apps.size() > 0) {//remove pkgname is null
                // Walks backwards so remove(i) does not shift unvisited entries; as a result
                // validApps ends up reversed, for example [A, B, L] gives [L, B, A], so entries
                // that fetch appended last come first.
                for (int i = apps.size() - 1; i >= 0; i--) {
                    APPItemInfo ai = apps.get(i);
                    if (TextUtils.isEmpty(ai.mPkgName)) {
                        apps.remove(i);
                    } else {//add app to list
                        // Entries with mType 2 go to vipApps; apps.remove(ai) removes by object,
                        // not by index.
                        if (2 == ai.mType) {
                            vipApps.add(ai);
                            apps.remove(ai);
                        } else {//add app to list
                            validApps.add(ai);
                        }
                    }
                }
            }

            // Drops every remaining entry whose package name also appears among the type-2
            // entries, and notes whether any kept entry has category 6.
            for (int i = validApps.size() - 1; i >= 0; i--) {
                APPItemInfo ai = validApps.get(i);

                boolean isPaidCategory = 6 == ai.mCateId;
                boolean isRemove = false;
                for (int j = 0, l = vipApps.size(); j < l; j++) {//vip apps
                    APPItemInfo vipApp = vipApps.get(j);
                    if (ai.mPkgName.equals(vipApp.mPkgName)) {
                        validApps.remove(i);
                        apps.remove(ai);
                        isRemove = true;
                        break;
                    }
                }
                if (!isRemove) {
                    if (isPaidCategory && !mHasPaid) {
                        mHasPaid = true;
                    }
                }
            }

            // The paid tile gets version 1 and its own name as URL, so markInstalledApps also
            // saves a task for it, keyed my.paid1.
            if (mHasPaid) {//paid app icon
                APPItemInfo paid = new APPItemInfo();
                paid.mAppName = getString(R.string.string_vip_chanpins);
                paid.mPkgName = sPaidPkgname;
                paid.mDownloadVer = 1;
                paid.mDownloadURL = sPaidPkgname;
                validApps.add(0, paid);//set paid icon to the first
            }
        }
        if (mGridView != null && validApps != null && validApps.size() > 0) {//apps size > 0 , update ui
            // When called from fetch, apps is the same list as mAppInfos, so clear() also empties
            // apps; validApps is a separate list and survives. The lock matches the one in the
            // package receiver.
            synchronized (this) {
                mAppInfos.clear();
                mAppInfos = markInstalledApps(validApps);
            }
            logger.info("getAppListOnSuccess notifyDataSetChanged");
            // Starts in the main view, with entries outside category 6.
            mAppItemAdapter.notifyDataSetChanged(filterByCategory(mAppInfos, false));
            // Focuses and selects the first cell so key navigation starts at the top.
            mGridView.requestFocus();
            mGridView.requestFocusFromTouch();
            mGridView.setSelection(0);
            mGridView.setTextFilterEnabled(true);
            if (validApps.size() > 0) {
                mEtSearch.setEnabled(true);
            } else {
                mEtSearch.setEnabled(false);
            }
        }
    }

    /**
     * Cell view currently enlarged by the selection listener; it is null until the first
     * selection.
     */
    public View lastFocusItem;

    /**
     * Marks each entry as installed when its trimmed package name matches an installed package,
     * taking the local version code and label, and sets mHasNew when the catalogue version is
     * higher; for example, local 10 and catalogue 12 set it. It returns a new list in input order.
     */
    public final List<APPItemInfo> markInstalledApps(List<APPItemInfo> validApps) {
        List<PackageInfo> localPackages = mAPPInfoTool.getInstalledPackages();
        List<APPItemInfo> apps = new ArrayList<>();
        logger.info("apps.size:" + validApps.size());
        int i = 0;
        for (int m = validApps.size(); i < m; i++) {
            APPItemInfo appInfo = validApps.get(i);
            for (int k = 0, l = localPackages.size(); k < l; k++) {
                PackageInfo packageInfo = localPackages.get(k);
                if (packageInfo.packageName.equals(appInfo.mPkgName.trim())) {

                    appInfo.mInstallStatus = true;
                    appInfo.mIconURL = null;
                    appInfo.mLocalVer = packageInfo.versionCode;
                    appInfo.mAppName = mAPPInfoTool.getAppName(appInfo.mPkgName);
                    if (appInfo.mLocalVer < appInfo.mDownloadVer) {
                        appInfo.mHasNew = true;
                    } else {
                        appInfo.mHasNew = false;
                    }
                    logger.info("mLocalVer:" + appInfo.mLocalVer + ",mDownloadVer:" + appInfo.mDownloadVer + ",mHasNew:" + appInfo.mHasNew + ",mDrawable:" + appInfo.mDrawableIcon);
                }
            }
            apps.add(appInfo);
            // register a download task for every app, keyed by url + version
            String url = appInfo.mDownloadURL.trim();
            // The request carries the URL as a header and the package name as a parameter; save()
            // stores the task so the restore in onCreate can bring it back later.
            GetRequest<File> request = new GetRequest<File>(url)
                    .headers("url", url)
                    .params("pkgname", appInfo.mPkgName);
            // Keying by URL plus version gives a new catalogue version its own task instead of the
            // old one.
            OkDownload.request(appInfo.mDownloadURL.trim() + appInfo.mDownloadVer, request).save();
        }
        return apps;
    }

    /**
     * Returns a new list holding only the category-6 entries when intoPaid is true, and only the
     * others when it is false; null input gives null, and empty input gives an empty list.
     */
    public final List<APPItemInfo> filterByCategory(List<APPItemInfo> apps, boolean intoPaid) {
        if (apps == null) {
            return null;
        }
        List<APPItemInfo> resultApps = new ArrayList<>();
        int count = apps.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                APPItemInfo ai = apps.get(i);

                boolean isPaidCategory = 6 == ai.mCateId;
                if (intoPaid == isPaidCategory) {
                    resultApps.add(ai);
                }
            }
        }
        return resultApps;
    }

    /**
     * Acts on package added, changed and replaced; removals pass the filter but change nothing
     * here.
     */
    public BroadcastReceiver mApkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("onReceive action=" + intent.getAction());
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)
                    || intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_CHANGED)
                    || intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {

                // The data URI is package:<name>, so the scheme-specific part is the package name.
                final String pkgName = intent.getData().getSchemeSpecificPart();
                logger.info("pkgName:" + pkgName);
                boolean hasUpdate = false;
                // Locks the activity, the same monitor that showAppList holds while replacing
                // mAppInfos.
                synchronized (AppStoreActivity.this) {
                    if (mAppInfos != null) {
                        for (int i = 0; i < mAppInfos.size(); i++) {
                            APPItemInfo appInfo = mAppInfos.get(i);
                            if (pkgName.equals(appInfo.mPkgName)) {
                                appInfo.mIsDownloading = false;
                                appInfo.mInstallStatus = true;
                                // The local version and label are read again, and mHasNew compares
                                // them with the catalogue version in the same way as
                                // markInstalledApps.
                                appInfo.mLocalVer = mAPPInfoTool.getVersionCode(pkgName);
                                appInfo.mAppName = mAPPInfoTool.getAppName(pkgName);
                                if (appInfo.mLocalVer < appInfo.mDownloadVer) {
                                    appInfo.mHasNew = true;
                                } else {
                                    appInfo.mHasNew = false;
                                }
                                hasUpdate = true;

                                if (mApkPath == null) {
                                    mApkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
                                }
                                // Takes the URL tail from the last slash and keeps the slash; for
                                // example, x/app.apk gives /app.apk, which joins directly onto
                                // mApkPath.
                                String fileName = appInfo.mDownloadURL.substring(appInfo.mDownloadURL.lastIndexOf("/")).trim();
                                logger.info("found:" + mApkPath + fileName + appInfo.toString());
                                // Deletion of the downloaded APK runs on the worker thread.
                                Message msg = mWorkHandler.obtainMessage();
                                msg.what = MSG_APK_DELETE;
                                msg.obj = mApkPath + fileName;
                                mWorkHandler.sendMessage(msg);
                            }
                        }
                        // Refreshes with the filter that matches the view currently shown.
                        if (hasUpdate) {
                            if (mIntoPaid) {
                                mAppItemAdapter.notifyDataSetChanged(filterByCategory(mAppInfos, true));
                            } else {
                                mAppItemAdapter.notifyDataSetChanged(filterByCategory(mAppInfos, false));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Request code passed to startActivityForResult for the Wi-Fi settings screen.
     */
    public int REQ_WIFI_SETTINGS = 0xff01;

    /**
     * Requests the customization catalogue for the launcher packages reported by AppUtil. The
     * reply is JSON whose content field is AES-decrypted into a JSON list of ApplistBean, which is
     * mapped to APPItemInfo and passed to showAppList.
     */
    public final void fetch(final String url) {
        HashMap<String, String> headers = new HashMap<>();
        logger.info("url:" + url);
        HttpHelper httpHelper = HttpHelper.sInstance;
        // Creates the shared HttpHelper on first use.
        if (httpHelper == null) {
            HttpHelper.sInstance = new HttpHelper();
            httpHelper = HttpHelper.sInstance;
        }
        httpHelper.request(mContext, url + "/bosscms/market/getcustomization?launcher=" + AppUtil.getLaunchPackages(mContext), headers, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // retry once against the backup server
                if (isDevcms) {
                    isDevcms = false;
                    fetch("http://backup-store.example:8880");
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Unsuccessful or empty replies end silently, without the retry.
                if (!response.isSuccessful()) {
                    return;
                }

                if (null == response.body()) {
                    return;
                }

                String content = response.body();
                try {
                    Gson gson = new Gson();
                    AppInfoBean reply = gson.fromJson(content, new TypeToken<AppInfoBean>() {
                    }.getType());
                    String decryptedContent = AESUtil.decrypt(reply.getContent(), "YOUR_AES_KEY_16B");
                    List<ApplistBean> list = gson.fromJson(decryptedContent, new TypeToken<List<ApplistBean>>() {
                    }.getType());
                    // Both lists are rebuilt from scratch on each successful reply.
                    mLiveTvApps.clear();
                    mAppInfos.clear();
                    for (int i = 0; i < list.size(); i++) {
                        APPItemInfo item = new APPItemInfo();
                        item.mAppName = list.get(i).getMAppName();
                        item.mPkgName = list.get(i).getMPkgName();
                        item.mDownloadVer = list.get(i).getMDownloadVer();
                        // For the backup server, the main store host in icon and download URLs is
                        // replaced with the backup host.
                        if (url.contains("backup-store")) {
                            item.mIconURL = list.get(i).getMIconURL().replace("main-store.example", "backup-store.example");
                        } else {
                            item.mIconURL = list.get(i).getMIconURL();
                        }
                        item.mFilePath = list.get(i).getMFilePath();
                        // A server install flag of 1 maps to true; markInstalledApps later sets it
                        // true for packages found on the device.
                        item.mInstallStatus = list.get(i).getMInstallStatus() == 1;
                        item.mType = list.get(i).getMType();
                        item.mCateId = list.get(i).getMCateId();
                        if (url.contains("backup-store")) {
                            item.mDownloadURL = list.get(i).getMDownloadURL().replace("main-store.example", "backup-store.example");
                        } else {
                            item.mDownloadURL = list.get(i).getMDownloadURL();
                        }
                        String name = list.get(i).getMPkgName();
                        // Package names containing .livetv are held back and appended after all
                        // other entries below.
                        if (name.contains(".livetv")) {
                            mLiveTvApps.add(item);
                        }else{
                            mAppInfos.add(item);
                        }
                    }
                    mAppInfos.addAll(mLiveTvApps);
                    // mAppInfos itself is passed, so showAppList changes and then replaces this
                    // same list.
                    showAppList(mAppInfos);

                } catch (Exception e) {
                    System.out.println("报错" + e.getMessage());
                    // A reply that can't be read is handled as a failed request.
                    onError(response);
                }
            }

        });
    }

    /**
     * Shows the upgrade text, and once the dialog is visible it downloads data's URL under the key
     * URL plus version. It updates the dialog's bar, restarts the task on error and installs the
     * file when the download finishes.
     */
    public final void showUpgradeDialog(final Upgrade data) {
        // The message is the upgrade prompt, the version, a line break and the server comment.
        String str = getString(R.string.string_upgrade_founat) + " " + data.getVersion() + "\r\n ";
        String cmt = data.getComment();
        str += cmt;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.string_upgrade_titel_hint);
        builder.content(str);

        builder.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                logger.info("onShow");
                final MaterialDialog progressdialog = (MaterialDialog) dialog;
                String url = data.getUrl().trim();
                GetRequest<File> request = new GetRequest<File>(url)
                        .headers("url", url)
                        .params("pkgname", AppConfig.sInstance.pkgName);
                // The listener tag equals the task tag, which onDestroy uses to unregister it.
                OkDownload.request(url + data.getVersion(), request).save().register(new DownloadListener(url + data.getVersion()) {
                    @Override
                    public void onProgress(Progress progress) {
                        logger.info("onProgress:" + progress);
                        String currentSizeText = Formatter.formatFileSize(MyApplication.instance, progress.currentSize);
                        String totalSizeText = Formatter.formatFileSize(MyApplication.instance, progress.totalSize);
                        logger.info(currentSizeText + "/" + totalSizeText);
                        long totalSize = progress.totalSize;
                        long curSize = progress.currentSize;
                        // An unknown total size of 0 or less leaves the bar untouched.
                        if (0 < totalSize) {
                            // scale both sizes down by the same power of 1024 so they fit into int
                            int i = 0;
                            // Divides the total by 1024 while the next quotient still exceeds
                            // 1024, counting steps in i; for example, 52,428,800 bytes gives
                            // 51,200 after one step, so the current size is also divided once.
                            while (true) {
                                long temp = totalSize / 1024;
                                if (temp > 1024) {
                                    totalSize = temp;
                                    i += 1;
                                } else {
                                    break;
                                }
                            }
                            for (int k = 0; k < i; k += 1) {
                                curSize = curSize / 1024;
                            }
                            // The casts fit because the loop leaves totalSize below 1,049,600.
                            progressdialog.setMaxProgress((int) totalSize);
                            progressdialog.setProgress((int) curSize);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        logger.info("onError:" + progress);
                        DownloadTask task = OkDownload.getInstance().getTask(progress.tag);
                        if (task != null) {
                            // The failed task is found by the progress tag and restarted.
                            task.restart();
                        }
                    }

                    @Override
                    public void onFinish(File t, final Progress progress) {
                        logger.info("onFinish:" + progress);
                        // The install runs on a new thread, off the thread that delivers download
                        // callbacks.
                        new Thread(new Runnable() {
                            public void run() {
                                DeviceUtil.installApk(progress.filePath);
                            }
                        }).start();
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        logger.info("onRemove:" + progress);
                    }

                    @Override
                    public void onStart(Progress progress) {
                        logger.info("onStart:" + progress);
                    }
                }).start();
            }
        });

        // A determinate bar with a max of 0 until the first onProgress sets the real max;
        // current/max numbers are shown in the format below.
        builder.progress(false, 0, true);
        builder.progressNumberFormat("%1d/%2d");
        builder.show();
    }

    /**
     * Installs an APK through a PackageInstaller session: it creates a session sized to the file,
     * streams the file into it as base.apk, then reopens and commits it. The outcome arrives later
     * at InstallResultReceiver.
     */
    public void installApk(DownloadInfo installInfo) {
        logger.info("install28  sessionId=" + installInfo.getFilePath() + "测试" + installInfo.getPkgName());

        boolean result = false;

        File apkFile = new File(installInfo.getFilePath());
        PackageInstaller mInstaller = getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        sessionParams.setSize(apkFile.length());
        // A value of -1 marks a failed createSession, in which case nothing else is done.
        int sessionId = -1;
        try {
            sessionId = mInstaller.createSession(sessionParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logger.info("install28  sessionId=" + sessionId);


        if (sessionId != -1) {
            logger.info("install288  sessionId=" + sessionId);

            // copy the apk into the install session
            PackageInstaller.Session session = null;
            OutputStream os = null;
            FileInputStream is = null;
            try {
                session = mInstaller.openSession(sessionId);
                // Declaring the exact length lets the installer size the write; fsync below
                // flushes the bytes before the session is closed.
                os = session.openWrite("base.apk", 0, apkFile.length());
                is = new FileInputStream(apkFile);

                byte[] buffer = new byte[65536];
                int c;
                int length = 0;
                // Copies in 64 KB chunks until read returns -1 at end of file.
                while ((c = is.read(buffer)) != -1) {
                    length += c;
                    os.write(buffer, 0, c);

                }
                session.fsync(os);
                logger.info("streamed " + length + " bytes");
                // result becomes true only after the whole copy and fsync have finished.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                // nothing will commit this session: drop it and its staged data
                mInstaller.abandonSession(sessionId);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (session != null) {
                        session.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            logger.info("install28  copySuccess=" + result);
            if (result) {
                String pkgName = installInfo.getPkgName();
                PackageInstaller.Session commitSession = null;
                try {
                    // The session is reopened by id for the commit, because the copy's session was
                    // closed in finally.
                    commitSession = mInstaller.openSession(sessionId);
                    Intent intent = new Intent(this, InstallResultReceiver.class);
                    intent.putExtra("installPkgName", pkgName);
                    // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras, so the receiver gets the latest package name.
                    PendingIntent pi = PendingIntent.getBroadcast(this,
                            1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // commit returns at once, and the install result is delivered later to the
                    // IntentSender.
                    commitSession.commit(pi.getIntentSender());
                    logger.info("begin session");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (commitSession != null) {
                        commitSession.close();
                    }
                }
            }
        }
    }
}
