package com.talvetra.referee.resolver;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "referee" DNS of the long links: resolves a host name to one of its addresses, preferring
 * the addresses that connected lately over the ones that failed (reportSuccess/reportFailure).
 * One resolver per business key (getInstance). init takes the app context and a provider whose
 * hosts are resolved ahead, off the caller's thread.
 */
public final class HostResolver {

    /** Hands the resolver the hosts worth resolving before the first connect. */
    public interface Provider {
        List<String> getPreResolveHosts();
    }

    /**
     * Guarded by the class lock taken in the synchronized getInstance.
     */
    private static final Map<String, HostResolver> INSTANCES = new HashMap<>();
    private static Context context;

    private final Map<String, List<String>> addresses = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    public static void init(Context ctx, final Provider provider) {
        // ctx must not be null. Only the application context is kept when there is one.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (provider == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pre-resolving fills only the resolver of the "" business key; other keys start
                // with no addresses.
                for (String host : provider.getPreResolveHosts()) {
                    getInstance("").lookup(host);
                }
            }
        }, "referee_pre_resolve").start();
    }

    public static synchronized HostResolver getInstance(String business) {
        HostResolver resolver = INSTANCES.get(business);
        if (resolver == null) {
            resolver = new HostResolver();
            INSTANCES.put(business, resolver);
        }
        return resolver;
    }

    /** The address with the fewest recent failures, or the host itself when it does not resolve. */
    public String resolve(String host) {
        // DNS runs outside the lock, so a slow lookup does not block reportSuccess or
        // reportFailure. Two threads may resolve the same host at once, and the last write wins.
        List<String> list = lookup(host);
        synchronized (this) {
            String best = host;
            // Ties keep the first address in list order. For example, failures {a:2, b:0, c:0}
            // pick b. An unresolved host gives an empty list, so the host itself is returned.
            int bestFailures = Integer.MAX_VALUE;
            for (String ip : list) {
                Integer f = failures.get(ip);
                int n = f == null ? 0 : f;
                if (n < bestFailures) {
                    best = ip;
                    bestFailures = n;
                }
            }
            return best;
        }
    }

    public synchronized void reportSuccess(String host, String ip) {
        // One success clears every failure counted for that address.
        failures.remove(ip);
    }

    public synchronized void reportFailure(String host, String ip) {
        Integer f = failures.get(ip);
        // Counts are kept per address across all hosts. They only go down through reportSuccess.
        failures.put(ip, f == null ? 1 : f + 1);
    }

    private List<String> lookup(String host) {
        synchronized (this) {
            List<String> cached = addresses.get(host);
            // Once resolved, a host's addresses are kept for the life of the resolver; DNS is not
            // asked again.
            if (cached != null && !cached.isEmpty()) {
                return cached;
            }
        }
        List<String> list = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                list.add(address.getHostAddress());
            }
        } catch (Exception e) {
            // Nothing is stored on failure, so the next call tries DNS again.
            return list;
        }
        synchronized (this) {
            addresses.put(host, list);
        }
        return list;
    }
}
