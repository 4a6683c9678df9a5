package com.privavel.bean;

/**
 * The store's reply: content is the AES-encrypted JSON list of apps.
 */
public class AppInfoBean {
    public String content;

    public String getContent() {
        return content;
    }
}
