package com.talvetra.cosmos.sdk;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Cosmos DNS SDK's resolver (not served by any registry; its DNS service is not
 * here). One resolver per app key; a host is resolved with the system resolver and its addresses
 * are answered as IP literals, an empty list when it does not resolve. getContext is the running
 * application.
 */
public class HostResolver {
    private static final Map<String, HostResolver> INSTANCES = new HashMap<>();

    public static synchronized HostResolver getInstance(String appKey) {
        HostResolver resolver = INSTANCES.get(appKey);
        if (resolver == null) {
            resolver = new HostResolver();
            INSTANCES.put(appKey, resolver);
        }
        return resolver;
    }

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> resolve(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
        } catch (Exception ignored) {
        }
        return ips;
    }
}
