/*
 * Resolves hostnames for the DNS-aware OkHttp client, preferring addresses supplied by DNSManager
 * and falling back to the system resolver. For managed domains, lookup gathers up to two
 * candidates. The first is an IPv6 one, when the device has any IPv6 address. The second is the
 * usable host from DNSManager, or, failing that, the domain itself. Each candidate is expanded
 * with InetAddress.getAllByName, and hasIpv6Address is a static probe over the device's network
 * interfaces.
 */
package com.talvetra.utils.network;

import android.text.TextUtils;

import com.talvetra.mmdns.DNSManager;
import com.talvetra.utils.device.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 13349, new Class[]{String.class}, List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // Only UnknownHostException from this block is caught. It discards the partly built list
        // and falls through to the system lookup, while other exception types propagate to the
        // caller.
        try {
            if (DNSManager.getInstance(AppContext.getAppContext()).useDNS(s)) {
                List<String> dnsFromPlatform = new ArrayList<>();

                // The IPv6 candidate is requested only when some interface carries an IPv6
                // address, and it is placed first in the returned list.
                if (hasIpv6Address()) {
                    String[] dnsIpForHostType = DNSManager.getInstance(AppContext.getAppContext()).getUsableHostList(s, true);
                    if (dnsIpForHostType != null && dnsIpForHostType.length > 0) {
                        dnsFromPlatform.add(dnsIpForHostType[0]);
                    }
                }

                String dnsIPFromCache = DNSManager.getInstance(AppContext.getAppContext()).getUsableHost(s);
                if (!TextUtils.isEmpty(dnsIPFromCache)) {
                    dnsFromPlatform.add(dnsIPFromCache);
                } else {
                    //如果dns服务返回空，则把原始域名扔进去交给系统解析
                    dnsFromPlatform.add(s);
                }

                if (dnsFromPlatform.size() > 0) {
                    List<InetAddress> inetAddresses = new ArrayList<>();
                    for (String ip : dnsFromPlatform) {
                        // getAllByName parses an IP literal without a network query and resolves a
                        // domain name through the system. For example, candidates [v6 IP, v4 IP]
                        // yield two addresses, while [v6 IP, domain] yield the v6 IP followed by
                        // every system result.
                        inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                    }
                    return inetAddresses;
                }
            }
        } catch (UnknownHostException e) {

        }
        //未启用dns服务或解析失败时交由系统解析
        return Dns.SYSTEM.lookup(s);
    }

    public static boolean hasIpv6Address() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13350, new Class[0], boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        boolean has = false;
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            outer:
            while (e.hasMoreElements()) {
                NetworkInterface n = e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress i = ee.nextElement();
                    // Any IPv6 address on any interface counts, with no filter for loopback or
                    // link-local. The labelled break leaves both loops at the first one found.
                    if (i instanceof Inet6Address) {
                        has = true;
                        break outer;
                    }
                }
            }
        } catch (SocketException | SecurityException e) {
            // Failing to enumerate interfaces counts as having no IPv6, so lookup then skips the
            // IPv6 candidate.
            has = false;
        }
        return has;
    }
}
