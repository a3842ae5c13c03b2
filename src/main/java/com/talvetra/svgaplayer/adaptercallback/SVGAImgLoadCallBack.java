package com.talvetra.svgaplayer.adaptercallback;

import android.graphics.Bitmap;

/**
 * Outcome of an {@link com.talvetra.svgaplayer.adapter.SVGAImgLoadAdapter} request.
 */
public interface SVGAImgLoadCallBack {
    /**
     * The view may cut the bitmap round before using it.
     */
    void onImgLoadSuccess(Bitmap bitmap);

    /**
     * The view ignores a failure, and the slot keeps what it had.
     */
    void onImgLoadFail();
}
