/*
 * Keeps pending downloads in a map keyed by URL and runs them on one background thread. add
 * registers a FilePoint, download takes it from the map and queues it, and load copies the stream
 * to the file and reports to the listener, one job at a time in download-call order.
 */
package com.ixrotro.ott.download;

import com.ixrotro.ott.view.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：add 登记文件，download 在后台线程按登记的先后下载
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Map<String, FilePoint> points = new HashMap<String, FilePoint>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 地址中最后一个"/"后的文件名
     */
    public String getFileName(String url) {
        // "a/b/c.zip" gives "c.zip"; with no "/", lastIndexOf returns -1 and the whole string
        // comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public void add(String url, String dir) {
        add(url, dir, null, null);
    }

    public void add(String url, String dir, Object object, DownloadListner listener) {
        // dir and name are joined directly, so dir needs a trailing separator, as "videos/" +
        // "c.zip"; adding a URL again replaces its earlier entry.
        points.put(url, new FilePoint(url, dir + getFileName(url), object, listener));
    }

    public void download(String url) {
        // The entry is removed here, so url must have been added and not yet downloaded.
        final FilePoint point = points.remove(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(point);
            }
        });
    }

    private void load(FilePoint point) {
        try {
            File file = new File(point.getFilePathName());
            file.getParentFile().mkdirs();
            InputStream in = new URL(point.getUrl()).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            if (point.listener != null) {
                // Listener calls run on the executor thread, not the main thread.
                point.listener.onFinished(point, point.object);
            }
        } catch (IOException e) {
            Logger.e("下载失败:" + point.getUrl(), e);
            if (point.listener != null) {
                point.listener.onCancel();
            }
        }
    }
}
