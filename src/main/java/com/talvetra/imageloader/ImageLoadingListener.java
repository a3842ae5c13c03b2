/*
 * Reports one load's start, its success with the Bitmap, its failure with an untyped reason, or
 * its cancellation, each with the URI and view.
 */
package com.talvetra.imageloader;

import android.graphics.Bitmap;
import android.view.View;

// 图片加载监听器
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, Object failReason);

    void onLoadingCancelled(String imageUri, View view);
}
