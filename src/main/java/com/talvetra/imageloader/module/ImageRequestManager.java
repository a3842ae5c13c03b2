/*
 * Replaces Glide's RequestManager so that every builder it hands out is an ImageRequestBuilder and
 * every stored default options object is an ImageRequestOptions. Builders are created only in as;
 * asBitmap, asGif, asDrawable, asFile and the load overloads reach it through Glide's own code and
 * only narrow the return type by cast. Each method first offers the call to PatchProxy with the
 * shared static changeQuickRedirect and returns the patched result when it reports isSupported.
 */
package com.talvetra.imageloader.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    /**
     * Static, so one redirect covers every manager instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Glide's constructor applies the default options through setRequestOptions, so the override
     * below already runs during construction.
     */
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode glideLifecycle,
                               Context context) {
        super(glide, lifecycle, glideLifecycle, context);
    }

    // Every request built by this manager goes through here, so all builders are ImageRequestBuilder
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 963, new Class[]{Class.class}, ImageRequestBuilder.class);
        // The builder receives this manager, which then tracks the requests the builder starts
        // against its lifecycle.
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // Glide's asBitmap calls as and then applies the Bitmap decode option, so the object cast
        // here is an ImageRequestBuilder.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 967, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 968, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.asGif();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        // Every load overload below goes through asDrawable, so String, File, Integer, Object and
        // Drawable models all produce Drawable builders.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 969, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 971, new Class[]{Drawable.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(drawable);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 972, new Class[]{String.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(str);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 974, new Class[]{File.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(file);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Integer num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 975, new Class[]{Integer.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(num);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 977, new Class[]{Object.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<File> asFile() {
        // Glide's asFile also turns off the memory cache for the request, because the result is a
        // file on disk.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 980, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.asFile();
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // When a patch handles this call, nothing is stored and the options set earlier stay in
        // place.
        if (PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 981, new Class[]{RequestOptions.class}, Void.TYPE).isSupported) {
            return;
        }
        // Plain options are wrapped so the module's own options type is always stored
        if (requestOptions instanceof ImageRequestOptions) {
            // Already the module type, so it is stored as passed.
            super.setRequestOptions(requestOptions);
        } else {
            // apply merges the given settings into a fresh ImageRequestOptions, so they carry over
            // unchanged while the stored object has the module type.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }
}
