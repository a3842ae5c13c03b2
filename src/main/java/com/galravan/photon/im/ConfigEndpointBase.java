package com.galravan.photon.im;

/**
 * Base of the IM trace-config endpoints (ApConfigEndpoint on the API host, HwApConfigEndpoint on
 * the hw host): keeps the app id, hp and version that the URLs were built from. hasError is set
 * once a trace report failed; PhotonPrefs then turns on error-only trace reporting.
 */
public abstract class ConfigEndpointBase {
    static volatile boolean hasError;

    protected String appId;
    protected String hp;
    protected String version;

    public void configure(String appId, String hp, String version) {
        this.appId = appId;
        this.hp = hp;
        this.version = version;
    }

    public abstract String getMlogUrl();

    public abstract String getConfigUrl();
}
