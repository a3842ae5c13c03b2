package com.talvetra.imageloader.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Request builder whose option setters keep the stored options as ImageRequestOptions, so
 * module-specific settings can be chained onto an ordinary request. Every method first asks
 * PatchProxy; when a patch reports isSupported, the patch's result replaces the body.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Static and public so PatchProxy can read it on every call; while it is null, each method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so instances come from ImageRequestManager in this package, which also
     * passes its own Glide and Context.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Sets one boolean option on the stored options and returns this same builder for chaining.
     */
    public ImageRequestBuilder<TranscodeType> applyBooleanOption(boolean value) {
        // The boolean is boxed as a Byte of 1 or 0, while the signature array still lists
        // Boolean.TYPE.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 879, new Class[]{Boolean.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            // The patch result is cast without a check, so a patch must return an
            // ImageRequestBuilder or the caller gets a ClassCastException.
            return (ImageRequestBuilder) proxy.result;
        }
        // Reuse the module's own options if present, otherwise copy the current options into them
        if (a() instanceof ImageRequestOptions) {
            this.b = ((ImageRequestOptions) a()).f(value);
        } else {
            // The wrapper copies the existing options first, so settings made earlier through
            // plain RequestOptions survive the change.
            this.b = new ImageRequestOptions().b(this.b).f(value);
        }
        return this;
    }

    /**
     * Same reuse-or-wrap rule as applyBooleanOption, with an int resource id passed through to the
     * options.
     */
    public ImageRequestBuilder<TranscodeType> applyPlaceholderResource(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 883, new Class[]{Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        if (a() instanceof ImageRequestOptions) {
            this.b = ((ImageRequestOptions) a()).d(i);
        } else {
            this.b = new ImageRequestOptions().b(this.b).d(i);
        }
        return this;
    }

    /**
     * Same reuse-or-wrap rule as applyPlaceholderResource, with the resource passed to a different
     * option setter.
     */
    public ImageRequestBuilder<TranscodeType> applyErrorResource(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 887, new Class[]{Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        if (a() instanceof ImageRequestOptions) {
            this.b = ((ImageRequestOptions) a()).e(i);
        } else {
            this.b = new ImageRequestOptions().b(this.b).e(i);
        }
        return this;
    }

    /**
     * Both sizes go straight to the options in the order given, with no range check in this class.
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int i, int i2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 890, new Class[]{Integer.TYPE, Integer.TYPE}, ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        if (a() instanceof ImageRequestOptions) {
            this.b = ((ImageRequestOptions) a()).b(i, i2);
        } else {
            this.b = new ImageRequestOptions().b(this.b).b(i, i2);
        }
        return this;
    }

    /**
     * Takes no argument; the options object decides which transformation applies.
     */
    public ImageRequestBuilder<TranscodeType> applyDefaultTransformation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 916, new Class[0], ImageRequestBuilder.class);
        if (proxy.isSupported) {
            return (ImageRequestBuilder) proxy.result;
        }
        if (a() instanceof ImageRequestOptions) {
            this.b = ((ImageRequestOptions) a()).R();
        } else {
            this.b = new ImageRequestOptions().b(this.b).R();
        }
        return this;
    }

    /**
     * The overrides below only narrow the return type to ImageRequestBuilder, so chained calls
     * keep the module's setters available. The cast is valid because the parent returns this
     * builder.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> a(RequestOptions requestOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 917, new Class[]{RequestOptions.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transitionOptions}, this, changeQuickRedirect, false, 918, new Class[]{TransitionOptions.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(RequestListener<TranscodeType> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 919, new Class[]{RequestListener.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(listener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(RequestListener<TranscodeType> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 920, new Class[]{RequestListener.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.b(listener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect, false, 924, new Class[]{Float.TYPE}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(sizeMultiplier);
    }

    /**
     * Sets the load source. The narrower overloads that follow keep their own overrides so that a
     * String, File, Bitmap and so on still return ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> a(Object model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 925, new Class[]{Object.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 926, new Class[]{Bitmap.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(bitmap);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 927, new Class[]{Drawable.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 928, new Class[]{String.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(str);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 930, new Class[]{File.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(file);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Integer num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 931, new Class[]{Integer.class}, ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.a(num);
    }

    /**
     * Delegates to the parent, and the result is cast to ImageRequestBuilder the same way as in
     * the overrides above.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> b() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 933, new Class[0], ImageRequestBuilder.class);
        return proxy.isSupported ? (ImageRequestBuilder) proxy.result : (ImageRequestBuilder) super.b();
    }

}
