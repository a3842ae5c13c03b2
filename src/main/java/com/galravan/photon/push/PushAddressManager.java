/*
 * Lazily created singleton that hands out push gateway addresses: a one-shot cached address if one
 * is set, otherwise a host resolved through HostResolver paired with a random port from a fixed
 * list. Its other methods write host values or key/value pairs back into the resolver, and some do
 * so only while the network is available. Methods that read or write cachedAddress or the resolver
 * are synchronized on the instance.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.NetworkUtils;
import com.talvetra.dns.resolver.HostResolver;

import java.util.Random;

public class PushAddressManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PushAddressManager instance;

    private static final int[] ports = new int[]{8081, 8082, 8083, 8084, 8085, 8086};

    private PushAddressManager() {
    }

    public static PushAddressManager getInstance() {
        if (instance == null) {
            synchronized (PushAddressManager.class) {
                if (instance == null) {
                    instance = new PushAddressManager();
                }
            }
        }
        return instance;
    }

    private PushAddress cachedAddress;

    public synchronized PushAddress getAddress() {
        if (cachedAddress != null) {
            PushAddress address = cachedAddress;
            // Cleared on read, so a cached address is returned once before resolution resumes.
            cachedAddress = null;
            return address;
        }
        String host = HostResolver.getInstance("").resolve("push-gateway.example");
        // Each call picks one of the six ports uniformly; for example, nextInt(6) returning 2
        // gives port 8083.
        return new PushAddress(host, ports[new Random().nextInt(ports.length)]);
    }

    public synchronized void saveAddress(PushAddress address) {
        if (address == null) {
            return;
        }
        // Without network the address is only logged and is not written to the resolver.
        if (!NetworkUtils.isAvailable()) {
            MDLog.d("MoPush-REFEREE", "im address failed : %s network unavailable", address.toString());
            return;
        }

        HostResolver.getInstance("").put("push-gateway.example", address.host);
    }

    public synchronized void storeValue(String key, String value) {
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        HostResolver.getInstance("").put(key, value);
    }

    public synchronized void cacheAddress(PushAddress address) {
        if (address == null) {
            return;
        }
        cachedAddress = address;
    }

    public synchronized void putValue(String key, String value) {
        HostResolver.getInstance("").store(key, value);
    }

    public boolean isAvailable() {
        return true;
    }

    public synchronized void clearAddress(PushAddress address) {
        if (address == null) {
            return;
        }
        HostResolver.getInstance("").store("push-gateway.example", address.host);
    }
}
