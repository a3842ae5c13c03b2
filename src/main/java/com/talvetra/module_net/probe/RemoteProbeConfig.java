/*
 * ProbeConfig backed by PreferenceCache. Each getter first lets the Robust PatchProxy supply a
 * patched value, then reads one stored key and falls back to a built-in default.
 */
package com.talvetra.module_net.probe;

import android.text.TextUtils;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RemoteProbeConfig implements ProbeConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String[] getHosts() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7826, new Class[0], String[].class);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        // The stored value is a single comma-separated string that defaults to two URLs. split
        // does not trim, so "a, b" yields "a" and " b". An empty stored value returns null instead
        // of an empty array.
        String hostsCache = (String) PreferenceCache.getInstance().get("key_ipv6_probe_host", "http://probe1.example/check,http://probe2.example/check");
        if (!TextUtils.isEmpty(hostsCache)) {
            return hostsCache.split(",");
        }
        return null;
    }

    @Override
    public int getIpv6Count() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7827, new Class[0], int.class);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Defaults to 1 when the key is unset.
        return (int) PreferenceCache.getInstance().get("key_ipv6_count", 1);
    }

    @Override
    public int getIpv4Count() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7828, new Class[0], int.class);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Defaults to 10, unlike the 6 returned by DefaultProbeConfig.
        return (int) PreferenceCache.getInstance().get("key_ipv4_count", 10);
    }

    @Override
    public int getIpv6FailDuration() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7829, new Class[0], int.class);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Stored in seconds and converted to milliseconds, so the default 600 gives 600,000 ms (10
        // minutes). Stored values above 2,147,483 seconds overflow int when multiplied by 1000.
        return (int) PreferenceCache.getInstance().get("key_ipv6_fail_duration", 600) * 1000;
    }
}
