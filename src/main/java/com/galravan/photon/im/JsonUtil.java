/*
 * Sends the history-message roaming and trace-log HTTP calls through the shared OkHttp client.
 * History requests are built by buildHisMsgRequest, which takes host and path from the provider
 * chosen by server type, signs the request and posts JSON. fetchHisMsgList runs it synchronously
 * and returns the body text, while fetchHisMsgListAsync delivers the same result to a
 * HisMsgCallback. fetchTraceConfig writes the trace switch, error switch and interval into
 * PhotonPrefs, and uploadTraceLog reads them back to decide whether to post trace files. New
 * settings therefore apply only to uploads made after a successful config fetch.
 */
package com.galravan.photon.im;

import android.text.TextUtils;

import com.galravan.photon.im.util.AppConfig;
import com.galravan.photon.im.util.ExtraMapCodec;
import com.galravan.photon.im.util.HttpClientHolder;
import com.galravan.photon.im.util.Logger;
import com.galravan.photon.im.util.NetworkUtil2;
import com.galravan.photon.im.util.SignUtils;
import com.google.gson.Gson;
import com.mm.mmfile.MMFileFacade;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtil {

    /**
     * Read through getInstance only when a custom HTTP host is set; otherwise the provider's host
     * methods supply the full URL.
     */
    protected String userMsgListPath = "/api/v1/user/getHisMsgList";
    protected String groupMsgListPath = "/api/v1/group/getHisMsgList";

    /**
     * Picks the provider by server type on each call; nothing is cached here.
     */
    private static JsonUtil getInstance() {
        if (PhotonIMHelper.getIMServerType() == 1) {
            return HwApiTraceUrlProvider.getInstance();
        }
        return ApiTraceUrlProvider.getInstance();
    }

    protected abstract String getGroupHost();

    protected abstract String getUserHost();

    /**
     * <p>
     * 同步获取消息漫游接口
     *
     * @param type  消息所属的类型
     * @param scene 消息所属会话, 表示targetId
     * @param index 每页最大长度
     * @param start 开始时间
     * @param end   结束时间
     * @return 本次请求返回的消息列表
     */
    public static String fetchHisMsgList(int type, String scene, int index, long start, long end) {
        Response response = null;
        // Null for a non-2xx status, a non-zero code or any exception; otherwise the raw JSON
        // text, left for the caller to parse.
        try {
            Request request = buildHisMsgRequest(type, scene, index, start, end);
            response = HttpClientHolder.getClient().newCall(request).execute();
            if (response == null) {
                return null;
            }
            if (!response.isSuccessful()) {
                return null;
            }
            final String json = response.body().string();
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric field, so such a body is returned as
            // success.
            final int errcode = jsonObject.optInt("");
            if (errcode == 0) {
                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally also runs after the early returns, so unsuccessful responses are closed
            // as well.
            if (response != null) {
                // 关闭流
                response.body().close();
            }
        }
    }

    public static void fetchHisMsgListAsync(int type, String scene, int index, long start, long end, final HisMsgCallback callback) {
        try {
            Call call = HttpClientHolder.getClient().newCall(
                    buildHisMsgRequest(type, scene, index, start, end));
            // The callback runs on OkHttp's dispatcher thread, not the caller's; a transport
            // failure reports null.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onResult(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = null;
                    try {
                        if (response.isSuccessful()) {
                            final String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            final int errcode = jsonObject.optInt("");
                            if (errcode == 0) {
                                result = json;
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (response != null) {
                            // 关闭流
                            response.body().close();
                        }
                        // Placed in finally so it runs after the body is closed, also when parsing
                        // failed, in which case result stays null.
                        callback.onResult(result);
                    }
                }
            });
        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            e.printStackTrace();
        }
    }

    public interface HisMsgCallback {
        void onResult(String result);
    }

    /**
     * GET ==> traceconfig
     */
    static boolean fetchTraceConfig(String traceGetUrl, String traceToken) {
        // No request is made when the URL or token is empty.
        if (TextUtils.isEmpty(traceGetUrl) || TextUtils.isEmpty(traceToken)) return false;

        Request request = new Request.Builder().url(traceGetUrl).header("Token", traceToken).
                get().build();
        Response response = null;
        try {
            Call call = HttpClientHolder.getClient().newCall(request);
            response = call.execute();

            JSONObject jsonObject = new JSONObject(response.body().string());
            // getInt, unlike optInt, throws when the field is missing, which lands in the catch
            // that reports a get_trace_config_fail event.
            int errno = jsonObject.getInt("");
            if (errno == 0) {
                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                // All three data fields are read before any preference is written, so a missing
                // one throws and leaves every stored setting unchanged.
                boolean reportEnable = dataJson.getBoolean("enable");
                boolean errorEnable = dataJson.getBoolean("errorEnable");
                int reportInterval = dataJson.getInt("reportInterval");
                Logger.info("", "reqTraceConfig enable: " + reportEnable + " reqTraceConfig: " + reportInterval);
                PhotonPrefs.setTraceReportEnable(reportEnable);
                PhotonPrefs.setTraceReportErrorEnable(errorEnable);
                PhotonPrefs.setTraceReportInterval(reportInterval);
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error("", e);
            ConfigEndpointBase.getInstance().reportEvent(PhotonIMHelper.getUserId(), "get_trace_config_fail", e.getMessage());
            return false;
        } finally {
            // Closing the whole Response covers both the success and the exception path.
            if (response != null) {
                //Only close when response is not null
                response.close();
            }
        }
        return true;
    }


    /**
     * POST ======> Trace
     */
    public static boolean uploadTraceLog(String traceUrl, String tracePath, String traceHeaderName, String traceToken) {
        Logger.debug("", "PhotonIMApi.upLoadTraceLog url:" + traceUrl);
        MMFileFacade.flush("PIM_TRACE");             //将日志从mmap同步到文件
        Request request;

        int network = NetworkUtil2.getNetworkType();
        // Only network types 3, 4 and 5 continue; any other type returns false before the
        // preferences are read.
        if (!((network == 4) || (network == 3) || (network == 5))) {
            Logger.info("PIM_TRACE", "Trace not wifi or 4G or 5G env ,don't report ");
            return false;
        }

        boolean reportEnableInner = PhotonPrefs.isTraceReportEnabled();
        // The interval is in seconds and defaults to 3 * 24 * 60 * 60 = 259200. Example: a last
        // report 120500 ms ago gives 120500 / 1000 + 1 = 121 seconds elapsed, which must reach the
        // interval before anything is uploaded.
        final int reportInterval = PhotonPrefs.getTraceReportInterval(3 * 24 * 60 * 60);
        final long lastReportTime = PhotonPrefs.getTraceLastReportTime();
        int lastReportElapse = (int) ((System.currentTimeMillis() - lastReportTime) / 1000) + 1;
        if (reportEnableInner && lastReportElapse >= reportInterval) {
            List<File> files = ExtraMapCodec.listTraceFiles(tracePath, traceHeaderName, 10);
            Logger.info("", "Trace LogPath : " + tracePath);
            if (files == null || files.isEmpty()) {
                Logger.info("", "Trace No Post File Exist");
                return false;
            }

            // Each file is posted as its own multipart call and enqueued without waiting, so the
            // true returned below means the uploads were queued, not that they succeeded.
            for (final File file : files) {
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), file);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), body)
                        .build();
                request = new Request.Builder().header("Token", traceToken)
                        .url(traceUrl).post(requestBody).build();

                try {
                    Call call = HttpClientHolder.getClient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.info("", "PostTraceLog Failed");
                            ConfigEndpointBase.getInstance().reportEvent(PhotonIMHelper.getUserId(), "upload_trace_log_fail", e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                int ec = jsonObject.getInt("");
                                // Only a successful upload deletes its file; the others stay and
                                // are listed again on a later call. Each success resets the last
                                // report time, so later calls wait a full interval.
                                if (ec == 0) {
                                    Logger.info("", String.format("[Trace File Report Success Filename %s]", file.getName()));
                                    // 记录最后上报时间
                                    PhotonPrefs.setTraceLastReportTime(System.currentTimeMillis());
                                    file.delete();
                                } else {
                                    Logger.info("", "[Trace File Report Failed ec]");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.error("", e);
                    ConfigEndpointBase.getInstance().reportEvent(PhotonIMHelper.getUserId(), "upload_trace_log_fail", e.getMessage());
                }
            }

            return true;
        }
        // Reached when reporting is disabled or the interval has not yet elapsed.
        Logger.info("", "Trace reportEnable || reportInterval is not fit ");
        return false;
    }


    /**
     * Returns null for an empty scene; appId, userId and userToken are read at call time.
     */
    private static Request buildHisMsgRequest(int type, String scene, int index, long start, long end) {
        if (TextUtils.isEmpty(scene)) {
            return null;
        }
        final String appId = AppConfig.getAppId();
        final String userId = PhotonIMHelper.getUserId();
        final String userToken = PhotonIMHelper.getUserToken();
        Logger.debug("", "PhotonIMApi.syncHistoryMessagesFromServer:" + appId + " userId:" + userId);
        // A non-positive page size falls back to 50.
        if (index <= 0) {
            index = 50;
        }
        // A raw Map lets Gson mix string and number values, so start, end and size are serialized
        // as JSON numbers.
        Map paramMap = new HashMap();
        paramMap.put("appId", appId);
        paramMap.put("", userId);
        paramMap.put("", scene);
        paramMap.put("nextKey", "");
        paramMap.put("startTimeStamp", start);
        paramMap.put("endTimeStamp", end);
        paramMap.put("size", index);

        String json = new Gson().toJson(paramMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        // This single timestamp feeds both the signed string and the timestamp header.
        long timestamp = System.currentTimeMillis();
        String url = getInstance().getUserHost();
        // Type 2 selects the group host; every other type keeps the user host.
        if (type == 2) {
            url = getInstance().getGroupHost();
        }
        String customHttpHost = PhotonIMHelper.getHttpReqHost();
        // A custom host replaces the provider host, forces https and appends the provider's path
        // field; type 2 again picks the group path.
        if (!TextUtils.isEmpty(customHttpHost)) {
            url = "https://" + customHttpHost + getInstance().userMsgListPath;
            if (type == 2) {
                url = "https://" + customHttpHost + getInstance().groupMsgListPath;
            }
            Logger.debug("", "custom req host -->" + url);
        }
        return new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .header("appId", appId)
                .header("sign", SignUtils.sign(appId + userToken + timestamp))
                .header("timestamp", String.valueOf(timestamp))
                .header("userId", userId)
                .post(requestBody)
                .build();

    }
}
