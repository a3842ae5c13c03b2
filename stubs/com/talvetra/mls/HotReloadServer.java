package com.talvetra.mls;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the hot-reload link to a developer's machine.
 * It keeps the page told when the link connects; there is no link here, so it is never told.
 */
public final class HotReloadServer {
    private static Listener listener;

    private HotReloadServer() {
    }

    /** Told when the hot-reload link connects (isCreate: a new page was created for it). */
    public interface Listener {
        void onConnected(boolean isCreate);
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static Listener getListener() {
        return listener;
    }
}
