package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.fun.ud.net.HttpResult;
import com.talvetra.module_net.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP work of a Lua page's VchatHttp: a GET whose JSON body fills the result, and a file
 * download that reports its progress. Both run on the caller's thread over the app's OkHttp client;
 * the params go into the query string.
 */
public final class HttpTaskHelper {

    /** Told how much of a download has arrived (0..1) and its total size in bytes. */
    public interface ProgressListener {
        void onProgress(float progress, long total);
    }

    private HttpTaskHelper() {
    }

    public static void fetch(String url, Map params, HttpResult result) throws IOException {
        try (Response response = execute(url, params)) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            result.setResponse(body.string());
        }
    }

    public static void downloadFile(String url, String filePath, Map params, ProgressListener listener, HttpResult result) throws IOException {
        try (Response response = execute(url, params)) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null && total > 0) {
                        listener.onProgress((float) done / total, total);
                    }
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("path", file.getAbsolutePath());
            result.getData().putAll(data);
        }
    }

    private static Response execute(String url, Map params) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                builder.addQueryParameter(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        return RetrofitFactory.getInstance().getOkHttpClient().newCall(request).execute();
    }
}
