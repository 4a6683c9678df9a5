/*
 * Holds a cached device uid that DeviceCache fills from preferences.
 */
package common.device.info.cache;

public class DeviceInfo {
    public String uid;
}
