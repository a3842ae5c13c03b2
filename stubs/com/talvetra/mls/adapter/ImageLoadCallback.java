package com.talvetra.mls.adapter;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): told the image a script asked for, or null
 * and why not.
 */
public interface ImageLoadCallback {
    void onResult(Drawable drawable, String errorMessage);
}
