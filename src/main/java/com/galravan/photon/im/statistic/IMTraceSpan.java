package com.galravan.photon.im.statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * One trace record of the IM connection (ping, pong, auth, send, receive...): who, what, when,
 * and its annotations. Written as JSON to the trace log that the trace endpoint uploads.
 */
public class IMTraceSpan {
    private String userId;
    private String name;
    private long time;
    private Map<String, Object> annotations = new HashMap<>();

    public IMTraceSpan(String userId, String name) {
        this.userId = userId;
        this.name = name;
        // The span's time is its creation time in epoch milliseconds, not the time it is written
        // out.
        this.time = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAnnotations() {
        return annotations;
    }

    /**
     * Replaces the map the constructor made; a null argument is stored as given.
     */
    public void setAnnotations(Map<String, Object> annotations) {
        this.annotations = annotations;
    }
}
