package com.talvetra.mls.fun.ud.view;

import android.view.View;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): a Lua view, holding its Android view.
 */
public class UDView {
    private final View view;

    public UDView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
