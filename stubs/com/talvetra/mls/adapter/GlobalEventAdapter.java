package com.talvetra.mls.adapter;

import com.talvetra.mls.utils.LVCallback;

import java.util.Map;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): how a script listens to the app's global
 * events (given the message, or the whole event as a map), posts one to destinations, and stops
 * listening.
 */
public interface GlobalEventAdapter {
    void addListener(String event, LVCallback listener);

    void addMapListener(String event, LVCallback listener);

    void postEvent(String event, String[] dst, Map msg);

    void removeListener(String event, LVCallback... listeners);
}
