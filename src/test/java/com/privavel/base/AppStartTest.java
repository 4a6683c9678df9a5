/*
 * Robolectric tests of the application's startup. After Robolectric creates MyApplication and runs
 * its startup, one test reads the static state it fills and the OkGo singleton's headers and
 * client. Another attaches fresh MyApplication objects to stored preferences to see which cpu id
 * reaches JAppDelegate, and a third drives the memory callbacks and checks the toast and log lines
 * they leave.
 */
package com.privavel.base;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.privavel.common.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import common.debug.log.api.DebugLog;
import core.app.config.data.AppConfig;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFillsDeviceParamsAndConfiguresOkGo() {
        // Robolectric has already created the application from the manifest and run its onCreate,
        // so the statics checked below are set before the test body starts.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.instance);
        assertEquals("ffffffffffffffffffffffff", DebugLog.DeviceParams.cpuId);
        assertEquals("com.privavel", DebugLog.DeviceParams.appPkg);
        assertEquals(Build.MODEL, DebugLog.DeviceParams.model);
        assertEquals("com.privavel", AppConfig.sInstance.pkgName);

        Map<String, String> headers = OkGo.getInstance().getCommonHeaders().headersMap;
        // mem must be a decimal with digits on both sides of the point, such as 1.5; a bare 2 or
        // .5 fails.
        assertTrue(headers.get("mem").matches("\\d+\\.\\d+"));
        assertEquals(DeviceInfo.sInstance.mac, headers.get("mac"));
        assertEquals(DeviceInfo.sInstance.model, headers.get("model"));
        assertEquals("application/json;charset=UTF-8", headers.get("Content-Type"));
        assertTrue(headers.get("User-Agent").startsWith("Mozilla/5.0"));
        assertTrue(headers.containsKey("Accept"));
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        assertEquals(30000, client.readTimeoutMillis());
        assertEquals(30000, client.writeTimeoutMillis());
        assertEquals(30000, client.connectTimeoutMillis());
        assertTrue(client.cookieJar() instanceof CookieJarImpl);
        // In the OkGo stub a retry count of 1 means a request that fails with an I/O error is sent
        // once more before onError is called.
        assertEquals(1, OkGo.getInstance().getRetryCount());
    }

    @Test
    public void cachedUidIsHandedToTheDelegateElseAllF() {
        Context base = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the application built below reads this empty uid and
        // not an older value.
        base.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putString("uid", "").commit();
        MyApplication empty = new MyApplication();
        // Called directly, without onCreate, so only the uid lookup and delegate setup done on
        // attach are exercised.
        empty.attachBaseContext(base);
        assertEquals("ffffffffffffffffffffffff", ((JAppDelegate) empty.mAppLifecycles).mCpuid);

        base.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putString("uid", "0123abcd").commit();
        MyApplication cached = new MyApplication();
        cached.attachBaseContext(base);
        assertEquals("0123abcd", ((JAppDelegate) cached.mAppLifecycles).mCpuid);
    }

    @Test
    public void memoryCallbacksReachTheDelegate() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onLowMemory();
        assertEquals("onLowMemory", ShadowToast.getTextOfLatestToast());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("privavel")) logged.append(item.msg).append('\n');
        // TRIM_MEMORY_COMPLETE is 80, so the expected run is the level, the constant's name, then
        // the level again, as three adjacent log entries joined by newlines.
        assertTrue(logged.toString().contains("onTrimMemory:80\nTRIM_MEMORY_COMPLETE\nonTrimMemory:80"));
    }

    @Test
    public void md5IsThirtyTwoLowercaseHexDigits() {
        // 0x90 is negative as a byte and 0x01 needs its leading zero.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JAppDelegate.getMd5Value("abc"));
    }
}
