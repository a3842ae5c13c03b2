/*
 * Provides an OkHttp Dns resolver that compares the requested hostname against four names from
 * MMDString. On a match, it resolves the address that DNSManager returns for the paired name,
 * instead of looking up the host directly. When no name matches, or DNSManager returns null, the
 * system resolver answers. The DNSManager app id is kept in a static field set by the constructor,
 * so each new instance changes the id used by every existing one.
 */
package com.talvetra.obvavio.network;

import com.talvetra.mmdns.DNSManager;
import com.talvetra.obvavio.MMDString;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsService implements Dns {
    private static String appid = null;
    public static ChangeQuickRedirect changeQuickRedirect;

    public HttpDnsService(String id)
    {
        appid = id;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostname}, this, changeQuickRedirect, false, 12512, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // The checks run in order; the first match with a non-null address returns, and a null
        // address moves on to the next check.
        if(MMDString.decode(new byte[]{}).equals(hostname)){
            String ipv4 = DNSManager.getInstance(appid).getUsableHost(MMDString.decode(new byte[]{}));
            if(ipv4 != null){
                // An UnknownHostException from getAllByName propagates to OkHttp; it is not caught
                // here and does not fall back to Dns.SYSTEM.
                return Arrays.asList(InetAddress.getAllByName(ipv4));
            }
        }
        if (MMDString.decode(new byte[]{}).equals(hostname)) {
            String ipv4 = DNSManager.getInstance(appid).getUsableHost(MMDString.decode(new byte[]{}));
            if (ipv4 != null) {
                return Arrays.asList(InetAddress.getAllByName(ipv4));
            }
        }
        if (MMDString.decode(new byte[]{}).equals(hostname)) {
            String ipv4 = DNSManager.getInstance(appid).getUsableHost(MMDString.decode(new byte[]{}));
            if (ipv4 != null) {
                return Arrays.asList(InetAddress.getAllByName(ipv4));
            }
        }
        if (MMDString.decode(new byte[]{}).equals(hostname)) {
            String ipv4 = DNSManager.getInstance(appid).getUsableHost(MMDString.decode(new byte[]{}));
            if (ipv4 != null) {
                return Arrays.asList(InetAddress.getAllByName(ipv4));
            }
        }

        return Dns.SYSTEM.lookup(hostname);
    }
}
