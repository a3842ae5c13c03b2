package com.talvetra.svgaplayer.setting;

import android.content.Context;
import com.talvetra.svgaplayer.adapter.SVGAGotoAdapter;
import com.talvetra.svgaplayer.adapter.SVGAImgLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAThreadAdapter;

/**
 * Set-up of the SVGA player: the application context and the adapters, kept in
 * {@link SVGAAdapterContainer}.
 */
public final class SVGASetting {
    /**
     * The setters write static state, so the instance from init() only serves chaining.
     */
    private static final SVGASetting INSTANCE = new SVGASetting();
    private static Context applicationContext;

    private SVGASetting() {
    }

    public static SVGASetting init() {
        return INSTANCE;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public SVGASetting setApplicationContext(Context context) {
        // Stores the application context, not the given one, so a static field keeps no Activity.
        // Passing null clears it.
        applicationContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    public SVGASetting setSVGAImgLoadAdapter(SVGAImgLoadAdapter adapter) {
        SVGAAdapterContainer.mSVGAImgLoadAdapter = adapter;
        return this;
    }

    public SVGASetting setSVGAResLoadAdapter(SVGAResLoadAdapter adapter) {
        SVGAAdapterContainer.mSVGAResLoadAdapter = adapter;
        return this;
    }

    /**
     * Only parses started after this call use the new adapter.
     */
    public SVGASetting setSVGAThreadAdapter(SVGAThreadAdapter adapter) {
        SVGAAdapterContainer.mSVGAThreadAdapter = adapter;
        return this;
    }

    public SVGASetting setSVGAGotoAdapter(SVGAGotoAdapter adapter) {
        SVGAAdapterContainer.mSVGAGotoAdapter = adapter;
        return this;
    }
}
