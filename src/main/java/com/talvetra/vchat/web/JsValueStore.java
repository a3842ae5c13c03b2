/*
 * Keeps string values by string key in one process-wide map, reached through INSTANCE. Every put,
 * get and remove call goes to the same static map, so a value put anywhere in the process is seen
 * by all callers. Each of those methods first lets PatchProxy supply a replacement and returns
 * early when it does.
 */
package com.talvetra.vchat.web;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Global string key/value store.
 */
@Metadata
public final class JsValueStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final JsValueStore INSTANCE = new JsValueStore();

    /**
     * Insertion-ordered; putting an existing key replaces its value without moving it in the
     * order.
     */
    private static final Map<String, String> store = new LinkedHashMap<>();

    private JsValueStore() {

    }

    public final void put(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 62991, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        store.put(key, value);
    }

    public final String get(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 62992, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null both for a missing key and for a key stored with a null value.
        return store.get(key);
    }

    public final void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 62993, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        store.remove(key);
    }
}
