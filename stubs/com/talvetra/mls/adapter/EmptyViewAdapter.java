package com.talvetra.mls.adapter;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): how the app makes the view a Lua page
 * shows when it has nothing to show (a title and a message).
 */
public interface EmptyViewAdapter {
    <T extends View & EmptyView> T createEmptyView(Context context);

    interface EmptyView {
        void setTitle(CharSequence title);

        void setMessage(CharSequence message);
    }
}
