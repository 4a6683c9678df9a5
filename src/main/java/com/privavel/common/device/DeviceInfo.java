package com.privavel.common.device;

import android.os.Build;

import com.privavel.util.MACUtils;

/**
 * This device's MAC and model, read once when the class is first used.
 */
public class DeviceInfo {
    public static DeviceInfo sInstance = new DeviceInfo();

    public String mac = MACUtils.getMac();
    public String model = Build.MODEL;
}
