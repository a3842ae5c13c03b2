/*
 * Bridges Lua global events and the app's GlobalEventManager in both directions. The constructor
 * registers one ListenerRegistry under the name "lua", and incoming events reach
 * onGlobalEventReceived, which looks up callbacks by event name in two maps. Message listeners
 * receive only the event's msg map, while map listeners receive the whole event as produced by
 * toMap(). Callbacks are held through WeakListenerRef, so registering does not keep an LVCallback
 * reachable, and cleared references are pruned whenever a list is added to or removed from.
 * postEvent sends the other way and tags events with the source "lua".
 */
package com.talvetra.vchat.mln.adapter;

import com.talvetra.mls.adapter.GlobalEventAdapter;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.vchat.bb.common.util.lua.GlobalEventManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaEventDispatcher implements GlobalEventAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds no referent and serves only as the sentinel that purgeCleared removes by.
     */
    private static final WeakListenerRef clearedRef = new WeakListenerRef(null);

    /**
     * One registry per dispatcher; it is registered with GlobalEventManager in the constructor and
     * shared by all add and remove calls.
     */
    private ListenerRegistry registry = new ListenerRegistry();

    public LuaEventDispatcher() {
        // The registry is registered under "lua", the same string postEvent sets as the event
        // source.
        GlobalEventManager.getInstance().register(registry, "lua");
    }

    @Override
    public void addListener(String event, LVCallback listener) {
        if (PatchProxy.proxy(new Object[]{event, listener}, this, changeQuickRedirect, false, 29834, new Class[]{String.class, LVCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback will later be called with the event's msg map only.
        registry.addMsgListener(event, listener);
    }

    @Override
    public void addMapListener(String event, LVCallback listener) {
        if (PatchProxy.proxy(new Object[]{event, listener}, this, changeQuickRedirect, false, 29835, new Class[]{String.class, LVCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback will later be called with event.toMap(), the whole event rather than just
        // its msg.
        registry.addMapListener(event, listener);
    }

    @Override
    public void postEvent(String event, String[] dst, Map msg) {
        if (PatchProxy.proxy(new Object[]{event, dst, msg}, this, changeQuickRedirect, false, 29836, new Class[]{String.class, String[].class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {

            // The event carries source "lua", the caller's destinations and the payload. Any
            // exception from building or sending it is swallowed, so the caller gets no signal
            // that it failed.
            GlobalEventManager.getInstance().sendEvent(new GlobalEventManager.Event(event).src("lua").dst(dst).msg(msg));
        } catch (Exception e) {
        }
    }

    @Override
    public void removeListener(String event, LVCallback... listeners) {
        if (PatchProxy.proxy(new Object[]{event, listeners}, this, changeQuickRedirect, false, 29837, new Class[]{String.class, LVCallback[].class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty array drops every listener, message and map, for the event. Otherwise
        // only the given non-null callbacks are removed, from both maps.
        if (listeners == null || listeners.length == 0) {
            registry.removeAllListeners(event);
        } else {
            for (LVCallback listener : listeners) {
                if (listener != null) {
                    registry.removeListener(event, listener);
                }
            }
        }
    }

    /**
     * Holds, per event name, two lists of weak callback references. The private constructor means
     * only LuaEventDispatcher creates it.
     */
    public static class ListenerRegistry implements GlobalEventManager.EventListener2 {

        public static ChangeQuickRedirect changeQuickRedirect;

        final HashMap<String, List<WeakListenerRef>> msgListeners =
                new HashMap<>();
        final HashMap<String, List<WeakListenerRef>> mapListeners =
                new HashMap<>();

        private ListenerRegistry() {
        }

        @Override
        public void onGlobalEventReceived(GlobalEventManager.Event event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 29839, new Class[]{GlobalEventManager.Event.class}, Void.TYPE).isSupported) {
                return;
            }
            String eventName = event.getName();

            // Message listeners are called first, then map listeners. A callback registered in
            // both is called twice, once with each payload.
            List<WeakListenerRef> listeners = msgListeners.get(eventName);
            if (listeners != null) {
                Map<String, Object> msg = event.getMsg();
                for (WeakListenerRef listener : listeners) {
                    // A callback collected since it was registered is skipped here and stays in
                    // the list until the next add or remove purges it.
                    if (listener.get() != null) {
                        listener.get().call(msg);
                    }
                }
            }

            listeners = mapListeners.get(eventName);
            if (listeners != null) {
                Map<String, Object> param = event.toMap();
                for (WeakListenerRef listener : listeners) {
                    if (listener.get() != null) {
                        listener.get().call(param);
                    }
                }
            }
        }

        void addMsgListener(String eventName, LVCallback listener) {
            if (PatchProxy.proxy(new Object[]{eventName, listener}, this, changeQuickRedirect, false, 29840, new Class[]{String.class, LVCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            // A new event name gets a fresh list holding the wrapped listener. An existing list
            // skips duplicates, so adding the same callback twice keeps one entry, and then drops
            // cleared references.
            List<WeakListenerRef> list = msgListeners.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                msgListeners.put(eventName, list);
                list.add(new WeakListenerRef(listener));
            } else {
                // contains works with a raw listener because WeakListenerRef.equals also accepts a
                // LVCallback.
                if (!list.contains(listener)) {
                    list.add(new WeakListenerRef(listener));
                }
                purgeCleared(list);
            }
        }

        void addMapListener(String eventName, LVCallback listener) {
            if (PatchProxy.proxy(new Object[]{eventName, listener}, this, changeQuickRedirect, false, 29841, new Class[]{String.class, LVCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            List<WeakListenerRef> list = mapListeners.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                mapListeners.put(eventName, list);
                list.add(new WeakListenerRef(listener));
            } else {
                if (!list.contains(listener)) {
                    list.add(new WeakListenerRef(listener));
                }
                purgeCleared(list);
            }
        }

        /**
         * Drops both lists for the name in one step; an unknown name is a no-op.
         */
        void removeAllListeners(String eventName) {
            if (PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 29842, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            msgListeners.remove(eventName);
            mapListeners.remove(eventName);
        }

        void removeListener(String eventName, LVCallback listener) {
            if (PatchProxy.proxy(new Object[]{eventName, listener}, this, changeQuickRedirect, false, 29843, new Class[]{String.class, LVCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            // ArrayList.remove drops only the first match, which is enough because add never
            // stores duplicates. An emptied list is unmapped; otherwise cleared references are
            // purged from it.
            List<WeakListenerRef> listeners = msgListeners.get(eventName);
            if (listeners != null) {
                // Removal wraps the listener so that WeakListenerRef.equals compares it with
                // each referent.
                listeners.remove(new WeakListenerRef(listener));
                if (listeners.isEmpty()) {
                    msgListeners.remove(eventName);
                } else {
                    purgeCleared(listeners);
                }
            }

            listeners = mapListeners.get(eventName);
            if (listeners != null) {
                listeners.remove(new WeakListenerRef(listener));
                if (listeners.isEmpty()) {
                    mapListeners.remove(eventName);
                } else {
                    purgeCleared(listeners);
                }
            }
        }

        /**
         * Loops until remove returns false, since each call removes at most one cleared reference.
         */
        void purgeCleared(List<WeakListenerRef> list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 29845, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            // clearedRef equals every reference whose listener has been collected
            while (list.remove(clearedRef)) {
            }
            if (list.isEmpty()) {
                msgListeners.remove(list);
            }
        }
    }

    /**
     * A weak reference to an LVCallback whose equality and hash follow the referent, so a list of
     * refs can be searched with either a ref or a raw callback. Once the referent is collected,
     * hashCode returns 0 and the ref equals null and any other cleared ref.
     */
    public static class WeakListenerRef extends WeakReference<LVCallback> {

        public static ChangeQuickRedirect changeQuickRedirect;

        public WeakListenerRef(LVCallback referent) {
            super(referent);
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29846, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            LVCallback listener = get();
            if (listener == null) {
                return 0;
            }
            return listener.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 29847, new Class[]{Object.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (this == obj) {
                return true;
            }
            // A null argument is equal only to a ref that has been cleared.
            if (obj == null) {
                return get() == null;
            }
            LVCallback target = null;
            if (obj instanceof WeakListenerRef) {
                target = ((WeakListenerRef) obj).get();
            } else if (obj instanceof LVCallback) {
                target = (LVCallback) obj;
            } else {
                return false;
            }
            // A cleared ref or a collected target is equal only to a ref that is also cleared.
            // Otherwise the target's own equals decides, so two refs to the same callback are
            // equal.
            if (target == null) {
                return get() == null;
            }
            return target.equals(get());
        }
    }
}
