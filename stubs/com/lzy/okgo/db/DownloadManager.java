// Stand-in for OkGo's download database (see com.lzy.okgo.OkGo): keeps the saved download
// records in memory for the life of the process.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();
    private final Map<String, Progress> records = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }
}
