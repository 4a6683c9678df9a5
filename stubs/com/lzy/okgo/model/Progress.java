// Stand-in for OkGo's download progress record (see com.lzy.okgo.OkGo and com.lzy.okserver.OkDownload).
package com.lzy.okgo.model;

import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second. */
    public long speed;
    public int status = NONE;
    public int priority;
    public Throwable exception;
    public GetRequest<File> request;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize + ", file=" + filePath + "}";
    }
}
