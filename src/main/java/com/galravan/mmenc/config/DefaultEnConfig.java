/*
 * Supplies a fixed default IEnConfig in which the app counts as online, encryption is on for every
 * host, the app id is 1, and the default AES key and fixed token are null. Its real work is
 * exchangeKey, which POSTs the given headers and optional form parameters to one fixed endpoint
 * over HttpURLConnection. It returns the response body as a UTF-8 string. Any failure, or a status
 * other than 200, yields null rather than an exception, so a caller must handle a null reply.
 */
package com.galravan.mmenc.config;

import com.galravan.mmenc.EncManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DefaultEnConfig implements IEnConfig {
    @Override
    public boolean online() {
        return true;
    }

    @Override
    public boolean loadLibrary(String libName) {
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be loaded, so
        // this method never returns false.
        System.loadLibrary(libName);
        return true;
    }

    @Override
    public boolean isOpenEnc() {
        return true;
    }

    @Override
    public boolean isEncHost(String url) {
        // Every URL counts as an encryption host, whatever its value.
        return true;
    }

    @Override
    public String getDefaultAesKey() {
        return null;
    }

    @Override
    public int appId() {
        return 1;
    }

    @Override
    public String getFixPToken() {
        return null;
    }

    @Override
    public String getUserId() {
        return "33043494";
    }

    @Override
    public String getUserAgent() {
        return "ExampleEnc";
    }

    @Override
    public String exchangeKey(Map<String, String> headers, Map<String, String> parameters) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            URL url = new URL("https://api-security.example/v1/download/kosi/index");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Headers are copied as given, and a null map sends none.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A body is written only for a non-empty map. Keys and values are URL-encoded in UTF-8
            // and joined with &, and a null value becomes empty, so {coo=a b} gives coo=a+b. Pair
            // order follows the map's iteration.
            if (parameters != null && !parameters.isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : parameters.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
           // A non-200 status returns null without reading the body, and the finally block still
           // disconnects.
           if (connection.getResponseCode() != 200) {
               return null;
           }
            //得到输入流
            in = new BufferedInputStream(connection.getInputStream());
            //获取响应
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            // With a 2048-byte buffer, read returns at least one byte or -1, so the > 0 test stops
            // only at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            String jsonString = new String(bos.toByteArray(), "UTF-8");
            return jsonString;
        } catch (Exception e) {
            // Malformed URLs, I/O errors and the like are logged through EncManager and fall
            // through to the null return below.
            EncManager.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    EncManager.logException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public int getVersionCode() {
        return 1725;
    }

}
