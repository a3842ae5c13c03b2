package com.talvetra.vchat.bb.common.util.lua;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-wide event channel between the native side and script pages: listeners register under
 * a type ("lua", ...); an event goes to the listeners of the types it names as destinations, or
 * to every listener when it names none.
 */
public class GlobalEventManager {
    private static final GlobalEventManager INSTANCE = new GlobalEventManager();

    /**
     * listeners and types are parallel lists: index i of one belongs to index i of the other, so
     * both change together under the lock.
     */
    private final List<EventListener2> listeners = new ArrayList<>();
    private final List<String> types = new ArrayList<>();
    private Context context;

    public static GlobalEventManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A listener registered twice, or under two types, gets a matching event once per
     * registration.
     */
    public synchronized void register(EventListener2 listener, String type) {
        listeners.add(listener);
        types.add(type);
    }

    public void sendEvent(Event event) {
        // Targets are gathered under the lock and called outside it. A listener may call register
        // during delivery and receives events from the next sendEvent.
        List<EventListener2> targets = new ArrayList<>();
        synchronized (this) {
            List<String> dst = event.dst == null ? null : Arrays.asList(event.dst);
            for (int i = 0; i < listeners.size(); i++) {
                // A null or empty dst reaches every listener. src plays no part in routing, so a
                // registered sender also receives its own event.
                if (dst == null || dst.isEmpty() || dst.contains(types.get(i))) {
                    targets.add(listeners.get(i));
                }
            }
        }
        for (EventListener2 listener : targets) {
            // Listeners run on the thread that called sendEvent.
            listener.onGlobalEventReceived(event);
        }
    }

    public interface EventListener2 {
        void onGlobalEventReceived(Event event);
    }

    /** An event: its name, the type that sent it, the types it goes to and its message. */
    public static class Event {
        private final String name;
        private String src;
        private String[] dst;
        private Map<String, Object> msg;

        public Event(String name) {
            this.name = name;
        }

        public Event src(String src) {
            this.src = src;
            return this;
        }

        public Event dst(String[] dst) {
            this.dst = dst;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Event msg(Map msg) {
            this.msg = msg;
            return this;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getMsg() {
            return msg;
        }

        /** The whole event as one map: event, src, dst and msg. */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("event", name);
            map.put("src", src);
            // dst goes out as a List, and a null dst stays null.
            map.put("dst", dst == null ? null : Arrays.asList(dst));
            map.put("msg", msg);
            return map;
        }
    }
}
