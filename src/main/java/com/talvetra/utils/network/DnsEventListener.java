/*
 * Feeds the outcome of each OkHttp call back to DNSManager so it can rate the IPs it handed out.
 * For domains that DNSManager manages, dnsEnd stores the first resolved IP under a key built from
 * the domain and the call's hash code. Later callbacks for the same call look that IP up and
 * report it as failed or succeeded. connectFailed instead reports the exact socket address that
 * failed. One instance serves every call of the client that owns it, so entries are kept per call
 * and reached under a shared lock.
 */
package com.talvetra.utils.network;

import android.text.TextUtils;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.mmdns.DNSManager;
import com.talvetra.utils.device.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

public class DnsEventListener extends EventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    //DNS缓存：以域名和请求为键，记录dnsEnd时解析到的第一个IP
    private androidx.collection.LruCache<String, String> dnsCache = new androidx.collection.LruCache<>(20);
    /**
     * Guards every read and write of dnsCache across the threads that run concurrent calls.
     */
    private final Object lock = new Object();

    @Override
    public void dnsEnd(Call call, String domain, List<InetAddress> addresses) {
        // When a patch installed through changeQuickRedirect handles this method, its code runs
        // instead and the body is skipped. Every method in these files starts with the same check.
        if (PatchProxy.proxy(new Object[]{call, domain, addresses}, this, changeQuickRedirect, false, 13341, new Class[]{Call.class, String.class, List.class}, void.class).isSupported) {
            return;
        }
        if (useDns(domain)) {
            if (addresses != null && addresses.size() > 0) {
                // Only the first address is kept. A failure on a later address of the list is
                // therefore reported against the first one, unless connectFailed supplies the
                // actual address.
                String ip = addresses.get(0).getHostAddress();
                synchronized (lock) {
                    // The key joins the domain, decoded text and call.hashCode(), so two
                    // concurrent calls to the same domain get separate entries.
                    dnsCache.put(domain + CodedTextDecoder.decode(new byte[]{}) + call.hashCode(), ip);
                }
            }
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (PatchProxy.proxy(new Object[]{call, ioe}, this, changeQuickRedirect, false, 13342, new Class[]{Call.class, IOException.class}, void.class).isSupported) {
            return;
        }
        // Passes no host or IP, so reportFailureForHost takes the host from the request URL and
        // the IP from dnsCache.
        reportFailure(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 13343, new Class[]{Call.class, Response.class}, void.class).isSupported) {
            return;
        }

        int code = response.code();
        // 404 is left out of the failure range, so a missing resource is not blamed on the IP. For
        // example, 503 reports failure, 204 reports success, and 1xx or 3xx codes report nothing.
        if (code != 404 && code >= 400 && code <= 599) {
            reportFailure(call);
        } else if (code >= 200 && code <= 299) {
            reportSuccess(call);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol, ioe}, this, changeQuickRedirect, false, 13344, new Class[]{Call.class, InetSocketAddress.class, Proxy.class, Protocol.class, IOException.class}, void.class).isSupported) {
            return;
        }
        // Reports the address whose connection attempt failed, not the first IP cached by dnsEnd.
        reportFailureForHost(call, call.request().url().host(), inetSocketAddress.getAddress().getHostAddress());
    }

    private void reportFailure(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 13345, new Class[]{Call.class}, void.class).isSupported) {
            return;
        }
        reportFailureForHost(call, null, null);
    }

    private void reportFailureForHost(Call call, String host, String ip) {
        if (PatchProxy.proxy(new Object[]{call, host, ip}, this, changeQuickRedirect, false, 13346, new Class[]{Call.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        // Exceptions here, such as a failure reading the request, are swallowed so that reporting
        // errors do not reach OkHttp.
        try {
            if (TextUtils.isEmpty(host)) {
                host = call.request().url().host();
            }
            if (useDns(host)) {
                if (TextUtils.isEmpty(ip)) {
                    synchronized (lock) {
                        // Falls back to the IP stored by dnsEnd for this call. If none was stored,
                        // or it was evicted, nothing is reported.
                        ip = dnsCache.get(host + CodedTextDecoder.decode(new byte[]{}) + call.hashCode());
                    }
                }

                if (!TextUtils.isEmpty(ip)) {
                    DNSManager.getInstance(AppContext.getAppContext()).requestFailedForDomain(host, ip);
                }
            }
        } catch (Exception e) {

        }
    }

    private void reportSuccess(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 13347, new Class[]{Call.class}, void.class).isSupported) {
            return;
        }
        try {
            String host = call.request().url().host();
            if (useDns(host)) {
                String ip;
                synchronized (lock) {
                    // Success is credited only to the IP that dnsEnd recorded for this same call.
                    ip = dnsCache.get(host + CodedTextDecoder.decode(new byte[]{}) + call.hashCode());
                }
                if (!TextUtils.isEmpty(ip)) {
                    DNSManager.getInstance(AppContext.getAppContext()).requestSucceedForDomain(host, ip);
                }
            }
        } catch (Exception e) {

        }
    }

    private boolean useDns(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 13348, new Class[]{String.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // An empty host is never routed through DNSManager; otherwise the decision is left to
        // DNSManager.useDNS.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        DNSManager dnsManager = DNSManager.getInstance(AppContext.getAppContext());
        return dnsManager.useDNS(url);
    }
}
