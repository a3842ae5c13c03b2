/*
 * Implements OkHttp's Dns hook by asking the DNSManager HTTP-DNS service for addresses before
 * falling back to the system resolver. For a host that DNSManager agrees to handle, it collects
 * the first entry of getUsableHostList when a local interface has an IPv6 address, then one
 * getUsableHost result or, failing that, the hostname itself. Each collected string is resolved
 * with InetAddress.getAllByName and all results are merged. A host that DNSManager declines, or an
 * UnknownHostException during this work, falls through to Dns.SYSTEM. HttpUtils installs this
 * resolver in the client it uses for retry attempts.
 */
package com.talvetra.obvavio.network;

import android.text.TextUtils;

import com.talvetra.mmdns.DNSManager;
import com.talvetra.obvavio.tools.MContext;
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

public class HttpDnsImpl implements Dns {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostname}, this, changeQuickRedirect, false, 12510, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        try {
            // DNSManager is looked up on every call with the app id from MContext; when useDNS
            // returns false, the system resolver handles the host.
            if (DNSManager.getInstance(MContext.getHttpDnsAppId()).useDNS(hostname)) {
                List<String> usedHost = new ArrayList<>();
                // Only the first list entry is kept, and it is added before the IPv4 entry, so it
                // leads the returned address list.
                if (supportIPV6()) {
                    String[] hosts = DNSManager.getInstance(MContext.getHttpDnsAppId()).getUsableHostList(hostname, true);
                    if (hosts != null && hosts.length > 0) {
                        usedHost.add(hosts[0]);
                    }
                }

                String ipv4 = DNSManager.getInstance(MContext.getHttpDnsAppId()).getUsableHost(hostname);
                if (!TextUtils.isEmpty(ipv4)) {
                    usedHost.add(ipv4);
                } else {
                    usedHost.add(hostname);
                }
                if (usedHost.size() > 0) {
                    List<InetAddress> hosts = new ArrayList<>();
                    for (String host : usedHost) {
                        // getAllByName parses an IP literal without a lookup, but a hostname entry
                        // goes through the system resolver; an UnknownHostException from either is
                        // caught below.
                        List<InetAddress> address = Arrays.asList(InetAddress.getAllByName(host));
                        hosts.addAll(address);
                    }
                    return hosts;
                }
            }
        } catch (UnknownHostException ignored) {
        }
        return Dns.SYSTEM.lookup(hostname);
    }

    /**
     * Returns true on the first Inet6Address found on any interface; no address is filtered out,
     * so loopback and link-local IPv6 addresses count too.
     */
    public static boolean supportIPV6() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12511, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements() == true) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        return true;
                    }
                }
            }
        } catch (SocketException | SecurityException e) {
        }
        return false;
    }
}
