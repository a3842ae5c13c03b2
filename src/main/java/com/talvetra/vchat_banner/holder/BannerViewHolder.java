package com.talvetra.vchat_banner.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of an image banner page: the page view is the image itself.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public BannerViewHolder(View view) {
        super(view);
        // The page view must be an ImageView, or this cast throws a ClassCastException.
        this.imageView = (ImageView) view;
    }
}
