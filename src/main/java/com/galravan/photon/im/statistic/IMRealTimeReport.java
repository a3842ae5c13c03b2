package com.galravan.photon.im.statistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The batch of indicator logs the stat endpoint takes in one real-time POST. */
public class IMRealTimeReport {
    /**
     * Never replaced. getLogs hands out this live list, and callers add their entries to it
     * directly.
     */
    private final List<LogsBean> logs = new ArrayList<>();

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * One entry of the batch, with the same three fields as IMPeriodicReport.
     */
    public static class LogsBean {
        private String indicator;
        private long time;
        private Map<String, Object> attributes;

        public void setIndicator(String indicator) {
            this.indicator = indicator;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setAttributes(Map<String, Object> attributes) {
            this.attributes = attributes;
        }
    }
}
