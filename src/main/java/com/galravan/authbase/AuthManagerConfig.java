/*
 * Holds fixed authentication settings: an app id, a context, a timeout, a log switch and three
 * id/key string pairs named cmcc, ctcc and cucc. Instances come only from Builder. Its build()
 * checks the required fields and passes itself to the private constructor, which copies every
 * field. There are getters but no setters, so a built config cannot change.
 */
package com.galravan.authbase;

import android.content.Context;
import android.text.TextUtils;

public class AuthManagerConfig {
    private Context context;
    private String appId;
    private int timeOut;
    private boolean logOpen;

    /**
     * These six strings are optional: build() never checks them, so their getters may return null.
     */
    private String ctccAppId;
    private String ctccAppKey;
    private String cmccAppId;
    private String cmccAppKey;
    private String cuccAppId;
    private String cuccAppKey;

    public String getCmccAppId() {
        return cmccAppId;
    }

    public String getCmccAppKey() {
        return cmccAppKey;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isLogOpen() {
        return logOpen;
    }

    public Context getContext() {
        return context;
    }

    public String getCtccAppId() {
        return ctccAppId;
    }

    public String getCtccAppKey() {
        return ctccAppKey;
    }

    public String getCuccAppId() {
        return cuccAppId;
    }

    public String getCuccAppKey() {
        return cuccAppKey;
    }

    public String getAppId() {
        return appId;
  }


    /**
     * Private so that build() is the only way in, which means appId, context and timeOut have
     * always been validated first.
     */
    private AuthManagerConfig(Builder builder) {
        this.appId = builder.appId;
        this.cmccAppId = builder.cmccAppId;
        this.cmccAppKey = builder.cmccAppKey;
        this.ctccAppId = builder.ctccAppId;
        this.ctccAppKey = builder.ctccAppKey;
        this.cuccAppId = builder.cuccAppId;
        this.cuccAppKey = builder.cuccAppKey;
        this.timeOut = builder.timeOut;
        this.logOpen = builder.logOpen;
        // Only the application context is kept, so the config does not hold on to an Activity the
        // caller may have passed. build() has already rejected a null context.
        context = builder.context.getApplicationContext();
    }

    public static final class Builder {
        private String appId;
        private Context context;
        /**
         * Defaults to 8 * 1000 = 8000 when timeOut() is never called.
         */
        private int timeOut = 8 * 1000;
        private boolean logOpen;

        private String ctccAppId;
        private String ctccAppKey;
        private String cmccAppId;
        private String cmccAppKey;
        private String cuccAppId;
        private String cuccAppKey;

        /**
         * Setters return this so that calls can be chained. They do no checks, so bad values
         * surface only at build().
         */
        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder logOpen(boolean logOpen) {
            this.logOpen = logOpen;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Checks run in the order appId, context, timeOut, and the first failure throws
         * IllegalStateException. A null or empty appId, a missing context, or a timeout of 0 or
         * below fails; timeOut(0) gives "timeout error:0".
         */
        public AuthManagerConfig build() {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalStateException("appId must't be null");
            }
            if (this.context == null) {
                throw new IllegalStateException("context must't be null");
            }
            if (this.timeOut <= 0) {
                throw new IllegalStateException("timeout error:" + timeOut);
            }
            return new AuthManagerConfig(this);
        }

        public Builder cmccAppId(String cmccAppId) {
            this.cmccAppId = cmccAppId;
            return this;
        }

        public Builder cmccAppKey(String cmccAppKey) {
            this.cmccAppKey = cmccAppKey;
            return this;
        }

        public Builder ctccAppId(String ctccAppId) {
            this.ctccAppId = ctccAppId;
            return this;
        }

        public Builder ctccAppKey(String ctccAppKey) {
            this.ctccAppKey = ctccAppKey;
            return this;
        }

        public Builder cuccAppId(String cuccAppId) {
            this.cuccAppId = cuccAppId;
            return this;
        }

        public Builder cuccAppKey(String cuccAppKey) {
            this.cuccAppKey = cuccAppKey;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
