/*
 * Fixed ProbeConfig values: one probe URL, an IPv6 count of 1, an IPv4 count of 6, and an IPv6
 * failure duration of 900,000 ms (15 × 60 × 1000, i.e. 15 minutes).
 */
package com.talvetra.module_net.probe;

import com.meituan.robust.ChangeQuickRedirect;

public class DefaultProbeConfig implements ProbeConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String[] getHosts() {
        return new String[]{"http://203.0.113.163/nb/ping.txt"};
    }

    @Override
    public int getIpv6Count() {
        return 1;
    }

    @Override
    public int getIpv4Count() {
        return 6;
    }

    @Override
    public int getIpv6FailDuration() {
        return 15 * 60 * 1000;
    }
}
