package com.privavel.bean.http;

/**
 * A newer version of this app: its version code, release notes and APK URL.
 */
public class Upgrade {
    public int version;
    public String comment;
    public String url;

    public int getVersion() {
        return version;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }
}
