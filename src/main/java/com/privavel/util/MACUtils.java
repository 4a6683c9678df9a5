/*
 * Reads hardware addresses from network interfaces and formats them as colon-separated lowercase
 * hex. getMac looks only at eth0. getMacFallback tries eth0 first, then each interface in turn
 * until one yields an address.
 */
package com.privavel.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MACUtils {

    /**
     * The wired (eth0) MAC address, "" when there is none.
     */
    public static String getMac() {
        try {
            return format(NetworkInterface.getByName("eth0"));
        } catch (SocketException e) {
            return "";
        }
    }

    /**
     * The wired MAC address, else that of the first interface that has one, else "02:00:00:00:00:00".
     */
    public static String getMacFallback() {
        String mac = getMac();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Checked before formatting, so when eth0 already gave an address the scan stops
                // at once.
                if (!mac.isEmpty()) break;
                mac = format(ni);
            }
        } catch (SocketException e) {
            Logger.getInstance().warn("getMacFallback:" + e);
        }
        return mac.isEmpty() ? "02:00:00:00:00:00" : mac;
    }

    private static String format(NetworkInterface ni) throws SocketException {
        byte[] address = ni == null ? null : ni.getHardwareAddress();
        // A missing interface, or one without a hardware address such as loopback, formats as an
        // empty string.
        if (address == null || address.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            if (sb.length() > 0) sb.append(':');
            // %02x gives two lowercase hex digits per byte, so bytes 0x0A and 0xFF become "0a:ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
