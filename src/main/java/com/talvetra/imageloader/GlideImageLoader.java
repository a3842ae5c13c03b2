/*
 * Adapts an image-loading interface onto a Glide-style request builder. A display call turns a
 * String key, an Integer or any other object into a load model, then layers size, transition,
 * placeholder, corner-rounding and listener options onto the builder before binding it to an
 * ImageView or to a target with no view. A tag stored on the view under the configured key holds
 * the last requested key, so that a repeat request can be dropped when reLoad is false; the tag is
 * cleared when a load fails or is cleared. Binding runs on the main thread, and calls from other
 * threads are posted through the thread pool. init must run before displaying, because doLoad
 * reads config without a null check.
 */
package com.talvetra.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.imageloader.module.ImageRequestBuilder;
import com.talvetra.imageloader.module.ImageRequestManager;
import com.talvetra.imageloader.transform.CornerTransform;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GlideImageLoader implements ImageLoader {
    private static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("http", "https")));

    /**
     * Set only by init; supplies the key generator, the view tag key id and the placeholder
     * resources read by doLoad.
     */
    ImageLoaderConfig config;
    /**
     * Created in init from the config context, or lazily by getRequestManager when init has not
     * run.
     */
    ImageRequestManager requestManager;

    public GlideImageLoader() {
    }

    @Override
    public void init(ImageLoaderConfig config) {
        this.config = config;
        requestManager= GlideManagers.getRequestManager(config.getContext());
    }

    /**
     * Falls back to the application-wide context so that cancelRequest and doLoad still get a
     * manager before init; the instance is then cached in the field.
     */
    private ImageRequestManager getRequestManager(){
        if(requestManager==null){
            requestManager = GlideManagers.getRequestManager(AppEnvironment.context);
        }
        return requestManager;
    }

    /**
     * Public entry point; it forwards every argument and fixes isResolve to true.
     */
    @Override
    public void displayImage(Object o, int sourceType, ImageView target, int width, int height,
                       int radiusLeftTop, int radiusRightTop, int radiusRightBottom, int radiusLeftBottom,
                       boolean cache, int placeholderResId, boolean reLoad,
                       ImageLoadingListener listener, ImageLoadingProgressListener progressListener, RequestListener requestListener,
                       boolean useCrossFade, int fadeDuration, RequestOptions options) {
        doLoad(o, sourceType, target, width, height, radiusLeftTop, radiusRightTop, radiusRightBottom, radiusLeftBottom,
                cache, placeholderResId, reLoad, listener, progressListener, requestListener,
                useCrossFade, fadeDuration, options, true);
    }

    /**
     * @param o                  资源对象 可以是String ，或者 int
     * @param target             imageView
     * @param width              图片宽
     * @param height             图片高
     * @param radiusLeftTop      圆角 左上
     * @param radiusRightTop     圆角 右上
     * @param radiusRightBottom  圆角 右下
     * @param radiusLeftBottom   圆角 左下
     * @param placeholderResId   预制图资源id
     * @param reLoad             如果view设置相同的tag，是否取消重新加载
     */
    public void doLoad(Object o, int sourceType, ImageView target, int width, int height,
                       int radiusLeftTop, int radiusRightTop, int radiusRightBottom, int radiusLeftBottom,
                       boolean cache, int placeholderResId, boolean reLoad,
                       ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
                       RequestListener requestListener, boolean useCrossFade, int fadeDuration,
                       RequestOptions options, boolean isResolve) {
        // Null or empty text means there is nothing to show. Any request already bound to the view
        // is cleared so the view does not later receive an older image, and no listener is
        // notified.
        if (o == null || o instanceof CharSequence && TextUtils.isEmpty((CharSequence) o)) {
            if (target != null) {
                cancelRequest(target);
            }
            return;
        }
        Object source;
        String stringifyArgs;
        if (o instanceof String) {
            if (TextUtils.isEmpty(String.valueOf(o))) {
                return;
            }else {
                // The generated key serves three purposes: it is the view tag compared on reLoad,
                // the registry key, and the string handed to every listener callback.
                stringifyArgs = config.getKeyGenerator().generateKey((String) o, sourceType);
                source = resolveSource(sourceType, isResolve, stringifyArgs);
            }

        }else if(o instanceof Integer){
            // An Integer model passes through unchanged; its key is its decimal text, so 42
            // becomes "42" for tag comparison.
            source = o;
            stringifyArgs = String.valueOf(o);
        }else {
            // Any other type loads a null model with a null key. A null key never equals an
            // existing tag, so such calls are never treated as duplicates.
            source = null;
            stringifyArgs = null;
        }
        ImageRequestBuilder requestBuilder = getRequestManager().load(source);
        requestBuilder = requestBuilder.applyBooleanOption(false);

        if (options != null) {
            requestBuilder = requestBuilder.apply(options);
        }

        // Both dimensions must be positive to override the size. A request of 200 by 0 keeps the
        // size Glide derives itself.
        if (width > 0 && height > 0) {
            requestBuilder = requestBuilder.overrideSize(width, height);
        }

        // Cross-fade and the builder's default transformation are alternatives; only one of them
        // is applied.
        if (useCrossFade) {
            requestBuilder = requestBuilder.transition(
                    new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(fadeDuration));
        }else{
            requestBuilder = requestBuilder.applyDefaultTransformation();
        }

        boolean isApplyTransform = false;
        // Any radius above zero turns on rounding, so (8, 0, 0, 0) rounds only the top-left
        // corner.
        if (radiusLeftTop > 0 || radiusRightTop > 0 || radiusRightBottom > 0 || radiusLeftBottom > 0) {
            isApplyTransform = true;
        }
        // Placeholders are set only when cache is true. A positive explicit resource id wins;
        // otherwise rounded images use the config's extra value and square ones use the configured
        // placeholder. The same resource also serves as the error image.
        if (cache) {
            if (placeholderResId > 0) {
                requestBuilder = requestBuilder.applyPlaceholderResource(placeholderResId).applyErrorResource(placeholderResId);
            } else {
                if (isApplyTransform) {
                    requestBuilder =  requestBuilder.applyPlaceholderResource(config.getExtraValue()).applyErrorResource(config.getExtraValue());
                } else {
                    requestBuilder =  requestBuilder.applyPlaceholderResource(config.getPlaceholderRes()).applyErrorResource(config.getPlaceholderRes());
                }
            }
        }

        // With reLoad false, a view whose tag already equals this key counts as a duplicate. The
        // tag is cleared, String sources report a cancellation, and no load starts. Because the
        // tag is cleared, a third identical call loads again.
        if (!reLoad) {
            if (target != null) {
                if (target.getTag(config.getTagKeyId()) != null && target.getTag(config.getTagKeyId()).equals(stringifyArgs)) {
                    target.setTag(config.getTagKeyId(), null);
                    if (listener != null && o instanceof String) {
                        listener.onLoadingCancelled(stringifyArgs, target);
                    }
                    return;
                }
            }
        }
        // The key is recorded before the load starts, so a later call can compare against it even
        // while this load is still running.
        if (target != null) {
            target.setTag(config.getTagKeyId(), stringifyArgs);
        }

        if (progressListener != null) {
            // Entries are removed in the target callbacks below, and only when a loading listener
            // was also supplied.
            ImageTaskRegistry.getInstance().register(stringifyArgs, new PendingLoad() {
            });
        }

        if (requestListener != null) {
            requestBuilder = requestBuilder.addListener(requestListener);
        }

        if (isApplyTransform) {
            // The corner transform receives the view's scale type, or FIT_CENTER when there is no
            // view.
            CornerTransform cornerTransform = new CornerTransform(radiusLeftTop, radiusRightTop, radiusRightBottom, radiusLeftBottom,
                    target!=null?target.getScaleType(): ImageView.ScaleType.FIT_CENTER);
            requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(cornerTransform));
        }
        try {
            // Glide's into must run on the main thread. The builder and key are copied into final
            // locals so the posted runnable can capture them.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                final ImageRequestBuilder finalRequestBuilder = requestBuilder;
                final String finalStringifyArgs = stringifyArgs;
                ThreadPool.INSTANCE.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        applyTarget(finalRequestBuilder, finalStringifyArgs, target, listener);
                    }
                });

            } else {
                applyTarget(requestBuilder, stringifyArgs, target, listener);
            }
        } catch (Exception e) {
            // Only exceptions thrown while binding on the current thread are caught here. A posted
            // runnable runs later, outside this try.
            VLog.error(getClass().getName(),e);
        }
    }

    // The resolved key string itself is used as the load model.
    private Object resolveSource(int sourceType, boolean isResolve, String url) {
        Uri.parse(url).getScheme();
        return url;
    }

    /**
     * With a view, the target maps Glide callbacks onto the listener and keeps the view tag in
     * step. Without a view, a bare target reports results only when a key exists.
     */
    private void applyTarget(ImageRequestBuilder requestBuilder, final String stringifyArgs, final ImageView target,
                             final ImageLoadingListener listener) {
        if (target != null) {
            requestBuilder.into(new com.bumptech.glide.request.target.ImageViewTarget<Object>(target) {

                @Override
                protected void setResource(Object resource) {
                    // Bitmaps and drawables are set directly; any other resource leaves the view
                    // blank.
                    if(resource instanceof Bitmap){
                        target.setImageBitmap((Bitmap) resource);
                    }else if(resource instanceof  Drawable){
                        target.setImageDrawable(((Drawable) resource));
                    }else {
                        target.setImageDrawable(null);
                        target.setImageBitmap(null);
                    }
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                    super.onLoadStarted(drawable);
                    if (listener != null) {
                        listener.onLoadingStarted(stringifyArgs, target);
                    }
                }

                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition<? super Object> transition) {
                    // super runs first so the view shows the image before the listener fires. A
                    // bitmap is extracted only from a Bitmap or a BitmapDrawable; any other result
                    // reaches the listener as null.
                    super.onResourceReady(resource, transition);
                    if (listener != null) {
                        Bitmap bitmap=null;
                        if (resource instanceof Bitmap) {
                            bitmap = (Bitmap) resource;
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                        listener.onLoadingComplete(stringifyArgs, target,bitmap);
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    if (listener != null) {
                        listener.onLoadingFailed(stringifyArgs, target, null);
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                    // Clearing the tag on failure lets a retry with the same key load instead of
                    // being dropped as a duplicate.
                    if (target.getTag(config.getTagKeyId()) != null) {
                        target.setTag(config.getTagKeyId(), null);
                    }
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    super.onLoadCleared(drawable);
                    if (listener != null) {
                        listener.onLoadingCancelled(stringifyArgs, target);
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                    // A cleared request also drops the tag, so the next identical call is not
                    // skipped under reLoad false.
                    if (target.getTag(config.getTagKeyId()) != null) {
                        target.setTag(config.getTagKeyId(), null);
                    }
                }
            });
        }else{
            requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Object>() {
                @Override
                public void onLoadStarted(Drawable drawable) {
                    super.onLoadStarted(drawable);
                    if (listener != null&&stringifyArgs!=null) {
                        listener.onLoadingStarted(stringifyArgs, null);
                    }
                }

                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition<? super Object> transition) {
                    // Without a view, completion is reported only for BitmapDrawable results. Any
                    // other resource type produces no callback and leaves the registry entry in
                    // place.
                    if (listener != null&&resource instanceof BitmapDrawable&&stringifyArgs!=null) {
                        listener.onLoadingComplete(stringifyArgs, null,((BitmapDrawable) resource).getBitmap());
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    if (listener != null&&stringifyArgs!=null) {
                        listener.onLoadingFailed(stringifyArgs, null, null);
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    // A clear here only unregisters the key; unlike the view target, it sends no
                    // cancellation to the listener.
                    if (listener != null&&stringifyArgs!=null) {
                        ImageTaskRegistry.getInstance().unregister(stringifyArgs);
                    }
                }
            });
        }


    }

    /**
     * Clears any request bound to the view through the manager. doLoad uses this for null or empty
     * sources.
     */
    public void cancelRequest(View view) {
        getRequestManager().clear(view);
    }
}
