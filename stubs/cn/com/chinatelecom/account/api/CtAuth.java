package cn.com.chinatelecom.account.api;

import android.content.Context;

/**
 * Stand-in for China Telecom's one-click login SDK (not served by any registry). There is no
 * carrier gateway here: every pre-login answers with a failure result, so the app falls back to
 * its other login ways.
 */
public final class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private TraceLogger logger;

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger traceLogger) {
        this.logger = traceLogger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (logger != null) {
            logger.info("CtAuth", "pre-login unavailable");
        }
        if (listener != null) {
            listener.onResult("{\"result\":-1,\"msg\":\"carrier login unavailable\"}");
        }
    }

    /** The carrier of the SIM; unknown here. */
    public String getOperatorType() {
        return "";
    }
}
