package com.talvetra.svgaplayer.adaptercallback;

/**
 * Outcome of an {@link com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter} request: the local path of
 * the resource, or failure.
 */
public interface SVGAResLoadCallBack {
    /**
     * path is opened as a local file by SVGAParser.parseFile.
     */
    void onResLoadSuccess(String path);

    /**
     * The view reports "could not load" plus the url through loadResError.
     */
    void onResLoadFail();
}
