package com.privavel.bean;

/**
 * The device-status reply: code 1 means the device may load the app list.
 */
public class LoginCodeBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }
}
