package com.talvetra.vchat.bb.common.util.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file with OkHttp, asynchronously with callbacks on the main thread,
 * or synchronously.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File file);

        void onError(Exception e);
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File file);

        void onFailed(Exception exception);
    }

    public interface RecordCallback {
        void finish(File file);
    }

    /**
     * volatile makes the double-checked init in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
        // One client serves every download: up to 30 s to connect and up to 60 s between reads of
        // the body.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Enqueues at once. The returned Call can cancel the download, and it is null when the url or
     * path was rejected.
     */
    public Call downloadAsync(String url, String dirPath, String fileName, final DownloadListener listener) {
        return enqueue(url, dirPath, fileName, listener);
    }

    public Call createDownloadCall(String url, String dirPath, String fileName, DownloadListener listener) {
        return enqueue(url, dirPath, fileName, listener);
    }

    public Call download(String url, String dirPath, String fileName, final DownloadCallback callback) {
        // Adapts the callback to a listener; a null callback downloads with no notifications.
        DownloadListener listener = callback == null ? null : new DownloadListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        };
        return enqueue(url, dirPath, fileName, listener);
    }

    /** Downloads synchronously; true when the whole body was written to {@code file}. */
    public boolean downloadToFile(String url, File file) {
        // Runs on the calling thread, so it must not be called on the main thread.
        if (url == null || url.length() == 0 || file == null) {
            return false;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            writeBody(response.body(), file, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Call enqueue(String url, String dirPath, String fileName, final DownloadListener listener) {
        // Bad arguments are reported through onError on the main thread, never thrown, and no Call
        // is returned.
        if (url == null || url.length() == 0 || dirPath == null || fileName == null) {
            if (listener != null) {
                post(() -> listener.onError(new IllegalArgumentException("bad download url or path: " + url)));
            }
            return null;
        }
        final File dir = new File(dirPath);
        final File target = new File(dir, fileName);
        Call call;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse;
            // that is reported the same way.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                post(() -> listener.onError(e));
            }
            return null;
        }
        if (listener != null) {
            // Posted before enqueue, so onStart reaches the main thread ahead of any progress,
            // success or error of this call.
            post(listener::onStart);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (listener != null) {
                    post(() -> listener.onError(e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the response on every path, which releases its
                // connection.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        // Thrown so that HTTP errors take the same cleanup and onError path as I/O
                        // errors.
                        throw new IOException("download failed, http " + r.code() + ": " + url);
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    writeBody(r.body(), target, listener);
                    if (listener != null) {
                        post(() -> listener.onSuccess(target));
                    }
                } catch (Exception e) {
                    // The partial file is removed, so a failed download leaves no truncated
                    // target.
                    target.delete();
                    if (listener != null) {
                        post(() -> listener.onError(e));
                    }
                }
            }
        });
        return call;
    }

    private void writeBody(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        // contentLength is -1 when the server sends no length; progress is then never reported.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    // Percent of bytes so far: 4096 of 16384 bytes gives 25. done * 100 is
                    // computed in long, so large files do not overflow.
                    final int progress = (int) (done * 100 / total);
                    // Posted only when the whole percent changes, so one download makes at most
                    // 101 progress posts, however small the reads.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(() -> listener.onProgress(progress));
                    }
                }
            }
            out.flush();
        }
    }

    private void post(Runnable r) {
        // Every listener call goes through the main looper, so listeners run on the main thread in
        // posting order.
        mainHandler.post(r);
    }
}
