package com.talvetra.svgaplayer.adapter;

import com.talvetra.svgaplayer.adaptercallback.SVGAResLoadCallBack;

/**
 * Fetches an SVGA resource file by url for the player and reports its local path.
 */
public interface SVGAResLoadAdapter {
    /**
     * The view always passes isPriority false.
     */
    void loadSVGARes(boolean isPriority, String url, SVGAResLoadCallBack callBack);
}
