// Stand-in for OkServer's download task (see com.lzy.okserver.OkDownload): streams the request's
// reply into a file of the download folder on the thread pool and reports progress, errors and
// the finished file to the registered listeners on the main thread.
package com.lzy.okserver.download;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    private static final long REFRESH_MS = 300;

    public final Progress progress = new Progress();
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private volatile Call call;

    public DownloadTask(String tag, GetRequest<File> request, String folder) {
        progress.tag = tag;
        progress.request = request;
        progress.url = request.url;
        progress.folder = folder;
        progress.fileName = request.url.substring(request.url.lastIndexOf('/') + 1);
        progress.filePath = new File(folder, progress.fileName).getAbsolutePath();
    }

    /**
     * Unlike OkServer, which also writes the record to its database at each status and progress
     * change, this stub stores it only when save() is called.
     */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(Object tag) {
        listeners.remove(tag);
    }

    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        progress.status = Progress.WAITING;
        progress.exception = null;
        dispatch(Progress.WAITING);
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Drops what was downloaded and starts again. */
    public void restart() {
        pause();
        new File(progress.filePath).delete();
        progress.currentSize = 0;
        progress.fraction = 0;
        start();
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            if (call != null) call.cancel();
        }
    }

    /**
     * Unlike OkServer, which resumes a paused download by asking for the rest with a Range header,
     * this stub always fetches the whole file again and overwrites it.
     */
    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
            call = progress.request.newCall();
        }
        File file = new File(progress.filePath);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new HttpException(response.code(), response.message());
            progress.totalSize = response.body().contentLength();
            progress.currentSize = 0;
            file.getParentFile().mkdirs();
            long start = SystemClock.elapsedRealtime(), lastRefresh = start;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastRefresh >= REFRESH_MS) {
                        lastRefresh = now;
                        updateProgress(now - start);
                    }
                }
            }
            progress.totalSize = progress.currentSize;
            updateProgress(SystemClock.elapsedRealtime() - start);
            progress.status = Progress.FINISH;
            dispatch(Progress.FINISH);
        } catch (IOException | RuntimeException e) {
            if (progress.status == Progress.PAUSE) return;
            progress.status = Progress.ERROR;
            progress.exception = e;
            dispatch(Progress.ERROR);
        }
    }

    private void updateProgress(long elapsedMs) {
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
        progress.speed = elapsedMs > 0 ? progress.currentSize * 1000 / elapsedMs : progress.currentSize;
        dispatch(Progress.LOADING);
    }

    private void dispatch(final int event) {
        OkGo.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    switch (event) {
                        case Progress.WAITING: listener.onStart(progress); break;
                        case Progress.LOADING: listener.onProgress(progress); break;
                        case Progress.ERROR: listener.onError(progress); break;
                        default: listener.onFinish(new File(progress.filePath), progress); break;
                    }
                }
            }
        });
    }
}
