package com.galravan.photon.im.statistic;

import java.util.Map;

/** One indicator log kept in the "PIM_REPORT" file until the periodic stat upload. */
public class IMPeriodicReport {
    private String indicator;
    private long time;
    /**
     * The map is kept by reference, so later changes to it show in the report.
     */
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
