/*
 * Defines the contract a concrete loader implements: init receives the built configuration, then
 * displayImage takes a source, placeholder, size limits, animation settings, listeners and Glide
 * request options for one ImageView.
 */
package com.talvetra.imageloader;

import android.widget.ImageView;

// 图片加载器接口
public interface ImageLoader {
    void init(ImageLoaderConfig config);
    
    /**
     * 加载图片到 ImageView
     */
    void displayImage(Object source, int placeholderRes, ImageView imageView, int fixedWidth, int fixedHeight,
                      int width, int height, int maxWidth, int maxHeight, boolean needAnim,
                      int animDuration, boolean isObjectSource, ImageLoadingListener imageLoadingListener,
                      ImageLoadingProgressListener progressListener,
                      com.bumptech.glide.request.RequestListener requestListener, boolean extraFlag, int extraValue,
                      com.bumptech.glide.request.RequestOptions options);

}
