/*
 * Wraps Glide's RequestBuilder so that every option and load call returns the module's own builder
 * type, which lets callers chain the shorthand methods after any standard Glide call. Each method
 * first offers the call to Robust's PatchProxy through the shared static changeQuickRedirect. When
 * the result reports isSupported, that result is returned and the Glide logic is skipped;
 * otherwise the call falls through to Glide. The downcasts hold because Glide's chained methods
 * return this builder or a clone of it, and cloning keeps the runtime class.
 */
package com.talvetra.imageloader.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Static, so one redirect covers every builder instance; it is passed to each PatchProxy call,
     * and the returned result decides per call whether the redirect answers.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so builders are created by code in this package, such as
     * ImageRequestManager.as, which passes itself as the owning manager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Passing true makes Glide skip its memory cache for this request, so the image is neither
     * read from nor stored in memory; false keeps the default of using it.
     */
    public ImageRequestBuilder<TranscodeType> applyBooleanOption(boolean value) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, and the Class array names
        // the primitive boolean type so that a redirect can match this signature.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 879, new Class[]{Boolean.TYPE}, ImageRequestBuilder.class);
        // When a patch handles the call, its result is returned as is and skipMemoryCache is never
        // applied.
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        // The builder holds its own options (RequestBuilder extends BaseRequestOptions)
        return (ImageRequestBuilder<TranscodeType>) skipMemoryCache(value);
    }

    /**
     * Sets the drawable resource id shown while the load runs; each shorthand changes and returns
     * this builder, so if one option is set twice in a chain, the later call wins.
     */
    public ImageRequestBuilder<TranscodeType> applyPlaceholderResource(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 883, new Class[]{Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        // The builder holds its own options (RequestBuilder extends BaseRequestOptions)
        return (ImageRequestBuilder<TranscodeType>) placeholder(i);
    }

    /**
     * Sets the drawable resource id shown when the load fails.
     */
    public ImageRequestBuilder<TranscodeType> applyErrorResource(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 887, new Class[]{Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        // The builder holds its own options (RequestBuilder extends BaseRequestOptions)
        return (ImageRequestBuilder<TranscodeType>) error(i);
    }

    /**
     * Fixes the size in pixels that Glide decodes to, in place of the target's measured size;
     * overrideSize(200, 100) asks for a 200 by 100 result.
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int i, int i2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 890, new Class[]{Integer.TYPE, Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        // The builder holds its own options (RequestBuilder extends BaseRequestOptions)
        return (ImageRequestBuilder<TranscodeType>) override(i, i2);
    }

    /**
     * Calls Glide's dontAnimate, which stops decoders from returning animated resources, so an
     * animated source such as a GIF yields a still image.
     */
    public ImageRequestBuilder<TranscodeType> applyDefaultTransformation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 916, new Class[0], ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        // The builder holds its own options (RequestBuilder extends BaseRequestOptions)
        return (ImageRequestBuilder<TranscodeType>) dontAnimate();
    }

    /**
     * Merges the given options into this builder's own options; the override only narrows the
     * return type.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 917, new Class[]{RequestOptions.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Sets how the finished resource is animated in when it is displayed.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transitionOptions}, this, changeQuickRedirect, false, 918, new Class[]{TransitionOptions.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * Drops any listeners set earlier and keeps only this one; calling it after addListener
     * discards the added listeners.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 919, new Class[]{RequestListener.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.listener(listener);
    }

    /**
     * Appends to the listeners already set, so several callbacks can observe the same request.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 920, new Class[]{RequestListener.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.addListener(listener);
    }

    /**
     * Starts an extra low-resolution load at the target size times this multiplier, and it is
     * shown first; Glide accepts 0 to 1, so 0.25 on a 400 by 400 target loads a 100 by 100
     * thumbnail.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect, false, 924, new Class[]{Float.TYPE}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    /**
     * Sets the model to load and replaces any earlier model; each typed overload below does the
     * same for its source type.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 925, new Class[]{Object.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(model);
    }

    /**
     * Glide marks Bitmap and Drawable models to skip the disk cache, since the data is already in
     * memory.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 926, new Class[]{Bitmap.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(bitmap);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 927, new Class[]{Drawable.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(drawable);
    }

    /**
     * The String can be a URL, a file path or a content URI.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 928, new Class[]{String.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(str);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 930, new Class[]{File.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(file);
    }

    /**
     * The Integer is treated as a resource id.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 931, new Class[]{Integer.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.load(num);
    }

    /**
     * Glide's clone ends in Object.clone, which keeps the runtime class, so the cast holds;
     * chained option calls on auto-cloning builders depend on this.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 933, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.clone();
    }
}
