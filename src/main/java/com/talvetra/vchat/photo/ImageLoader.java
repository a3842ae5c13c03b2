/*
 * Contract for loading images by URL, with or without a target ImageView, and clearing them.
 */
package com.talvetra.vchat.photo;

import android.widget.ImageView;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface ImageLoader {

    void loadInto(String url, ImageView to);
    void loadAll(List<String> urls);
    void load(String url);
    void clear();
}
