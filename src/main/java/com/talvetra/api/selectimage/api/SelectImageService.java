/*
 * Declares the image service that ARouter resolves as an IProvider: load an image at a size, clear
 * a cache, report a count.
 */
package com.talvetra.api.selectimage.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * SelectImage对外提供的IProvider
 */
public interface SelectImageService extends IProvider {

    /**
     * @param imagePath 图片路径
     */
    void loadImage(String imagePath, int width, int height);

    void clearCache();

    int getCount();
}
