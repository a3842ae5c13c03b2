package com.talvetra.mmdns;

/**
 * Stand-in for the configuration type of the vendor's MMDNS HTTP-DNS SDK (not served by any
 * registry). An app subclasses it to name its app id and to tell whether the network is up; the
 * other values were sent to the vendor's DNS server, which is not here, and are kept only so the
 * app's subclasses can override them.
 */
public abstract class IMDDNSConfig {
    public String getAppId() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String getUid() {
        return "";
    }

    public String getLng() {
        return "";
    }

    public String getLat() {
        return "";
    }

    public String getUserAgent() {
        return "";
    }

    public String getKeyStoreSha1() {
        return "";
    }

    public String getPreHosts() {
        return "";
    }

    public String getDefaultLocalDNSConfigs() {
        return "";
    }

    public boolean isNetworkAvailable() {
        return true;
    }

    public String getNetworkType() {
        return "";
    }
}
