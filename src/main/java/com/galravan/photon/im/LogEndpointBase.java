package com.galravan.photon.im;

/**
 * Base of the IM statistics-log endpoints (ApLogEndpoint, HwApLogEndpoint): keeps the hash, app id,
 * version and mp that the realtime and periodic log URLs were built from.
 */
public abstract class LogEndpointBase {
    protected String hash;
    protected String appId;
    protected String version;
    protected String mp;

    public void configure(String hash, String appId, String v, String mp) {
        this.hash = hash;
        this.appId = appId;
        this.version = v;
        this.mp = mp;
    }

    public abstract String getRealtimeLogUrl();

    public abstract String getPeriodicLogUrl();
}
