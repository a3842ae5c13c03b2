package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.talvetra.imageloader.module.ImageRequestManager;

/**
 * The app's generated request manager factory (as Glide's annotation processor writes it): every
 * request manager is an ImageRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Every call returns a new ImageRequestManager; the four arguments pass straight through,
        // in the same order.
        return new ImageRequestManager(glide, lifecycle, treeNode, context);
    }
}
