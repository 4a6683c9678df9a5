package common.device.info.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device information cached in the app's preferences.
 */
public class DeviceCache {
    public static final String PREFS = "device_info";

    /**
     * Returns null when nothing is cached.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.uid = prefs.getString("uid", null);
        return info;
    }
}
