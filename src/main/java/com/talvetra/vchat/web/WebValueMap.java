/*
 * Wraps an insertion-ordered string-to-string map owned by each instance, with put, get, remove,
 * clear, size and key listing. Unlike the static store in the same package, separate instances
 * share nothing. Every method first asks PatchProxy whether a replacement handles the call and
 * returns its result when it does.
 */
package com.talvetra.vchat.web;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Metadata;

/**
 * Insertion-ordered string key/value map.
 */
@Metadata
public final class WebValueMap {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final Map<String, String> map = new LinkedHashMap<>();

    public final void put(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 62994, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Re-putting an existing key replaces the value but keeps the key's original position.
        map.put(key, value);
    }

    public final String get(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 62995, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // null means the key is absent or was stored with a null value.
        return map.get(key);
    }

    public final int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62996, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return map.size();
    }

    public final Set<String> keys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62997, new Class[0], Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        // The key set is a live view backed by the map: removing from it removes entries, later
        // put or clear calls show through it, and it iterates in insertion order.
        return map.keySet();
    }

    public final void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 62998, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        map.remove(key);
    }

    public final void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62999, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        map.clear();
    }
}
