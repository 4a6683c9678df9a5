package com.privavel.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeviceUtil {
    public static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * The device serial; Build.SERIAL when the phone permission is missing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /**
     * Writes the APK into a PackageInstaller session and commits it, the result going to
     * InstallResultReceiver. False when the file could not be handed over.
     */
    public static boolean installApk(String path) {
        File apk = new File(path);
        PackageInstaller installer = sApplication.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setSize(apk.length());
        try (PackageInstaller.Session session = installer.openSession(installer.createSession(params))) {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                session.fsync(out);
            } catch (IOException e) {
                session.abandon(); // nothing will commit it: drop it and its staged data
                throw e;
            }
            Intent intent = new Intent(sApplication, InstallResultReceiver.class).putExtra("installPkgName", apk.getName());
            session.commit(PendingIntent.getBroadcast(sApplication, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().warn("installApk " + path + ":" + e);
            return false;
        }
    }
}
