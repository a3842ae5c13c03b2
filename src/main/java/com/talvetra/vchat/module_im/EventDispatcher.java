/*
 * Keeps a set of listeners and hands each (eventType, data) pair to every one of them. addListener
 * and removeListener build a new copy of the set and swap it in under the object lock. A dispatch
 * already looping over the old set therefore never sees that set change.
 */
package com.talvetra.vchat.module_im;

import androidx.collection.ArraySet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

public class EventDispatcher {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Never mutated once published: changes replace the whole reference with a fresh ArraySet.
     */
    private Set<Listener> listeners = new ArraySet<>();

    public interface Listener {
        void onEvent(int eventType, int data);
    }
    public synchronized void addListener(Listener listener) {
        // A null listener is ignored. Adding a listener that is already present leaves the set's
        // contents unchanged.
        if (listener != null) {
            Set<Listener> copy = new ArraySet<>(this.listeners);
            copy.add(listener);
            this.listeners = copy;
        }
    }

    public synchronized void removeListener(Listener listener) {
        Set<Listener> copy = new ArraySet<>(this.listeners);
        copy.remove(listener);
        this.listeners = copy;
    }

    public void dispatch(int eventType, int data) {
        if (PatchProxy.proxy(new Object[]{eventType, data}, this, changeQuickRedirect, false, 32442, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Set<Listener> set = this.listeners;
        if (set != null && !set.isEmpty()) {
            // Listeners added or removed during this loop take effect from the next dispatch,
            // since the set being iterated is not modified.
            for (Listener listener: this.listeners) {
                listener.onEvent(eventType, data);
            }
        }
    }
}
