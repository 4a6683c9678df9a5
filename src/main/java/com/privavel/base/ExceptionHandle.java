/*
 * Turns any Throwable raised during a request into a ResponseThrowable that carries one of the
 * ERROR codes and a short message. handleException tests the exception against a fixed chain of
 * types, and the first match decides the code and the text. HTTP failures are further split by
 * status code. An exception that is already a ResponseThrowable is passed back as is, and anything
 * unmatched becomes UNKNOWN with its own message.
 */
package com.privavel.base;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.lzy.base.ResponseThrowable;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

public class ExceptionHandle {

    // ------ 服务器异常
    public static final int REQUEST_TIMEOUT = 408;
    /**
     * Only the six status values declared here get a fixed message; any other status falls to the
     * default case, which appends the exception text.
     */
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int SERVICE_UNAVAILABLE = 503;

    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;


    /**
     * 异常处理
     */
    public static ResponseThrowable handleException(Throwable e) {
        // Branch order matters: ConnectException and NoRouteToHostException both extend
        // java.net.SocketException, so they must be tested before the SocketException branch or
        // they would be reported as plain socket errors.
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            // 网络请求异常
            HttpException httpException = (HttpException) e;
            // Every HTTP failure keeps HTTP_ERROR as its code; only the message tells which status
            // occurred.
            ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    ex.message = "UNAUTHORIZED";
                    break;
                case FORBIDDEN:
                    ex.message = "FORBIDDEN";
                    break;
                case NOT_FOUND:
                    ex.message = "NOT_FOUND";
                    break;
                case REQUEST_TIMEOUT:
                    ex.message = "REQUEST_TIMEOUT";
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.message = "INTERNAL_SERVER_ERROR";
                    break;
                case SERVICE_UNAVAILABLE:
                    ex.message = "SERVICE_UNAVAILABLE";
                    break;
                default:
                    // For example, a 502 gives "HTTP_ERROR " followed by the exception message, or
                    // "HTTP_ERROR null" if that message is null.
                    ex.message = "HTTP_ERROR " + e.getMessage();
                    break;
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException
        ) {
            // Gson, org.json and android.net parse failures all share PARSE_ERROR, so callers
            // cannot tell them apart by code.
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = "PARSE_ERROR";//均视为解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = "NETWORD_ERROR";
            return ex;
        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.message = "SSL_ERROR";
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "SocketTimeoutException";
            return ex;
        } else if (e instanceof UnknownHostException) {
            // An unresolved host is reported with TIMEOUT_ERROR, the same code as a socket
            // timeout; only the message tells them apart.
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "UnknownHostException";
            return ex;
        } else if (e instanceof ResponseThrowable) {
            // Already converted, so it is returned unchanged, keeping its own code and message
            // rather than being wrapped again.
            ex = (ResponseThrowable) e;
            return ex;
        }else if (e instanceof NoRouteToHostException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "NoRouteToHostException";
            return ex;
        }else if (e instanceof SocketException) {
            // Catches any SocketException not matched by an earlier branch; these also share
            // TIMEOUT_ERROR.
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "SocketException";
            return ex;
        } else {
            ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            // This may be null if the exception carried no message.
            ex.message = e.getMessage();
            return ex;
        }
    }

    /**
     * 约定异常
     */
    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 9999;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 9998;
        /**
         * 状态码错误
         */
        public static final int CODE_ERROR = 9997;
        /**
         * 列表为空
         */
        public static final int LIST_NULL = 9996;
        /**
         * body为空
         */
        public static final int BODY_NULL = 9995;
        /**
         * 解密错误
         */
        public static final int DECRYPT_ERROR = 9994;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1001;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1002;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1003;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1004;
    }
}
