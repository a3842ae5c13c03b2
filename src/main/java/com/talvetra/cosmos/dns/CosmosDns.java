/*
 * Plugs the SDK resolver into OkHttp: each lookup uses the resolver's IP strings for the app key
 * given at construction, and uses the system resolver when it returns null or an empty list.
 */
package com.talvetra.cosmos.dns;

import com.talvetra.cosmos.sdk.HostResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 先使用 SDK 的解析结果，没有结果时回退到系统解析
 */
public class CosmosDns implements Dns {
    private String appKey;

    public CosmosDns(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        List<String> ips = HostResolver.getInstance(appKey).resolve(s);
        if (ips != null && ips.size() > 0) {
            List<InetAddress> addresses = new ArrayList<>();
            for (String ipAddress : ips) {
                // A host name in the list makes getByName do a normal system lookup, and an
                // unresolvable entry throws UnknownHostException.
                InetAddress address = InetAddress.getByName(ipAddress);
                addresses.add(address);
            }
            return addresses;
        } else {
            return Arrays.asList(InetAddress.getAllByName(s));
        }
    }
}
