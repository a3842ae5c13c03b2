/*
 * Keeps one shared static list of KeyedListener objects and pushes a value to each whose key
 * equals the given key; callers add and remove entries directly on the public list.
 */
package com.talvetra.vchat.bb.common.widget;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class KeyedListenerRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final List<KeyedListener> listeners = new ArrayList<>();

    public static void notifyListeners(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 20528, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (KeyedListener listener : listeners) {
            // TextUtils.equals treats two nulls as equal, so a null key reaches listeners whose
            // getKey returns null; a listener listed twice receives the value twice.
            if (listener != null && TextUtils.equals(str, listener.getKey())) {
                listener.setValue(str2);
            }
        }
    }
}
