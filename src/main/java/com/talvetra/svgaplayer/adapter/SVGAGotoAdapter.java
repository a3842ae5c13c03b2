package com.talvetra.svgaplayer.adapter;

import android.content.Context;

/**
 * Opens the page a tapped SVGA animation links to (its type and goto string).
 */
public interface SVGAGotoAdapter {
    void executeGoto(Context context, String type, String gotoAction);
}
