package com.talvetra.svgaplayer.adapter;

import com.talvetra.svgaplayer.adaptercallback.SVGAImgLoadCallBack;

/**
 * Loads an image by url for the player (for images inserted into an animation).
 */
public interface SVGAImgLoadAdapter {
    /**
     * The view accepts this callback on any thread and posts the result to its own.
     */
    void loadSVGAImg(String url, SVGAImgLoadCallBack callBack);
}
