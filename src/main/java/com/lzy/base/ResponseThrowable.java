package com.lzy.base;

/**
 * A request failure mapped to one of ExceptionHandle.ERROR's codes, with a short message.
 */
public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
