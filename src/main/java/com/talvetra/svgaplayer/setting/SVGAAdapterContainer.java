package com.talvetra.svgaplayer.setting;

import com.talvetra.svgaplayer.adapter.SVGAGotoAdapter;
import com.talvetra.svgaplayer.adapter.SVGAImgLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAThreadAdapter;

/**
 * The adapters the app hands to the SVGA player through {@link SVGASetting}.
 */
public final class SVGAAdapterContainer {
    /**
     * Plain static fields without synchronisation. A null one turns its feature off: the parser
     * uses its own thread, url loads fail and image inserts are skipped.
     */
    public static SVGAResLoadAdapter mSVGAResLoadAdapter;
    public static SVGAImgLoadAdapter mSVGAImgLoadAdapter;
    public static SVGAThreadAdapter mSVGAThreadAdapter;
    public static SVGAGotoAdapter mSVGAGotoAdapter;

    private SVGAAdapterContainer() {
    }
}
