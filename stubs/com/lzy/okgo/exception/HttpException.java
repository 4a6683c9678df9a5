// Stand-in for OkGo's HTTP error (see com.lzy.okgo.OkGo): a reply whose status is not 2xx.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
