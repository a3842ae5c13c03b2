package com.talvetra.mls.adapter;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): how the app shows a script's short message
 * to the user.
 */
public interface ToastAdapter {
    void toast(String message);

    void toast(String message, int code);
}
