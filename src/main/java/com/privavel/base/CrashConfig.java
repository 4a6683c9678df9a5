/*
 * Shared constants: timeout bounds in milliseconds (5,000 and 300,000, that is 5 s and 5 min, plus
 * 10,000 for the TVBUS minimum), category tag strings, and a mutable stream-start timestamp that
 * starts at 0.
 */
package com.privavel.base;

public class CrashConfig {

    public static final long NOR_TIMEOUT_MIN = 5 * 1 * 1000L;
    public static final long NOR_TIMEOUT_MAX = 60 * 5 * 1000L;
    public static final long TVBUS_TIMEOUT_MIN = 10 * 1000L;
    public static final String LIVE = "live";
    public static final String AUTH = "auth";
    public static final String DECRYPT_ERROR = "decrypt";
    public static final String PARSE_ERROR = "parse";
    public static final String TVBUS = "tvbus";

    // 当前流地址开始播放时间戳
    public static long sInitStreamTime = 0;
}
