/*
 * Process-wide Application that picks a device id, creates a JAppDelegate with it and forwards
 * each lifecycle callback to that delegate. The id comes from the cached device info and falls
 * back to a fixed string of f characters when none is stored. The singleton instance is set only
 * in onCreate, so getInstance returns null before then. The JNI wrapper is created lazily by
 * initJniApi.
 */
package com.privavel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import common.app.lifecycle.AppLifecycles;
import common.device.info.util.text.StringUtils;
import common.device.info.cache.DeviceCache;
import common.device.info.cache.DeviceInfo;

import com.ai.jni.JniApi;
import com.privavel.util.Logger;

@SuppressLint("UseSparseArrays")
public class MyApplication extends MultiDexApplication {

    public static MyApplication instance;
    public static JniApi sJniApi = null;
    public boolean isGetAppList = false;

    public static MyApplication getInstance() {
        return instance;
    }

    public static JniApi getJniApi() {
        return sJniApi;
    }
    public static void initJniApi() {
        // Creates and initialises the wrapper only on the first call; later calls keep the
        // existing one.
        if (sJniApi == null) {
            sJniApi = new JniApi();
            sJniApi.init_dev(1);
        }
    }

    public Logger logger = Logger.getInstance();
    public AppLifecycles mAppLifecycles;
    public static String sUID;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        logger.debug("attachBaseContext");
        DeviceInfo dev  = DeviceCache.getDeviceInfo(base);
        sUID = (null == dev || StringUtils.isEmpty(dev.uid)) ? "ffffffffffffffffffffffff" : dev.uid;
        mAppLifecycles = new JAppDelegate(base);
        ((JAppDelegate)mAppLifecycles).setCpuId(sUID);
        mAppLifecycles.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate...");
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
        // mAppLifecycles was set in attachBaseContext, which Android calls before onCreate, so it
        // is not null here.
        mAppLifecycles.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppLifecycles.onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mAppLifecycles.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mAppLifecycles.onTrimMemory(this, level);
    }
}
