/*
 * Screen that obtains storage and phone permissions, checks for a network, asks the server for
 * this device's status and then hands over to AppStoreActivity. initViews starts a permission
 * chain in which storageTask and phoneTask request what is missing and call each other once their
 * own permission is granted; EasyPermissions reruns the annotated method after a grant, and
 * whichever call finds both granted goes on to checkNetworkAndLogin. Denials lead to the system
 * settings screen or finish, and returns from settings come back through onActivityResult.
 * requestDeviceStatus retries once on failure and records the outcome in
 * MyApplication.instance.isGetAppList before opening the store.
 */
package com.privavel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.client.contract.MainView;
import app.client.net.RequestManager;
import app.common.net.state.util.NetworkUtil;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.base.BaseMvpActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.privavel.R;
import com.privavel.base.ActivityStackManager;
import com.privavel.base.MyApplication;
import com.privavel.bean.LoginCodeBean;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;
import com.privavel.util.MACUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

@SuppressLint("NewApi")
public class MainActivity extends BaseMvpActivity<Object> implements EasyPermissions.RationaleCallbacks, EasyPermissions.PermissionCallbacks, MainView {
    /**
     * Both storage permissions are requested together; hasPermissions is true only when every
     * entry in the array is granted.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE};
    public static final int RC_STORAGE_PERM = 123;
    public static final int RC_PHONE_PERM = 124;
    public Context mContext;
    public Logger logger = Logger.getInstance();

    @BindView(R.id.loading_anim)
    public ImageView mLoadingAnim;
    @BindView(R.id.networkError)
    public TextView networkError;
    @BindView(R.id.main_Rela)
    public RelativeLayout mMainRela;
    @BindView(R.id.tv_info)
    public TextView mtv_info;
    @BindView(R.id.local_ver_info)
    public TextView mVer_info;
    @BindView(R.id.net_work_info)
    public TextView mNetWorkInfo;
    /**
     * hideLoading decrements this and stops the loading animation once it reaches zero or less.
     */
    public int mLoading = 0;


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {

        // checkNetworkAndLogin and requestDeviceStatus read mContext, so it is set before the
        // permission chain can reach them.
        mContext = this;
        // 6.0权限申请
        if (!hasStoragePermission()) {
            // Storage is asked first; a missing phone permission waits until storageTask is rerun
            // after the storage grant.
            logger.info("to Storage Task");
            storageTask();
        } else if (!hasPhonePermission()) {
            logger.info("to Phone Task");
            phoneTask();
        }
        // True only when nothing needed asking; after a request this is false and the login comes
        // from the annotated rerun instead, so it starts once.
        if (hasStoragePermission() && hasPhonePermission()) {
            logger.info("permissionGranted");
            checkNetworkAndLogin();
        }
    }

    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void storageTask() {
        // Typically runs twice: from initViews, which sends the request, and again from
        // EasyPermissions once both storage permissions are granted.
        if (hasStoragePermission()) {
            logger.info("Already have storage permission");
            // Each task calls the other only while that other permission is absent, and the called
            // one then requests instead of calling back, so storageTask and phoneTask never loop
            // into each other.
            if (!hasPhonePermission()) {
                logger.info("to Phone Task");
                phoneTask();
            }
            // Checked again because phoneTask may only have sent a request; with both granted this
            // is the single call that proceeds.
            if (hasStoragePermission() && hasPhonePermission()) {
                logger.info("permissionGranted");
                checkNetworkAndLogin();
            }
        } else {
            // Builds the rationale dialog with the app's text and theme; PermissionHelper here
            // only supplies a Context for the stock button labels.
            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
            String rationale = getString(R.string.permission_needed) + " " + getString(R.string.permission_grant);
            String rationaleText = rationale == null
                    ? helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : rationale;
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            // EasyPermissions shows the rationale when needed, asks the system, and reports back
            // through onRequestPermissionsResult under RC_STORAGE_PERM.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_STORAGE_PERM, PERMISSIONS_STORAGE).setRationale(rationaleText)
                    .setPositiveButtonText(positiveText).setNegativeButtonText(negativeText).setTheme(R.style.RationaleDialog).build());
        }
    }
    @AfterPermissionGranted(RC_PHONE_PERM)
    public void phoneTask() {
        // Mirror of storageTask with the roles swapped; a phone grant leads here through the
        // RC_PHONE_PERM rerun.
        if (hasPhonePermission()) {
            logger.info("Already have phone permission");
            if (!hasStoragePermission()) {
                logger.info("to Storage Task");
                storageTask();
            }
            if (hasStoragePermission() && hasPhonePermission()) {
                logger.info("permissionGranted");
                checkNetworkAndLogin();
            }
        } else {
            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
            String rationale = getString(R.string.permission_needed) + " " + getString(R.string.permission_grant);
            String rationaleText = rationale == null
                    ? helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : rationale;
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_PHONE_PERM, PERMISSIONS_PHONE).setRationale(rationaleText)
                    .setPositiveButtonText(positiveText).setNegativeButtonText(negativeText).setTheme(R.style.RationaleDialog).build());
        }
    }

    public final boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS_PHONE);
    }

    public final boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
    }

    /**
     * Results must be forwarded to EasyPermissions so the annotated method reruns and
     * onPermissionsGranted or onPermissionsDenied is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 交给 FragmentActivity 分发给发起申请的 Fragment
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将权限申请结果传递给EasyPermissions库，将会自动运行你的方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog shown in onPermissionsDenied uses this request code. Returning from
        // settings without both permissions closes the activity.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            boolean storage = hasStoragePermission();
            boolean phone = hasPhonePermission();
            logger.info("onActivityResult storage:" + storage + " phone:" + phone);
            if (storage && phone) {
                checkNetworkAndLogin();
            } else {
                finish();
            }
        } else if (requestCode == REQ_WIFI_SETTINGS) {
            checkNetworkAndLogin();
        }
    }

    public long mLoginTime = 0;
    public boolean isDevcms = true;
    /**
     * OpenWifiSettingsCallback uses this request code for the Wi-Fi settings screen. 65281 fits in
     * 16 bits, as FragmentActivity requires, and differs from the settings dialog's request code.
     */
    public int REQ_WIFI_SETTINGS = 65281;

    public final void checkNetworkAndLogin() {
        // When there is no network, the dialog offers Wi-Fi settings (OpenWifiSettingsCallback) or
        // closes the activity.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            mLoginTime = System.currentTimeMillis();
            requestDeviceStatus("http://server.example:8880");
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.title(R.string.set_net_title);
            builder.content(R.string.set_net_msg);
            builder.positiveText(R.string.set_net_net_icon);
            builder.onPositive(new OpenWifiSettingsCallback(this));
            builder.negativeText(R.string.set_net_title_cancel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    MainActivity.this.finish();
                }
            });
            builder.show();
        }
    }


    public final void requestDeviceStatus(String host) {
        // 查询设备状态，请求失败时再试一次
        RequestManager requestManager = RequestManager.instance;
        // RequestManager.instance is a shared static created on first use, so later requests reuse
        // the same manager.
        if (requestManager == null) {
            RequestManager.instance = new RequestManager();
            requestManager = RequestManager.instance;
        }
        requestManager.request(mContext, host + "/bosscms/deviceapi/status?mac="
                + MACUtils.getMacFallback() + "&cpuid=" + DeviceUtil.getSerial(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply that is unsuccessful or has no body is dropped here: neither the store
                // nor a retry is started from this path.
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        String result = response.body();

                        Gson gson = new Gson();
                        LoginCodeBean loginCodeBean = gson.fromJson(result, new TypeToken<LoginCodeBean>(){}.getType());
                        // A null bean from Gson also ends in the catch, through the
                        // NullPointerException on getCode.
                        int code = loginCodeBean.getCode();
                        // Only code 1 sets isGetAppList; any other value, such as 0 or -1, clears
                        // it and stops the loading animation. Both branches then open the store
                        // and finish.
                        if(code == 1){
                            MyApplication.instance.isGetAppList = true;
                        }else{
                            MyApplication.instance.isGetAppList = false;
                            hideLoading();
                        }
                        AppStoreActivity.launch(mContext);
                        finish();

                    } catch (Exception e) {
                        String msg = "报错" + e.getMessage();
                        System.out.println(msg);
                        // A reply that can't be read is handled as a failed request.
                        onError(response);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // isDevcms limits the retry to one extra request per activity instance. The retry's
                // own result then decides, so the store is opened only once.
                if (isDevcms) {
                    isDevcms = false;
                    requestDeviceStatus("http://server.example:8880");
                    return;
                }
                // Reached only on the second failure: the store still opens, with isGetAppList
                // false.
                MyApplication.instance.isGetAppList = false;
                hideLoading();
                AppStoreActivity.launch(mContext);
                finish();

            }
        });
    }

    /**
     * mLoading is never raised in this class, so it starts at 0 and the first call takes it to -1
     * and stops the animation at once; later calls go further negative and repeat the stop.
     */
    public void hideLoading() {
        mLoading--;
        logger.info("hideLoading:" + mLoading);
        if (mLoading <= 0) {
            // mLoadingAnim's background must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingAnim.getBackground();
            animationDrawable.stop();
            mLoadingAnim.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.info("onBackPressed");
        ActivityStackManager.InstanceHolder.sInstance.appExit();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        logger.info("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        logger.info("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // 有权限不能再弹框申请时引导去设置页，否则退出
        PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
        boolean permanentlyDenied = false;
        // A single permission without a rationale to show routes to the settings dialog
        // instead of finishing.
        for (String perm : perms) {
            // shouldShowRequestPermissionRationale is false once the user has chosen not to be
            // asked again, so for example a READ_PHONE_STATE denial with that choice opens the
            // settings dialog, while a plain denial finishes the activity.
            if (!helper.shouldShowRequestPermissionRationale(perm)) {
                permanentlyDenied = true;
                break;
            }
        }
        if (permanentlyDenied) {
            String rationale = getString(pub.devrel.easypermissions.R.string.rationale_ask_again);
            String title = getString(pub.devrel.easypermissions.R.string.title_settings_dialog);
            String positiveText = getString(android.R.string.ok);
            String negativeText = getString(android.R.string.cancel);
            // The request code must match the check in onActivityResult.
            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveText)
                    .setNegativeButton(negativeText).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
        } else {
            finish();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        logger.info("onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        logger.info("onRationaleDenied:" + requestCode);
    }
}
