/*
 * Singleton that builds the mlog and config HTTPS URLs from the API trace base in DomainConfig
 * when configure runs. Until then both getters return empty strings, so configure must be called
 * before the URLs are used.
 */
package com.galravan.photon.im;

public class ApConfigEndpoint extends ConfigEndpointBase {
    private static ApConfigEndpoint instance;
    private String configUrl;
    private String mlogUrl;

    @Override
    public final void configure(String appId, String hp, String version) {
        super.configure(appId, hp, version);
        this.mlogUrl = "https://" + DomainConfig.getInstance().apiTraceBase + hp + "/" + version + "/mlog";
        this.configUrl = "https://" + DomainConfig.getInstance().apiTraceBase + hp + "/" + version + "/config";
    }

    /**
     * Creates the single instance lazily, checking again under the class lock so two threads
     * cannot both construct it.
     */
    public static ApConfigEndpoint getInstance() {
        if (instance == null) {
            synchronized (ApConfigEndpoint.class) {
                if (instance == null) {
                    instance = new ApConfigEndpoint();
                }
            }
        }
        return instance;
    }

    ApConfigEndpoint() {
        this.mlogUrl = "";
        this.configUrl = "";
    }

    @Override
    public final String getMlogUrl() {
        return this.mlogUrl;
    }

    @Override
    public final String getConfigUrl() {
        return this.configUrl;
    }
}
