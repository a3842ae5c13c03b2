/*
 * Singleton that builds realtime and periodic log upload URLs from the stat bases in DomainConfig.
 * Both URLs stay empty strings until configure runs.
 */
package com.galravan.photon.im;

public class ApLogEndpoint extends LogEndpointBase {
    private static ApLogEndpoint instance;
    private String realtimeLogUrl;
    private String periodicLogUrl;

    @Override
    public final void configure(String hash, String appId, String v, String mp) {
        super.configure(hash, appId, v, mp);
        this.realtimeLogUrl = "https://" + DomainConfig.getInstance().apRealtimeBase + appId + "/" + v + "/log";
        this.periodicLogUrl = "https://" + DomainConfig.getInstance().apPeriodicBase + appId + "/" + v + "/log";
    }

    public static ApLogEndpoint getInstance() {
        if (instance == null) {
            synchronized (ApLogEndpoint.class) {
                if (instance == null) {
                    instance = new ApLogEndpoint();
                }
            }
        }
        return instance;
    }

    ApLogEndpoint() {
        this.realtimeLogUrl = "";
        this.periodicLogUrl = "";
    }

    @Override
    public final String getPeriodicLogUrl() {
        return this.periodicLogUrl;
    }

    @Override
    public final String getRealtimeLogUrl() {
        return this.realtimeLogUrl;
    }
}
