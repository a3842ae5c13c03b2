/*
 * Callbacks that hand an implementer three things: loading a Photo into an ImageView, clearing the
 * selection, and selection results given as one string or a list of Photo objects.
 */
package com.talvetra.vchat.feed.adapter;

import android.widget.ImageView;

import com.talvetra.logic.selectimage.album.model.Photo;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface PhotoSelectCallback {
    /**
     * 加载照片
     */
    void onPhotoLoad(Photo photo, ImageView imageView);

    /**
     * 清除所有选择的照片
     */
    void onClear();

    /**
     *  照片被选择
     */
    void onPhotoSelected(String photo);

    /**
     *  照片被选择
     */
    void onPhotosSelected(List<? extends Photo> photos);
}
