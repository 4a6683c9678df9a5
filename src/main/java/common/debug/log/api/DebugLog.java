package common.debug.log.api;

import android.util.Log;

public class DebugLog {
    public static final String TAG = "DebugLog";

    /**
     * The device's identity, filled at startup and logged with it.
     */
    public static class DeviceParams {
        public static String mac;
        public static String cpuId;
        public static String model;
        public static String appVersion;
        public static String appPkg;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
