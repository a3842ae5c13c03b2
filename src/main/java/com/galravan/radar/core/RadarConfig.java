/*
 * Holds the settings for Radar setup, built through the nested Builder: callers set optional
 * values fluently on the Builder, then build copies every Builder field into a new RadarConfig.
 * After construction only userId can change, through the package-private setUserId; all other
 * values are read through getters. Unset values stay null or false, except appVersionCode, which
 * is -1, and monitorFragment, which is true.
 */
package com.galravan.radar.core;

import android.content.Context;

import com.mm.rifle.IPageNameProvider;

public class RadarConfig {

    private Context context;

    private String appId;

    private String userId;

    private String channel;

    private long appVersionCode;

    private String appVersionName;

    private Kit[] kits;

    private boolean monitorFragment;

    private IPageNameProvider pageNameProvider;

    private ILog logImpl;

    private boolean forceTurnOn;

    private boolean printDebugLog;

    private boolean analyzeLeakForeground;

    private boolean analyzeLagForeground;

    private boolean forceTurnOnANR;

    private boolean isBetaVersion;

    private RadarConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        // Goes through setUserId rather than direct assignment, the same path later user id
        // changes take.
        setUserId(builder.userId);
        channel = builder.channel;
        appVersionCode = builder.appVersionCode;
        appVersionName = builder.appVersionName;
        // The array reference is kept as is, so a caller that passed its own array to kits and
        // later changes it also changes this config.
        kits = builder.kits;
        pageNameProvider = builder.pageNameProvider;
        logImpl = builder.logImpl;
        forceTurnOn = builder.forceTurnOn;
        printDebugLog = builder.printDebugLog;
        analyzeLeakForeground = builder.analyzeLeakForeground;
        analyzeLagForeground = builder.analyzeLagForeground;
        monitorFragment = builder.monitorFragment;
        forceTurnOnANR = builder.forceTurnOnANR;
        isBetaVersion = builder.isBetaVersion;
    }

    /**
     * 允许用户userId变更
     *
     * @param userId 用户id
     */
    void setUserId(String userId) {
        // Package-private, so only classes in com.galravan.radar.core can change the id after the
        // config is built; no null check is made.
        this.userId = userId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it reach this config and any
     * other config built from the same Builder.
     */
    public Kit[] getKits() {
        return kits;
    }

    public boolean isMonitorFragment() {
        return monitorFragment;
    }

    public IPageNameProvider getPageNameProvider() {
        return pageNameProvider;
    }

    public ILog getLogImpl() {
        return logImpl;
    }

    public boolean isForceTurnOn() {
        return forceTurnOn;
    }

    public boolean isPrintDebugLog() {
        return printDebugLog;
    }

    public boolean isAnalyzeLeakForeground() {
        return analyzeLeakForeground;
    }

    public boolean isForceTurnOnANR() {
        return forceTurnOnANR;
    }

    public boolean isAnalyzeLagForeground() {
        return analyzeLagForeground;
    }

    public boolean isBetaVersion() {
        return isBetaVersion;
    }

    public static final class Builder {

        private Context context;

        private String appId;

        private String userId;

        private String channel;

        /**
         * Stays -1 when appVersionCode is never called on the Builder.
         */
        private long appVersionCode = -1;

        private String appVersionName;

        private Kit[] kits;

        /**
         * Fragment monitoring is on unless monitorFragment(false) is called; every other flag
         * starts false.
         */
        private boolean monitorFragment = true;

        private IPageNameProvider pageNameProvider;

        private ILog logImpl;

        private boolean forceTurnOn;

        private boolean printDebugLog;

        private boolean analyzeLeakForeground;

        private boolean analyzeLagForeground;

        private boolean forceTurnOnANR;

        private boolean isBetaVersion;

        public Builder(Context context, String appId) {
            // Only the application context is kept, so a passed Activity is not held by the
            // config; a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
            this.appId = appId;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder appVersionCode(long appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder appVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        /**
         * Varargs: kits(a, b) stores a new two-element array, kits() stores an empty one, and
         * passing an explicit array stores that same array.
         */
        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder pageNameProvider(IPageNameProvider pageNameProvider) {
            this.pageNameProvider = pageNameProvider;
            return this;
        }

        public Builder logImpl(ILog logImpl) {
            this.logImpl = logImpl;
            return this;
        }

        public Builder forceTurnOn(boolean forceTurnOn) {
            this.forceTurnOn = forceTurnOn;
            return this;
        }

        public Builder printDebugLog(boolean printDebugLog) {
            this.printDebugLog = printDebugLog;
            return this;
        }

        public Builder analyzeLeakForeground(boolean analyzeLeakForeground) {
            this.analyzeLeakForeground = analyzeLeakForeground;
            return this;
        }

        public Builder analyzeLagForeground(boolean analyzeLagForeground) {
            this.analyzeLagForeground = analyzeLagForeground;
            return this;
        }

        public Builder monitorFragment(boolean monitorFragment) {
            this.monitorFragment = monitorFragment;
            return this;
        }

        public Builder forceTurnOnANR(boolean forceTurnOnANR) {
            this.forceTurnOnANR = forceTurnOnANR;
            return this;
        }

        public Builder isBetaVersion(boolean isBetaVersion) {
            this.isBetaVersion = isBetaVersion;
            return this;
        }

        /**
         * Each call makes a new RadarConfig from the Builder's current values, so one Builder can
         * yield several configs, and they share the kits array.
         */
        public RadarConfig build() {
            return new RadarConfig(this);
        }
    }
}
