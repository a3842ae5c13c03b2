/*
 * Callbacks keyed by picture path strings: loading a path into an ImageView, clearing the
 * selection, and selection of one path or a list of paths.
 */
package com.talvetra.vchat.feed.adapter;

import android.widget.ImageView;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface PictureListener {
    /**
     * 图片加载展示
     */
    void onPictureLoad(final String picPath, ImageView imageView);

    /**
     * 图片选择被清除
     */
    void onClear();

    /**
     *  图片被选择
     */
    void onPictureSelected(String path);

    /**
     *  图片被选择
     */
    void onPicturesSelected(List<String> pathList);
}
