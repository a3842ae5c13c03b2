/*
 * Sends crash archives, page records, events and native symbol files to the crash-report server
 * over HTTPS, and fetches a referee config. The public methods collect app, version and device
 * fields from Global. Most of them pass through a chain of private post overloads. In that chain,
 * buildParams turns a field map into one JSON string and places it under a single form key such as
 * requestDataSecret. The last overload then turns each value into a string, sends the request
 * through RifleHttp with a RefereeInterceptor, logs the server's result code and returns a
 * non-null Response. The static initializer installs a process-wide TLS socket factory before any
 * of these methods runs.
 */
package com.mm.rifle;

import android.text.TextUtils;

import com.mm.rifle.http.Request;
import com.mm.rifle.http.Response;
import com.mm.rifle.http.RifleHttp;
import com.mm.rifle.referee.RefereeInterceptor;
import com.mm.rifle.symbols.Symbols;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RifleApi {
    /**
     * Each endpoint constant below is this base plus a path, so changing it moves every upload,
     * check and report request that uses them.
     */
    public static final String DOMAIN_URL = "https://crash-report.example";
    public static final String URL_POST_SYMBOLS_URL = DOMAIN_URL + "/uploadCrash";
    public static final String URL_IS_SYMBOLS_UPLOADED = DOMAIN_URL + "/symbol/check";
    public static final String URL_UPLOAD_SYSTEM_SYMBOLS = DOMAIN_URL + "/symbol/upload";
    public static final String URL_REPORT_PAGE_RECORDS = DOMAIN_URL + "/uploadEnterBusinessInfo";

    public static final String URL_REPORT_EVENT = DOMAIN_URL + "/log";
    public static final String URL_REPORT_EVENT_BATCH = DOMAIN_URL + "/log/batch";
    public static final String URL_REPORT_CODE_BOOT = DOMAIN_URL + "/uploadCodeStart";

    static {
        // server certificates are checked by the system trust store and for their validity period
        try {
            // Initializing with a null KeyStore loads the platform's default trusted CA
            // certificates; the first manager returned is cast to X509TrustManager and used as the
            // delegate below.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // The system check runs first and throws on an untrusted chain; only after it
                    // passes is the leaf certificate's validity period checked, and any failure
                    // there is rethrown as a CertificateException so the handshake fails.
                    systemTrustManager.checkServerTrusted(chain, authType);
                    try {
                        chain[0].checkValidity();
                    } catch (Exception e) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }}, null);
            // The default factory applies to every HttpsURLConnection created afterwards in the
            // process, not only to this class's requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(mSSLContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            CrashLog.printErrStackTrace(e);
        } catch (KeyStoreException e) {
            CrashLog.printErrStackTrace(e);
        } catch (KeyManagementException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    /**
     * Uploads a crash archive synchronously: the metadata fields are JSON-encoded into
     * requestDataSecret and the file goes under the form key file in the same request. The CRC of
     * the whole file is computed on the calling thread before sending, and the time it took is
     * logged. The returned Response is never null.
     */
    public static Response uploadCrash(File file) {
        Map<String, Object> params = new HashMap<>();

        params.put("appid", Global.appId);
        params.put("appVersion", CrashUtil.getVersionName(Global.context, Global.strategy));
        params.put("platform", 1);
        params.put("userId", Global.commonInfo.getUserId());

        long start = System.currentTimeMillis();
        params.put("crcCode", Crc32c.getCrc32(file));
        CrashLog.d("get crc code time: %d", System.currentTimeMillis() - start);

        return post(URL_POST_SYMBOLS_URL, "requestDataSecret", params, "file", file);
    }

    /**
     * Reports an SDK start on a background thread and ignores the response.
     */
    public static void reportCodeBoot() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();

                params.put("appid", Global.appId);
                params.put("appVersion", CrashUtil.getVersionName(Global.context, Global.strategy));
                params.put("platform", 1);
                params.put("deviceId", Global.commonInfo.getBasicInfo().getDeviceId());
                // 1 only when the current process name equals the package name, e.g. com.app
                // versus com.app:push gives 0.
                params.put("isMainProcess", Global.context.getPackageName().equals(CrashUtil.getProcessName(Global.context)) ? 1 : 0);
                params.put("versionType", Global.strategy.isBetaVersion() ? 1 : 0);

                post(URL_REPORT_CODE_BOOT, "requestDataSecret", params);
            }
        });
    }

    private static Response post(String url, String paramKey, Map<String, Object> params) {
        return post(url, paramKey, params, false);
    }

    /**
     * Rejects a null key or map before any network check; otherwise the map becomes a JSON string
     * and isEncrypt is passed on as the request's needEncode flag.
     */
    private static Response post(String url, String paramKey, Map<String, Object> params, boolean isEncrypt) {
        if (paramKey == null || params == null) {
            CrashLog.i("failed request server api, due error key or params");
            return new Response(0, null);
        }
        return post(url, paramKey, params, null, null, isEncrypt);
    }

    /**
     * Sends an already built string as the single value of paramKey, with no file; a null key or
     * value returns a new Response(0, null) without touching the network.
     */
    private static Response post(String url, String paramKey, String paramValue) {
        if (paramKey == null || paramValue == null) {
            CrashLog.i("failed request server api, due error key or params");
            return new Response(0, null);
        }
        return post(url, paramKey, paramValue, null, null);
    }

    private static Response post(String url, String paramKey, Map<String, Object> params, String fileKey, File file) {
        return post(url, paramKey, params, fileKey, file, false);
    }

    private static Response post(String url, String paramKey, Map<String, Object> params, String fileKey, File file, boolean needEncode) {
        // If buildParams fails it yields null, so the next overload sends no fields; without a
        // file the final overload then returns Response(0, null).
        return post(url, paramKey, buildParams(params), fileKey, file, needEncode);
    }

    private static Response post(String url, String paramKey, String paramValue, String fileKey, File file) {
        return post(url, paramKey, paramValue, fileKey, file, false);
    }

    /**
     * Wraps the pair into a one-entry map only when both are non-null, so a missing key or value
     * leaves params null and the request relies on the file alone.
     */
    private static Response post(String url, String paramKey, String paramValue, String fileKey, File file, boolean needEncode) {
        Map<String, Object> params = null;

        if (paramKey != null && paramValue != null) {
            params = new HashMap<>();
            params.put(paramKey, paramValue);
        }

        return post(url, params, fileKey, file, needEncode);
    }

    private static Response post(String url, Map<String, Object> params) {
        return post(url, params, null, null);
    }

    private static Response post(String url, Map<String, Object> params, String fileKey, File file) {
        return post(url, params, fileKey, file, false);
    }

    /**
     * Final step of the post chain: checks connectivity, requires fields or a file, turns each
     * value into a string, executes the request and logs the server's JSON code. The result is
     * whatever RifleHttp returned, or Response(0, null) when offline, when there is nothing to
     * send, or when RifleHttp returned null. A body that is not valid JSON is logged but still
     * returned.
     */
    private static Response post(String url, Map<String, Object> params, String fileKey, File file, boolean needEncode) {
        if (!NetworkUtil.isNetworkAvailable(Global.context)) {
            CrashLog.i("network is not available");
            return new Response(0, null);
        }

        boolean hasParams = (params != null && !params.isEmpty());
        // A file needs both a form key and a File; either one alone counts as no file.
        boolean hasFile = (fileKey != null && file != null);

        if (!hasParams && !hasFile) {
            CrashLog.i("failed request server api, due error key or params");
            return new Response(0, null);
        }
        Map<String, String> newParams = null;

        if (hasParams) {
            newParams = new HashMap<>();

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Concatenation turns every value into its text form, so the integer 1 is sent as
                // "1" and a null value as the text null.
                newParams.put(entry.getKey(), entry.getValue() + "");
            }
        }

        Response response = RifleHttp.execute(new Request.Builder()
                .urlString(url)
                .file(file)
                .fileKey(fileKey)
                .addInterceptor(new RefereeInterceptor())
                .setNeedEncode(needEncode)
                .params(newParams)
                .build());

        // Codes are only logged here; callers judge success themselves, e.g. uploadSystemSymbols
        // parses the body again and accepts only 10000.
        if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr())) {
            try {
                JSONObject resultJson = new JSONObject(response.getResponseStr());
                int code = resultJson.getInt("code");
                CrashLog.i("server api request result: %s", resultJson.getString("message"));
                switch (code) {
                    case 10000:
                        CrashLog.i("server api request success");
                        break;
                    case 10001:
                        CrashLog.i("server api request failed, for server error");
                        break;
                    case 10002:
                        CrashLog.i("server api request failed, for params error");
                        break;
                    case 10003:
                        CrashLog.i("server api request failed, for auth failed");
                        break;
                    case 10005:
                        CrashLog.i("server api request failed, for upload repetitive");
                        break;
                    default:
                        CrashLog.i("server api request failed, unknown code: %d", code);
                        break;
                }
            } catch (JSONException e) {
                CrashLog.printErrStackTrace(e);
            }
        } else {
            CrashLog.e("request server error, response: %s", response == null ? "null" : response.toString());
        }

        return response == null ? new Response(0, null) : response;
    }

    /**
     * Builds one JSON object from the map; a value that JSONObject rejects aborts the whole build
     * and returns null rather than a partial object. Callers pass a non-null map.
     */
    private static String buildParams(Map<String, Object> params) {
        JSONObject paramsObj = new JSONObject();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                paramsObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                CrashLog.printErrStackTrace(e);
                return null;
            }
        }
        return paramsObj.toString();
    }

    /**
     * Fetches the config with no fields, and without the connectivity check or code parsing of the
     * post chain; returns the body text on success, otherwise null.
     */
    public static String getRefereeConfig() {
        Response response = RifleHttp.execute(new Request.Builder()
                .urlString("https://config-center.example/config")
                .addInterceptor(new RefereeInterceptor())
                .build());

        return response == null || !response.isSuccessful() ? null : response.getResponseStr();
    }

    /**
     * Runs on the calling thread. The record names first become a JSON array string, which is then
     * nested as a string value among the JSON fields, e.g. ["A","B"] becomes the text of
     * completePageNameArray. This is the only request sent with needEncode true; the response is
     * ignored.
     */
    public static void reportPageRecordsSync(String[] activityRecords) {
        Map<String, Object> params = new HashMap<>();

        params.put("appid", Global.appId);
        params.put("appVersion", CrashUtil.getVersionName(Global.context, Global.strategy));
        params.put("platform", 1);
        params.put("deviceId", Global.commonInfo.getBasicInfo().getDeviceId());

        JSONArray jsonArray = new JSONArray();

        for (String record : activityRecords) {
            jsonArray.put(record);
        }

        String record = jsonArray.toString();
        params.put("completePageNameArray", record);

        post(URL_REPORT_PAGE_RECORDS, "requestDataSecret", params, true);
        CrashLog.d("reportPageRecords, %s", record);
    }

    /**
     * Same report on a ThreadUtils worker; the array is read only when the worker runs, so changes
     * the caller makes before then are included.
     */
    public static void reportPageRecordsASync(final String[] activityRecords) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                reportPageRecordsSync(activityRecords);
            }
        });
    }

    /**
     * The object's JSON text is sent as is under requestDataSecret, with no added app fields; the
     * result is discarded.
     */
    public static void event(JSONObject obj) {
        CrashLog.d("event: %s", obj.toString());
        post(URL_REPORT_EVENT, "requestDataSecret", obj.toString());
    }

    public static boolean event(JSONArray array) {
        return event(array.toString());
    }

    /**
     * Returns isSuccessful() of the batch request, whose Response post never leaves null; the
     * body's code is only logged.
     */
    public static boolean event(String batch) {
        CrashLog.d("event batch: %s", batch.toString());
        return post(URL_REPORT_EVENT_BATCH, "requestDataSecret", batch.toString()).isSuccessful();
    }

    /**
     * Asks the server about a set of symbol files. The descriptors become a JSON array string
     * nested as a string inside a second object with appId, and that object's text is URL-encoded
     * as UTF-8 before going under requestDataSecret. Returns null on an unsuccessful response or
     * when the body has no data array, an empty array for an empty one, and otherwise one Symbols
     * per returned entry.
     */
    public static Symbols[] checkSystemSymbolsIsUpload(Symbols[] systemSymbols) throws JSONException, UnsupportedEncodingException {
        JSONArray array = new JSONArray();
        for (Symbols symbols : systemSymbols) {
            JSONObject objSymbols = new JSONObject();

            objSymbols.put("libName", symbols.getSimpleLibName());
            objSymbols.put("uuid", symbols.getUuid());
            objSymbols.put("type", symbols.getType());

            array.put(objSymbols);
        }
        String jsonStr = array.toString();

        CrashLog.d("isSymbolsUploaded params: " + jsonStr);

        JSONObject paramsJson = new JSONObject();
        paramsJson.put("symbols", jsonStr);
        paramsJson.put("appId", Global.appId);

        Response response = post(URL_IS_SYMBOLS_UPLOADED, "requestDataSecret", URLEncoder.encode(paramsJson.toString(), "UTF-8"));

        if (!response.isSuccessful()) {
            return null;
        }

        // Throws JSONException if the body is not a JSON object or if an entry lacks libName or
        // uuid.
        JSONObject resultJson = new JSONObject(response.getResponseStr());
        JSONArray symbolsArray = resultJson.optJSONArray("data");
        if (symbolsArray == null) {
            return null;
        }

        if (symbolsArray.length() == 0) {
            return new Symbols[0];
        }

        Symbols[] retSymbols = new Symbols[symbolsArray.length()];

        for (int i = 0; i < symbolsArray.length(); i++) {
            JSONObject tmpJson = symbolsArray.getJSONObject(i);

            retSymbols[i] = new Symbols();
            retSymbols[i].setSimpleLibName(tmpJson.getString("libName"));
            retSymbols[i].setUuid(tmpJson.getString("uuid"));

            // Each returned entry is matched back to the input by simple name and uuid to restore
            // the full path and type, and the first match wins; an entry with no match keeps only
            // its simple name and uuid.
            for (Symbols symbols : systemSymbols) {
                if (retSymbols[i].getSimpleLibName().equals(symbols.getSimpleLibName())
                        && retSymbols[i].getUuid().equals(symbols.getUuid())) {
                    retSymbols[i].setLibName(symbols.getLibName());
                    retSymbols[i].setType(symbols.getType());
                    break;
                }
            }
        }

        return retSymbols;
    }

    /**
     * Uploads the symbol files one at a time and returns those the server accepted, in input
     * order. Entries whose path is not an existing regular file are skipped without a request.
     */
    public static Symbols[] uploadSystemSymbols(Symbols[] symbols) {
        List<Symbols> uploadSuccessSymbols = new ArrayList<>();

        for (Symbols tmpSymbol : symbols) {
            File tmpFile = new File(tmpSymbol.getLibName());
            if (!tmpFile.isFile()) {
                continue;
            }
            File uploadFile = compressSystemSymbol(tmpSymbol);

            // appId goes as a plain form value, not inside a JSON string, next to the zip under
            // the key file.
            Response resultResp = post(URL_UPLOAD_SYSTEM_SYMBOLS, "appId", Global.appId, "file", uploadFile);
            // The zip is deleted right after the request, whatever the outcome.
            uploadFile.delete();

            if (resultResp.isSuccessful() && !TextUtils.isEmpty(resultResp.getResponseStr())) {
                try {
                    JSONObject resultJson = new JSONObject(resultResp.getResponseStr());
                    int code = resultJson.getInt("code");
                    String message = resultJson.getString("message");

                    // Only code 10000 counts as accepted; an unsuccessful response, an empty body
                    // or a parse error just leaves the symbol out of the result.
                    if (code != 10000) {
                        CrashLog.d("uploadSystemSymbols error, code %d, msg: %s", code, message);
                    } else {
                        uploadSuccessSymbols.add(tmpSymbol);
                    }
                } catch (JSONException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        }

        return uploadSuccessSymbols.toArray(new Symbols[0]);
    }

    /**
     * Zips one library into the cache directory, naming the zip from the MD5 of the library's
     * absolute path, so a given path always maps to the same zip; a leftover zip is removed first.
     * Inside the archive the file is stored as simpleName/uuid/simpleName, e.g. libc.so with uuid
     * A1 gives libc.so/A1/libc.so on Android.
     */
    private static File compressSystemSymbol(Symbols symbols) {
        File file = new File(symbols.getLibName());
        File cacheDir = CrashUtil.getCacheDir();
        File targetFile = new File(cacheDir, CrashUtil.md5(file.getAbsolutePath()) + ".zip");

        if (targetFile.exists()) {
            targetFile.delete();
        }

        String unzip = symbols.getSimpleLibName() + File.separator + symbols.getUuid() + File.separator + symbols.getSimpleLibName();

        ZipOutputStream zos = null;

        try {
            zos = new ZipOutputStream(new FileOutputStream(targetFile));

            System.currentTimeMillis();

            ZipUtils.compress(file, zos, unzip, true);
        } catch (Throwable t) {
            CrashLog.printErrStackTrace(t);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            // The stream is closed on both the success and the failure path; an error while
            // closing is only logged.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        }

        return targetFile;
    }
}
