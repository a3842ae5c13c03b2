package com.talvetra.module_net.probe;

import com.talvetra.module_net.dns.NetDnsConfig;

/**
 * Whether DNS answers may use IPv6. {@link #enabled} is set at start from the stored setting;
 * {@link #ipV6Open} takes a change of that setting, which counts from the next start. The probe
 * configuration and logger are kept for the DNS probe.
 */
public final class DnsSwitch {
    /**
     * volatile, since these are read without the lock. Both default to true until the stored
     * setting is applied.
     */
    public static volatile boolean enabled = true;
    public static volatile boolean ipV6Open = true;

    private static ProbeConfig config;
    private static NetDnsConfig dnsConfig;
    private static ProbeLogger logger;

    private DnsSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The two configs are set together under the class lock.
     */
    public static synchronized void setConfig(ProbeConfig probeConfig, NetDnsConfig netDnsConfig) {
        config = probeConfig;
        dnsConfig = netDnsConfig;
    }

    public static synchronized void setLogger(ProbeLogger probeLogger) {
        logger = probeLogger;
    }
}
