package com.galravan.photon.im;

import android.text.TextUtils;

import com.galravan.photon.im.statistic.IMPeriodicReport;
import com.galravan.photon.im.statistic.IMRealTimeReport;
import com.galravan.photon.im.statistic.StatisticManager;
import com.galravan.photon.im.util.HttpClientHolder;
import com.galravan.photon.im.util.NetworkUtil2;
import com.google.gson.Gson;
import com.mm.mmfile.MMFileFacade;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the IM statistics-log endpoints (ApLogEndpoint, HwApLogEndpoint): keeps the hash, app id,
 * version and mp that the realtime and periodic log URLs were built from.
 * getInstance answers the endpoint of the current IM server type. The server's stat config
 * (statEnabled, indicators, real-time or periodic) decides what is recorded: real-time logs are
 * POSTed in a batch at once, periodic ones go to the "PIM_REPORT" log and are POSTed every
 * reportPeriod seconds. Nothing is recorded before a user is attached (active).
 */
public abstract class LogEndpointBase {
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * One worker shared by all instances, so periodic uploads run one after another.
     */
    private static final ScheduledExecutorService REPORTER = Executors.newSingleThreadScheduledExecutor();

    protected String hash;
    protected String appId;
    protected String version;
    protected String mp;

    public volatile boolean active;
    public volatile boolean statEnabled;
    public volatile boolean realTimeEnabled;
    public volatile boolean periodicEnabled;
    public volatile List<String> indicators;
    /**
     * In seconds. It is read only when startPeriodicReport schedules, so a new period needs a new
     * call.
     */
    public volatile int reportPeriod = 60;
    public final IMRealTimeReport realTimeReport = new IMRealTimeReport();

    private String token;
    private String userId;
    private String publicIp;
    private ScheduledFuture<?> periodicTask;

    public static LogEndpointBase getInstance() {
        if (PhotonIMHelper.getIMServerType() == 1) {
            return HwApLogEndpoint.getInstance();
        }
        return ApLogEndpoint.getInstance();
    }

    public void configure(String hash, String appId, String v, String mp) {
        this.hash = hash;
        this.appId = appId;
        this.version = v;
        this.mp = mp;
    }

    public abstract String getRealtimeLogUrl();

    public abstract String getPeriodicLogUrl();

    public void setConnectionInfo(String token, String appId, String userId, String publicIp) {
        // A null argument keeps the previous value, so callers can update one field alone.
        if (token != null) this.token = token;
        if (appId != null) this.appId = appId;
        if (userId != null) this.userId = userId;
        if (publicIp != null) this.publicIp = publicIp;
    }

    /** The attributes every indicator log carries, with the measured cost in ms. */
    public Map<String, Object> buildAttributes(long cost) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("user_id", userId);
        attributes.put("net_type", NetworkUtil2.getNetworkType());
        attributes.put("cost", cost);
        // The key is left out, not sent as null, until the public IP is known.
        if (publicIp != null) {
            attributes.put("public_ip", publicIp);
        }
        return attributes;
    }

    public void reportConnect(String status, long duration) {
        // A null or empty indicators list records every indicator; otherwise "im-connect-ap" must
        // be listed.
        if (!statEnabled || !active || (indicators != null && !indicators.isEmpty() && !indicators.contains("im-connect-ap"))) {
            return;
        }
        Map<String, Object> attributes = buildAttributes(duration);
        attributes.put("success", status);
        if (realTimeEnabled) {
            IMRealTimeReport.LogsBean bean = new IMRealTimeReport.LogsBean();
            bean.setIndicator("im-connect-ap");
            bean.setTime(System.currentTimeMillis());
            bean.setAttributes(attributes);
            synchronized (realTimeReport) {
                // Capped at 1000: the oldest log is dropped first, so memory stays bounded while
                // uploads fail.
                if (realTimeReport.getLogs().size() >= 1000) {
                    realTimeReport.getLogs().remove(0);
                }
                realTimeReport.getLogs().add(bean);
            }
            // Each add triggers a POST of the whole batch collected so far.
            reportRealTime();
        }
        if (periodicEnabled) {
            IMPeriodicReport report = new IMPeriodicReport();
            report.setIndicator("im-connect-ap");
            report.setTime(System.currentTimeMillis());
            report.setAttributes(attributes);
            MMFileFacade.write(StatisticManager.REPORT, new Gson().toJson(report));
        }
    }

    /** POSTs the collected real-time logs; they are cleared once the server accepts them. */
    public void reportRealTime() {
        String url = getRealtimeLogUrl();
        // With no URL, or nothing to send, the logs stay for the next call.
        if (TextUtils.isEmpty(url) || realTimeReport.getLogs().isEmpty()) {
            return;
        }
        String body;
        // Serialized under the same lock as the adds, so the body is one consistent snapshot.
        synchronized (realTimeReport) {
            body = new Gson().toJson(realTimeReport);
        }
        // A null token is sent as an empty Token header.
        Request request = new Request.Builder().url(url).header("Token", token == null ? "" : token)
                .post(RequestBody.create(JSON, body)).build();
        HttpClientHolder.getClient().newCall(request).enqueue(new JsonUtil$3(realTimeReport));
    }

    public void startPeriodicReport() {
        synchronized (this) {
            // A new call restarts with the current reportPeriod; false lets a running upload
            // finish.
            if (periodicTask != null) {
                periodicTask.cancel(false);
            }
            periodicTask = REPORTER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    uploadPeriodicFiles();
                }
            }, reportPeriod, reportPeriod, TimeUnit.SECONDS);
        }
    }

    private void uploadPeriodicFiles() {
        String url = getPeriodicLogUrl();
        File dir = StatisticManager.getLogDir();
        if (TextUtils.isEmpty(url) || dir == null) {
            return;
        }
        // Flushed first, so lines still buffered reach the file before it is read.
        MMFileFacade.flush(StatisticManager.REPORT);
        File[] files = dir.listFiles();
        // listFiles answers null when the dir is missing or unreadable.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Every file whose name starts with the REPORT prefix is sent in its own request.
            if (!file.getName().startsWith(StatisticManager.REPORT)) {
                continue;
            }
            Request request = new Request.Builder().url(url).header("Token", token == null ? "" : token)
                    .post(RequestBody.create(MediaType.parse("text/plain"), file)).build();
            HttpClientHolder.getClient().newCall(request).enqueue(new JsonUtil$4(file));
        }
    }
}
