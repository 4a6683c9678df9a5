/*
 * Application lifecycle delegate that, on creation, gathers device details into DebugLog's shared
 * DeviceParams and logs them before running the parent's onCreate. The details are the MAC
 * address, the CPU id set beforehand, the model, the version code and the package name. setCpuId
 * must be called before onCreate, because initParam copies mCpuid at that point and later changes
 * are not seen. It also offers static helpers for the version code and an MD5 hex string.
 */
package com.privavel.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import common.debug.log.api.DebugLog;

import com.privavel.util.MACUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JAppDelegate extends CommAppDelegate {

    public String  mCpuid;

    public JAppDelegate(Context context) {
        super(context);
        logger.info("JAppDelegate");
    }

    @Override
    public void attachBaseContext(Context base) {
        logger.info("attachBaseContext");
        logger.info("attachBaseContext");
    }
    public static int getVerCode(Context context) {
        // Stays -1 if the package manager cannot find this app's own package.
        int verCode = -1;
        try  {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
    @Override
    public void onCreate(Application application) {
        // initParam runs first, so the device fields are already filled in when the parent's
        // onCreate runs.
        this.initParam(application);
        super.onCreate(application);
        logger.info("onCreate");
    }

    @Override
    public void onTerminate(Application application) {
        mApplication = null;
        logger.info("onTerminate");
        logger.info("onTerminate");
    }

    @Override
    public void onLowMemory(Application application) {
        super.onLowMemory(application);
        logger.info("onLowMemory");
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        super.onTrimMemory(application, level);

        logger.info("onTrimMemory:" + level);
    }


    private void initParam(Application application) {
        // Any exception while collecting device data is caught and printed, and the remaining
        // DeviceParams fields are left as they were.
        try {

            DebugLog.DeviceParams.mac = MACUtils.getMac();
            DebugLog.DeviceParams.cpuId = mCpuid;
            DebugLog.DeviceParams.model = Build.MODEL;
            // Concatenating with an empty string turns the int into text, so a missing package
            // gives "-1".
            DebugLog.DeviceParams.appVersion = "" + getVerCode(application);
            DebugLog.DeviceParams.appPkg = application.getPackageName();
            DebugLog.log("\n" +
                    "MAC_LAN=" + DebugLog.DeviceParams.mac + "\n" +
                    "CPUID="+ DebugLog.DeviceParams.cpuId + "\n" +
                    "APP_VERSION=" + DebugLog.DeviceParams.appVersion + "\n" +
                    "APP_PKG="+ DebugLog.DeviceParams.appPkg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getMd5Value(String sSecret) {
        try  {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = md5.digest();// 计算摘要
            for (int offset = 0; offset < b.length; offset++){
                i = b[offset];
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example,
                // byte -1 becomes 255 and is written as "ff".
                if(i<0) i+= 256;
                // Pads values below 16 to two digits, for example 10 becomes "0a", so the 16-byte
                // digest always yields 32 hex characters.
                if(i < 16)buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位加密
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setCpuId(String uid) {
        mCpuid = uid;
    }
}
