package com.kwai.koom.javaoom.monitor;

import com.kwai.koom.base.MonitorConfig;

/**
 * Stand-in for KOOM's Java OOM monitor config: the thresholds and uploaders the app sets, kept
 * as given.
 */
public final class OOMMonitorConfig extends MonitorConfig {
    public final int threadThreshold;
    public final int fdThreshold;
    public final long vssSizeThreshold;
    public final int maxOverThresholdCount;
    public final int analysisMaxTimesPerVersion;
    public final long analysisPeriodPerVersion;
    public final long loopInterval;
    public final boolean enableHprofDumpAnalysis;
    public final OOMReportUploader reportUploader;
    public final OOMHprofUploader hprofUploader;

    private OOMMonitorConfig(Builder b) {
        threadThreshold = b.threadThreshold;
        fdThreshold = b.fdThreshold;
        vssSizeThreshold = b.vssSizeThreshold;
        maxOverThresholdCount = b.maxOverThresholdCount;
        analysisMaxTimesPerVersion = b.analysisMaxTimesPerVersion;
        analysisPeriodPerVersion = b.analysisPeriodPerVersion;
        loopInterval = b.loopInterval;
        enableHprofDumpAnalysis = b.enableHprofDumpAnalysis;
        reportUploader = b.reportUploader;
        hprofUploader = b.hprofUploader;
    }

    public static final class Builder {
        private int threadThreshold;
        private int fdThreshold;
        private long vssSizeThreshold;
        private int maxOverThresholdCount;
        private int analysisMaxTimesPerVersion;
        private long analysisPeriodPerVersion;
        private long loopInterval;
        private boolean enableHprofDumpAnalysis;
        private OOMReportUploader reportUploader;
        private OOMHprofUploader hprofUploader;

        public Builder setThreadThreshold(int v) {
            threadThreshold = v;
            return this;
        }

        public Builder setFdThreshold(int v) {
            fdThreshold = v;
            return this;
        }

        public Builder setVssSizeThreshold(long v) {
            vssSizeThreshold = v;
            return this;
        }

        public Builder setMaxOverThresholdCount(int v) {
            maxOverThresholdCount = v;
            return this;
        }

        public Builder setAnalysisMaxTimesPerVersion(int v) {
            analysisMaxTimesPerVersion = v;
            return this;
        }

        public Builder setAnalysisPeriodPerVersion(long v) {
            analysisPeriodPerVersion = v;
            return this;
        }

        public Builder setLoopInterval(long v) {
            loopInterval = v;
            return this;
        }

        public Builder setEnableHprofDumpAnalysis(boolean v) {
            enableHprofDumpAnalysis = v;
            return this;
        }

        public Builder setReportUploader(OOMReportUploader v) {
            reportUploader = v;
            return this;
        }

        public Builder setHprofUploader(OOMHprofUploader v) {
            hprofUploader = v;
            return this;
        }

        /**
         * Fields that are never set stay 0, false or null here, unlike KOOM's own builder, which
         * gives them default values.
         */
        public OOMMonitorConfig build() {
            return new OOMMonitorConfig(this);
        }
    }
}
