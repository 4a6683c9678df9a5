/*
 * Lists which installed packages can act as the home screen.
 */
package com.privavel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * The packages of the installed home-screen launchers, comma-separated.
     */
    public static String getLaunchPackages(Context context) {
        // The main action plus the home category matches every activity that can serve as a
        // launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // A package with several home activities is listed once, in query order; for example,
            // packages a, b, a give "a,b".
            if (!packages.contains(info.activityInfo.packageName)) packages.add(info.activityInfo.packageName);
        }
        // With no launchers found, the result is an empty string.
        return TextUtils.join(",", packages);
    }
}
