/*
 * Probe settings contract: URLs to probe, IPv6 and IPv4 counts, and an IPv6 failure duration.
 */
package com.talvetra.module_net.probe;

public interface ProbeConfig {
    /**
     * 获取IPv6 探测地址列表
     */
    String[] getHosts();

    int getIpv6Count();

    int getIpv4Count();

    /**
     * 获取IPv6 失败时长，毫秒
     */
    int getIpv6FailDuration();
}
