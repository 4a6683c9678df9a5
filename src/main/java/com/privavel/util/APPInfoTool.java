package com.privavel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What the package manager knows of the installed apps.
 */
public class APPInfoTool {
    public PackageManager mPm;

    public APPInfoTool(Context context) {
        mPm = context.getPackageManager();
    }

    public List<PackageInfo> getInstalledPackages() {
        return mPm.getInstalledPackages(0);
    }

    /**
     * -1 when the package is not installed.
     */
    public int getVersionCode(String pkgName) {
        try {
            return mPm.getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The package name itself when the package is not installed.
     */
    public String getAppName(String pkgName) {
        try {
            return mPm.getApplicationLabel(mPm.getApplicationInfo(pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkgName;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public Drawable getAppIcon(String pkgName) {
        try {
            return mPm.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
