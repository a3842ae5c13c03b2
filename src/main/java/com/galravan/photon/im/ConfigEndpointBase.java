package com.galravan.photon.im;

import com.galravan.photon.im.statistic.IMTraceSpan;
import com.galravan.photon.im.statistic.StatisticManager;
import com.galravan.photon.im.util.Logger;
import com.google.gson.Gson;
import com.mm.mmfile.MMFileFacade;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Base of the IM trace-config endpoints (ApConfigEndpoint on the API host, HwApConfigEndpoint on
 * the hw host): keeps the app id, hp and version that the URLs were built from. hasError is set
 * once a trace report failed; PhotonPrefs then turns on error-only trace reporting.
 * getInstance answers the endpoint of the current IM server type. Trace spans are written as JSON
 * lines to the "PIM_TRACE" log while trace reporting is on; startReport fetches the trace config
 * and uploads that log to the mlog URL every hour until stop.
 */
public abstract class ConfigEndpointBase {
    /**
     * Static, so it is shared by both endpoint types. Any non-zero traceResult code or any
     * reportEvent sets it, and nothing here clears it.
     */
    static volatile boolean hasError;
    private static final Gson GSON = new Gson();
    /**
     * One worker thread for both endpoint types, so upload rounds never overlap.
     */
    private static final ScheduledExecutorService REPORTER = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static and guarded by the class lock in startReport and stop, so only one upload loop runs,
     * whichever endpoint started it.
     */
    private static ScheduledFuture<?> reportTask;

    protected String appId;
    protected String hp;
    protected String version;
    protected String token;
    protected String userId;

    public static ConfigEndpointBase getInstance() {
        // Server type 1 selects the hw host; every other value falls back to the API endpoint.
        if (PhotonIMHelper.getIMServerType() == 1) {
            return HwApConfigEndpoint.getInstance();
        }
        return ApConfigEndpoint.getInstance();
    }

    public void configure(String appId, String hp, String version) {
        this.appId = appId;
        this.hp = hp;
        this.version = version;
    }

    public abstract String getMlogUrl();

    public abstract String getConfigUrl();

    public void setUserInfo(String token, String appId, String userId) {
        this.token = token;
        this.appId = appId;
        this.userId = userId;
    }

    public IMTraceSpan createSpan(String userId, String name) {
        return new IMTraceSpan(userId, name);
    }

    public static void report(IMTraceSpan span) {
        // Checked at each write, so turning reporting off stops new lines at once; spans made
        // while it is off are dropped, not buffered.
        if (PhotonPrefs.isTraceReportEnabled()) {
            MMFileFacade.write(StatisticManager.TRACE, GSON.toJson(span));
        }
    }

    public void traceEvent(String userId, String event, String host, int port) {
        traceEventWithReason(userId, event, host, port, null);
    }

    public void traceEventWithReason(String userId, String event, String host, int port, String reason) {
        IMTraceSpan span = createSpan(userId, event);
        Map<String, Object> annotations = span.getAnnotations();
        annotations.put("ap", host + ":" + port);
        if (reason != null) {
            annotations.put("reason", reason);
        }
        report(span);
    }

    public void traceSend(String msgId, String event, String type, boolean authed, boolean resend) {
        IMTraceSpan span = createSpan(userId, event);
        span.getAnnotations().put("msg_id", msgId);
        span.getAnnotations().put("msg_type", type);
        span.getAnnotations().put("auth_state", authed);
        span.getAnnotations().put("resend", resend);
        report(span);
    }

    public void traceReceive(String msgId, String event, String type) {
        IMTraceSpan span = createSpan(userId, event);
        span.getAnnotations().put("msg_id", msgId);
        span.getAnnotations().put("msg_type", type);
        report(span);
    }

    public void traceResult(String msgId, String event, int code, String msg) {
        // Only 0 counts as success; any other code marks an error.
        if (code != 0) {
            hasError = true;
        }
        IMTraceSpan span = createSpan(userId, event);
        span.getAnnotations().put("msg_id", msgId);
        span.getAnnotations().put("ec", code);
        span.getAnnotations().put("em", msg);
        report(span);
    }

    /** A failure of the trace machinery itself: recorded, and error-only reporting may start. */
    public void reportEvent(String userId, String event, String msg) {
        hasError = true;
        IMTraceSpan span = createSpan(userId, event);
        span.getAnnotations().put("em", msg);
        report(span);
    }

    public void startReport() {
        synchronized (ConfigEndpointBase.class) {
            // While a task is scheduled a second call does nothing; stop must run first for a
            // restart.
            if (reportTask != null) {
                return;
            }
            reportTask = REPORTER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // With no log dir yet, the whole round, config fetch included, is skipped
                    // until the next hour.
                    if (StatisticManager.getLogDir() == null) {
                        return;
                    }
                    // The URLs and token are read at each run, so later setUserInfo values apply
                    // from the next round.
                    JsonUtil.fetchTraceConfig(getConfigUrl(), token);
                    JsonUtil.uploadTraceLog(getMlogUrl(), StatisticManager.getLogDir().getAbsolutePath(), StatisticManager.TRACE, token);
                }
            }, 0, 1, TimeUnit.HOURS);
        }
        // Logged even when the call was a no-op because a task already existed.
        Logger.info("PIM_TRACE", "trace report started");
    }

    public static void stop() {
        synchronized (ConfigEndpointBase.class) {
            if (reportTask != null) {
                // false lets a round already running finish; only later rounds are dropped.
                reportTask.cancel(false);
                reportTask = null;
            }
        }
    }
}
