package com.talvetra.mls;

import android.content.Intent;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): told of the result of an activity a script
 * started; true when it handled the result.
 */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, Intent data);
}
