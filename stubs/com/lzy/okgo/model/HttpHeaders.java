// Stand-in for OkGo's header map (see com.lzy.okgo.OkGo).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public static final String HEAD_KEY_ACCEPT = "Accept";
    public static final String HEAD_KEY_USER_AGENT = "User-Agent";
    public static final String HEAD_KEY_CONTENT_TYPE = "Content-Type";

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /**
     * Stores nulls, which OkGo's own put skips.
     */
    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void putAll(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }
}
