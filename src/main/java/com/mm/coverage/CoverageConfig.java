/*
 * Holds coverage-recording settings assembled through the nested Builder. Each Builder setter
 * stores one value and returns the builder for chaining. build copies the builder's values into a
 * new CoverageConfig through the private constructor, which is the only way to create one. Builder
 * defaults are upload off, debug off, recordAudio true, a duration of 3 * 60 and a size cap of 10
 * * 1024 * 1024 bytes.
 */
package com.mm.coverage;

import com.mm.coverage.bootstrap.CoverageListener;

/**
 * 代码覆盖率统计相关配置。
 */
public class CoverageConfig {
    /**
     * Static and mutable, so one value is shared by the whole class; the Builder does not set it.
     */
    public static String defaultRootDir = "/mnt/sdcard/";

    private String path;
    private String fileName;
    private String fileSuffix;
    private String subDir;
    private long maxDuration;
    private long maxSize;
    private Boolean enableUpload;
    private Boolean enabled;
    private CoverageListener callback;
    private Boolean debug;
    private String misakaId;
    private String appCode;
    private String appVersion;
    private int maxReserveDays;
    private boolean enableLeakCanary;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private CoverageConfig(Builder builder) {
        this.fileName = builder.fileName;
        this.fileSuffix = builder.fileSuffix;
        this.subDir = builder.subDir;
        this.enableUpload = builder.enableUpload;
        this.maxDuration = builder.maxDuration;
        this.path = builder.path;
        // enabled takes the builder's recordAudio value, which defaults to true. A config is
        // therefore enabled unless setRecordAudio was called with false, and it holds null if
        // setRecordAudio was passed null.
        setEnabled(builder.recordAudio);
        this.maxSize = builder.maxSize;
        this.callback = builder.callback;
        this.debug = builder.debug;
        this.misakaId = builder.misakaId;
        this.appCode = builder.appCode;
        this.appVersion = builder.appVersion;
        this.maxReserveDays = builder.maxReserveDays;
        this.enableLeakCanary = builder.enableLeakCanary;
    }

    /**
     * 代码覆盖率统计相关配置。
     */
    public static class Builder {

        private String fileName;
        private String fileSuffix;
        private String subDir;
        private Boolean enableUpload = false;
        /**
         * Defaults to 180, with no unit stated; setMaxDuration replaces it with an int value.
         */
        private long maxDuration = 3 * 60;
        public String path;
        private Boolean recordAudio = true;
        /**
         * 10 * 1024 * 1024 = 10485760 bytes, the same value that setMaxSizeMb(10) produces.
         */
        private long maxSize = 10 * 1024 * 1024;
        private CoverageListener callback;
        private Boolean debug = false;
        private String misakaId;
        private String appCode;
        private String appVersion;
        /**
         * maxReserveDays and enableLeakCanary keep the Java defaults of 0 and false unless they
         * are set.
         */
        private int maxReserveDays;
        private boolean enableLeakCanary;

        /**
         * path is the only value required up front; every other setting falls back to the defaults
         * above.
         */
        public Builder(String path) {
            this.path = path;
        }

        /** The id that the recorded coverage is filed under. */
        public Builder MisakaId(String misakaId) {
            this.misakaId = misakaId;
            return this;
        }

        public Builder appCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /** In bytes, unlike setMaxSizeMb. */
        public Builder maxFileSize(long maxFileSize) {
            this.maxSize = maxFileSize;
            return this;
        }

        public Builder maxReserveDays(int maxReserveDays) {
            this.maxReserveDays = maxReserveDays;
            return this;
        }

        public Builder enableLeakCanary(boolean enableLeakCanary) {
            this.enableLeakCanary = enableLeakCanary;
            return this;
        }

        public Builder enableDebugLog(boolean enableDebugLog) {
            // An alias for setDebug. Because the argument is a primitive boolean, this route can
            // never store null.
            return setDebug(enableDebugLog);
        }

        public Builder enableUpload(boolean enableUpload) {
            // An alias for setEnableUpload that takes a primitive boolean, so it cannot store
            // null.
            return setEnableUpload(enableUpload);
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setSubDir(String subDir) {
            this.subDir = subDir;
            return this;
        }

        /**
         * Takes a boxed Boolean, so unlike enableUpload it can store null.
         */
        public Builder setEnableUpload(Boolean enableUpload) {
            this.enableUpload = enableUpload;
            return this;
        }

        public Builder setRecordAudio(Boolean recordAudio) {
            this.recordAudio = recordAudio;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setMaxSizeMb(int maxSizeMb) {
            // The multiplication is done in int arithmetic and then widened to long. For example,
            // 5 gives 5 * 1024 * 1024 = 5242880 bytes.
            this.maxSize = maxSizeMb * 1024 * 1024; //转换为byte
            return this;
        }

        public Builder setDebug(Boolean debug) {
            this.debug = debug;
            return this;
        }

        public CoverageConfig build() {
            // Each call creates a new CoverageConfig from the builder's current values, so one
            // builder can produce several configs that share the same callback reference.
            return new CoverageConfig(this);
        }
    }
}
