package com.talvetra.mls.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): how the app loads the images of Lua views
 * (by url into a view, or a local drawable by name), and pauses and resumes loading for a
 * scrolling list.
 */
public interface ImageLoaderAdapter {
    void loadImage(Context context, ImageView imageView, String url, String placeholderId, RectF clipRect,
                   ImageLoadCallback callback);

    void loadImageSimple(Context context, ImageView imageView, String url, String placeholderId, RectF clipRect,
                         ImageLoadCallback callback);

    Drawable loadDrawable(Context context, String name);

    void loadImageWithRect(Context context, String url, RectF clipRect, ImageLoadCallback callback);

    void pauseLoading(ViewGroup view, Context context);

    void resumeLoading(ViewGroup view, Context context);
}
