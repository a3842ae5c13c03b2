package com.galravan.photon.push;

import android.content.Context;

import com.galravan.mdlog.MDLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP calls of the push SDK to its API server: form-encoded POSTs whose JSON answer is returned
 * as text, and the multipart upload of statistics files. A request that found no server (UnknownHostException) is kept by its task in
 * logoutFilePath or unaliasFilePath and sent again later.
 */
public class StatisticsClient {
    /** The push API's host: the system property "photon.push.host", else this machine, as the app's host_address. */
    private static final String API_HOST = System.getProperty("photon.push.host", "http://localhost:8080/");
    /**
     * Both URLs are built once when the class loads, so the host property must be set before its
     * first use.
     */
    private static final String API_BASE = API_HOST + "push/";
    private static final String UPLOAD_URL = API_HOST + "push/log/upload";

    /**
     * Null until init(Context); both files live in filesDir/mopush.
     */
    static String logoutFilePath;
    static String unaliasFilePath;

    static void init(Context context) {
        File dir = new File(context.getFilesDir(), "mopush");
        logoutFilePath = new File(dir, "logout").getAbsolutePath();
        unaliasFilePath = new File(dir, "unalias").getAbsolutePath();
    }

    /** POSTs the params to the API's action ("alias", "unalias", "logout", "regvendor"). */
    static String post(String action, Map<String, String> params) throws IOException {
        // Example: action "alias" posts to API_HOST + "push/alias".
        return postTo(API_BASE + action, params);
    }

    /**
     * Sends the statistics files (name -> absolute path) as one multipart POST with the token and
     * app id; true when the server took them (HTTP 200).
     */
    static boolean upload(String token, String appId, Map<String, String> files) throws IOException {
        // Boundary made from the millisecond clock, e.g. "----mopush" followed by that number.
        String boundary = "----mopush" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Read timeout is 30 s here, twice that of postTo.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                // A null token or app id is sent as an empty field rather than the text "null".
                writePart(out, boundary, "token", null, (token == null ? "" : token).getBytes(StandardCharsets.UTF_8));
                writePart(out, boundary, "app_id", null, (appId == null ? "" : appId).getBytes(StandardCharsets.UTF_8));
                for (Map.Entry<String, String> e : files.entrySet()) {
                    // Each file is read whole into memory and sent as a part named "file" with its
                    // map key as filename; one unreadable file aborts the whole upload with
                    // IOException.
                    writePart(out, boundary, "file", e.getKey(), readFile(new File(e.getValue())));
                }
                // Closing delimiter has two trailing dashes; without it the multipart body is not
                // complete.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 gives false rather than an exception, unlike postTo.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }

    private static void writePart(OutputStream out, String boundary, String name, String fileName, byte[] data)
            throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            head.append("; filename=\"").append(fileName).append('"');
        }
        // The blank line ends the part headers; the data follows, then CRLF before the next
        // boundary.
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    static String postTo(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Ampersand only between pairs. Example: {a=1, b="x y"} gives "a=1&b=x+y", in the
            // map's iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty value.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Non-200 answers throw, so callers handle them like network failures.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("push api " + url + " answered " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                MDLog.d("MoPush-API", "%s -> %s", url, text);
                return text;
            }
        } finally {
            conn.disconnect();
        }
    }
}
