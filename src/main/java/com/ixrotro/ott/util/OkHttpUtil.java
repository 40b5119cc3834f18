package com.ixrotro.ott.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具 (okhttp3). Callbacks run on OkHttp's threads.
 */
public class OkHttpUtil {
    private static final OkHttpClient mClient = new OkHttpClient();

    public interface DownloadListener {
        void start(long totalLength);

        void loading(int discLength);

        void complete(String path);

        void fail(String cause);

        void loadfail(String cause);
    }

    public interface ResultCallback {
        void onError(Request request, Exception e);

        void onResponse(Object response);
    }

    /**
     * 下载文件到dir目录，文件名取url的最后一段
     */
    public static void downloadFileAsync(final String url, final String dir, final DownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.fail("下载失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.fail("下载失败:" + response.code());
                    return;
                }
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                byte[] buf = new byte[8192];
                int done = 0;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    listener.start(response.body().contentLength());
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        listener.loading(done);
                    }
                } catch (IOException e) {
                    listener.loadfail("下载失败:" + e.getMessage());
                    return;
                }
                listener.complete(file.getAbsolutePath());
            }
        });
    }

    /**
     * 上传用户使用时长
     */
    public static void postUserTime(final ResultCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("uuid", String.valueOf(ContextUtil.getUserUuid()))
                .add("startTime", String.valueOf(ContextUtil.getAppStartTime()))
                .add("endTime", String.valueOf(System.currentTimeMillis()))
                .build();
        final Request request = new Request.Builder().url(ContextUtil.getPostUserTimeUrl()).post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onResponse(response.body().string());
                } catch (IOException e) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
