/*
 * Wraps Glide's RequestOptions so that every method first offers its call to a Robust hot-patch
 * proxy before doing the normal work. Each public override of a RequestOptions method asks
 * PatchProxy.proxy whether a patch handles the call. If no patch does, the override delegates to a
 * matching final apply-style helper. Each helper makes its own PatchProxy check and, when
 * unpatched, calls the superclass method through super and casts the result to
 * ImageRequestOptions. One unpatched call therefore passes two patch checkpoints, the override and
 * the helper, and both read the shared static changeQuickRedirect. The class keeps no option state
 * of its own, so all settings live in the superclass.
 */
package com.talvetra.imageloader.module;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Declared final, so no subclass can replace the routing from the overrides to the helpers. The
 * overrides keep the RequestOptions return type of the superclass, while the helpers return
 * ImageRequestOptions, so code holding this type can chain helper calls without casting.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    // Robust hot-patch hook: every method first offers its call to an installed patch.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns a copy typed as RequestOptions. The unpatched path goes to cloneOptions, which makes
     * its own patch check, so a patch on either method can take over copying.
     */
    @Override
    public RequestOptions clone() {
        // PatchProxy receives the boxed arguments, this instance, the shared redirect, and the
        // declared parameter and return types. If the returned isSupported is true, the patch's
        // result becomes the return value and the normal path is skipped entirely. Every method
        // below opens with this same check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 856, new Class[0], RequestOptions.class);
        // Copying goes through cloneOptions, so clone() and cloneOptions both produce the same
        // kind of copy unless a patch intercepts one of them.
        return proxy.isSupported ? (RequestOptions) proxy.result : cloneOptions();
    }

    /**
     * The float is boxed into a Float so it fits the Object[] argument list. The multiplier goes
     * on unchanged, and any range rule for it is left to the superclass.
     */
    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect, false, 873, new Class[]{Float.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applySizeMultiplier(sizeMultiplier);
    }

    /**
     * Width and height are boxed in that order and the type list repeats int twice, so a patch
     * sees them at positions 0 and 1. Neither value is checked here, and both go to
     * applyOverrideSize as given.
     */
    @Override
    public RequestOptions override(int width, int height) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, 859, new Class[]{Integer.TYPE, Integer.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOverrideSize(width, height);
    }

    /**
     * This is the Drawable overload of placeholder, and it routes to applyPlaceholder. The int
     * overload further down goes to a different helper, applyPlaceholderRes. A null drawable is
     * passed through as is.
     */
    @Override
    public RequestOptions placeholder(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 867, new Class[]{Drawable.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyPlaceholder(drawable);
    }

    /**
     * Passes the Priority straight to applyPriority. Nothing here inspects it.
     */
    @Override
    public RequestOptions priority(Priority priority) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 868, new Class[]{Priority.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyPriority(priority);
    }

    /**
     * Routes the decode format to applyFormat, which stores it through the superclass.
     */
    @Override
    public RequestOptions format(DecodeFormat format) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 850, new Class[]{DecodeFormat.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyFormat(format);
    }

    /**
     * Takes a raw Option and a plain Object, so the link that applyOption declares between
     * Option<T> and T is not checked on this path. The call to applyOption is unchecked, and a
     * value of the wrong type reaches the superclass as given.
     */
    @Override
    public RequestOptions set(Option option, Object value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 855, new Class[]{Option.class, Object.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOption(option, value);
    }

    /**
     * Forwards the downsample strategy to applyDownsample, which hands it to the superclass.
     */
    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 848, new Class[]{DownsampleStrategy.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyDownsample(strategy);
    }

    /**
     * The merge of the other options object into this one happens in the superclass through
     * applyApply. This method only puts the patch check in front.
     */
    @Override
    public RequestOptions apply(BaseRequestOptions<?> options) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 831, new Class[]{RequestOptions.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyApply(options);
    }

    /**
     * Accepts the transformations as a plain array, not varargs. The array is placed as one
     * element of the argument list, so a patch sees a single Transformation[] and not the
     * individual items. An empty array is forwarded as is to applyTransforms.
     */
    @Override
    public RequestOptions transforms(Transformation<Bitmap>[] transformations) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformations}, this, changeQuickRedirect, false, 837, new Class[]{Transformation[].class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyTransforms(transformations);
    }

    /**
     * This is the resource-id overload of error. An int passed here goes to applyErrorRes and
     * never reaches applyError, which serves the Drawable overload.
     */
    @Override
    public RequestOptions error(int resId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 866, new Class[]{Integer.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyErrorRes(resId);
    }

    /**
     * This is the Drawable overload of error. It routes to applyError, which stays separate from
     * applyErrorRes so the two overloads keep distinct paths.
     */
    @Override
    public RequestOptions error(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 863, new Class[]{Drawable.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyError(drawable);
    }

    /**
     * Forwards the cache signature key to applySignature.
     */
    @Override
    public RequestOptions signature(Key key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 857, new Class[]{Key.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applySignature(key);
    }

    /**
     * Forwards the disk cache strategy to applyDiskCacheStrategy.
     */
    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 869, new Class[]{DiskCacheStrategy.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyDiskCacheStrategy(strategy);
    }

    /**
     * This is the single-transformation counterpart of transforms. It routes to applyTransform,
     * not applyTransforms.
     */
    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 838, new Class[]{Transformation.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyTransform(transformation);
    }

    /**
     * Uses a raw Class parameter. applyResourceClass takes it as Class<?> and passes it on
     * unchanged.
     */
    @Override
    public RequestOptions decode(Class resourceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 854, new Class[]{Class.class}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyResourceClass(resourceClass);
    }

    /**
     * The boolean is boxed as a Byte holding 1 or 0, while the type list declares boolean, so a
     * patch reading the argument gets a Byte. For example, animate true is sent as Byte 1 and
     * false as Byte 0. Every boolean method in this class uses the same boxing.
     */
    @Override
    public RequestOptions useAnimationPool(boolean animate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (animate ? 1 : 0))}, this, changeQuickRedirect, false, 871, new Class[]{Boolean.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyAnimate(animate);
    }

    /**
     * This is the resource-id overload of placeholder. It routes to applyPlaceholderRes instead of
     * the Drawable helper.
     */
    @Override
    public RequestOptions placeholder(int resId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 862, new Class[]{Integer.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyPlaceholderRes(resId);
    }

    /**
     * The flag is boxed as a Byte, as in useAnimationPool, so skip true is sent as Byte 1 before
     * applySkipMemoryCache runs.
     */
    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (skip ? 1 : 0))}, this, changeQuickRedirect, false, 870, new Class[]{Boolean.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applySkipMemoryCache(skip);
    }

    /**
     * There are no arguments, so an empty Object[] and an empty type list go to the proxy. The
     * lock itself is applied by applyLock through the superclass.
     */
    @Override
    public RequestOptions lock() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 846, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyLock();
    }

    /**
     * Passes the flag to applyOnlyRetrieveFromCache after the same Byte boxing, so false is sent
     * as Byte 0.
     */
    @Override
    public RequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (onlyFromCache ? 1 : 0))}, this, changeQuickRedirect, false, 860, new Class[]{Boolean.TYPE}, RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOnlyRetrieveFromCache(onlyFromCache);
    }

    /**
     * This method and the three after it each map one-to-one to an apply helper with the same
     * suffix, and none takes arguments.
     */
    @Override
    public RequestOptions centerCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 845, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyCenterCrop();
    }

    /**
     * Routes to applyCenterInside, which calls the superclass version directly.
     */
    @Override
    public RequestOptions centerInside() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 844, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyCenterInside();
    }

    /**
     * Routes to applyFitCenter, which calls the superclass version directly.
     */
    @Override
    public RequestOptions fitCenter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 842, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyFitCenter();
    }

    /**
     * Routes to applyCircleCrop, which calls the superclass version directly.
     */
    @Override
    public RequestOptions circleCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 839, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyCircleCrop();
    }

    /**
     * This method and the three optional variants after it map to the applyOptional helpers, which
     * stay separate from the non-optional helpers above.
     */
    @Override
    public RequestOptions optionalCenterCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 833, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOptionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 832, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOptionalCenterInside();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 830, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOptionalFitCenter();
    }

    /**
     * Last of the optional overrides; it routes to applyOptionalCircleCrop.
     */
    @Override
    public RequestOptions optionalCircleCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 829, new Class[0], RequestOptions.class);
        return proxy.isSupported ? (RequestOptions) proxy.result : applyOptionalCircleCrop();
    }

    /**
     * Second checkpoint for the size multiplier. The superclass result is cast to
     * ImageRequestOptions. The cast holds when the superclass returns this object or a copy made
     * through clone, because Object.clone keeps the runtime class.
     */
    public final ImageRequestOptions applySizeMultiplier(float sizeMultiplier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect, false, 784, new Class[]{Float.TYPE}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * In this class, only useAnimationPool calls this helper.
     */
    public final ImageRequestOptions applyAnimate(boolean animate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (animate ? 1 : 0))}, this, changeQuickRedirect, false, 786, new Class[]{Boolean.TYPE}, ImageRequestOptions.class);
        // The explicit super call skips the useAnimationPool override above. Without it,
        // useAnimationPool would call applyAnimate, which would call it again, without end.
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.useAnimationPool(animate);
    }

    /**
     * Helper behind skipMemoryCache. As in every helper, the super call reaches the superclass
     * code directly and never the override in this class.
     */
    public final ImageRequestOptions applySkipMemoryCache(boolean skip) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (skip ? 1 : 0))}, this, changeQuickRedirect, false, 787, new Class[]{Boolean.TYPE}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * Helper behind diskCacheStrategy. The strategy is stored by the superclass.
     */
    public final ImageRequestOptions applyDiskCacheStrategy(DiskCacheStrategy strategy) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 788, new Class[]{DiskCacheStrategy.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Helper behind priority. The result is cast back to this class's type.
     */
    public final ImageRequestOptions applyPriority(Priority priority) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 789, new Class[]{Priority.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.priority(priority);
    }

    public final ImageRequestOptions applyPlaceholder(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 790, new Class[]{Drawable.class}, ImageRequestOptions.class);
        // This calls super.placeholder(Drawable) rather than placeholder(drawable) for the same reason: the override
        // would route straight back here.
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.placeholder(drawable);
    }

    /**
     * Helper for the int overload of error. super.error(resId) resolves to the int overload by its
     * argument type.
     */
    public final ImageRequestOptions applyErrorRes(int resId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 791, new Class[]{Integer.TYPE}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.error(resId);
    }

    /**
     * Helper for the Drawable overload. super.error(drawable) resolves to the Drawable overload,
     * so the two error helpers never cross.
     */
    public final ImageRequestOptions applyError(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 794, new Class[]{Drawable.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.error(drawable);
    }

    /**
     * Resource-id placeholder helper, reached from placeholder(int).
     */
    public final ImageRequestOptions applyPlaceholderRes(int resId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 795, new Class[]{Integer.TYPE}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.placeholder(resId);
    }

    public final ImageRequestOptions applyOnlyRetrieveFromCache(boolean onlyFromCache) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (onlyFromCache ? 1 : 0))}, this, changeQuickRedirect, false, 797, new Class[]{Boolean.TYPE}, ImageRequestOptions.class);
        // Here super.onlyRetrieveFromCache(boolean) is called, and the no-argument super.lock() is used by applyLock. The
        // two are distinct overloads and must not be swapped.
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.onlyRetrieveFromCache(onlyFromCache);
    }

    /**
     * Width and height reach super.override in the same order they arrived. Swapping them here
     * would swap the stored target size.
     */
    public final ImageRequestOptions applyOverrideSize(int width, int height) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, 798, new Class[]{Integer.TYPE, Integer.TYPE}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.override(width, height);
    }

    /**
     * Signature helper, reached from signature. The key is stored by the superclass.
     */
    public final ImageRequestOptions applySignature(Key key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 800, new Class[]{Key.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.signature(key);
    }

    /**
     * All copy paths end in super.clone(). The cast relies on that copy keeping the
     * ImageRequestOptions runtime class.
     */
    public final ImageRequestOptions cloneOptions() {
        // Reached from clone() when no patch handles that call, after this method's own patch
        // check. The copy comes back typed as ImageRequestOptions, so callers holding this type
        // need no cast.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.clone();
    }

    /**
     * For direct callers, the generic T ties the value to the option's type. The set override
     * calls this helper through raw types, so that link holds only when it is called directly.
     */
    public final <T> ImageRequestOptions applyOption(Option<T> option, T value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 802, new Class[]{Option.class, Object.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.set(option, value);
    }

    /**
     * Reached from decode. The class is handed to super.decode unchanged.
     */
    public final ImageRequestOptions applyResourceClass(Class<?> resourceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 803, new Class[]{Class.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.decode(resourceClass);
    }

    /**
     * Reached from format. The decode format goes to the superclass as given.
     */
    public final ImageRequestOptions applyFormat(DecodeFormat decodeFormat) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{decodeFormat}, this, changeQuickRedirect, false, 807, new Class[]{DecodeFormat.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.format(decodeFormat);
    }

    /**
     * Reached from downsample. The strategy goes to the superclass as given.
     */
    public final ImageRequestOptions applyDownsample(DownsampleStrategy downsampleStrategy) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downsampleStrategy}, this, changeQuickRedirect, false, 809, new Class[]{DownsampleStrategy.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Locking goes through super.lock(). Any effect it has on later setters is governed by the
     * superclass, not by this class.
     */
    public final ImageRequestOptions applyLock() {
        // Reached from lock(). The cast after super.lock() relies on the superclass returning this
        // object or a copy of it.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 811, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.lock();
    }

    /**
     * Reached from centerCrop(); the crop is set up by the superclass.
     */
    public final ImageRequestOptions applyCenterCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 812, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.centerCrop();
    }

    /**
     * Reached from centerInside().
     */
    public final ImageRequestOptions applyCenterInside() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 813, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.centerInside();
    }

    /**
     * Reached from fitCenter().
     */
    public final ImageRequestOptions applyFitCenter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 815, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.fitCenter();
    }

    /**
     * Reached from circleCrop().
     */
    public final ImageRequestOptions applyCircleCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 818, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.circleCrop();
    }

    /**
     * Single-transformation helper. super.transform resolves to the Transformation<Bitmap>
     * overload by the declared parameter type.
     */
    public final ImageRequestOptions applyTransform(Transformation<Bitmap> transformation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 819, new Class[]{Transformation.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final ImageRequestOptions applyTransforms(Transformation<Bitmap>... transformations) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformations}, this, changeQuickRedirect, false, 820, new Class[]{Transformation[].class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.transforms(transformations);
    }

    /**
     * Reached from optionalCenterCrop().
     */
    public final ImageRequestOptions applyOptionalCenterCrop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 824, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Reached from optionalCenterInside().
     */
    public final ImageRequestOptions applyOptionalCenterInside() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 825, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.optionalCenterInside();
    }

    /**
     * Reached from apply(). The merge itself is done by super.apply, and its result is cast like
     * the other helpers.
     */
    public final ImageRequestOptions applyApply(BaseRequestOptions<?> requestOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 826, new Class[]{RequestOptions.class}, ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.apply(requestOptions);
    }

    /**
     * Reached from optionalFitCenter().
     */
    public final ImageRequestOptions applyOptionalFitCenter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 827, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.optionalFitCenter();
    }

    /**
     * The optional transform setters call super.optionalCenterCrop() through super.optionalCircleCrop() directly, so the overrides
     * i() through l() never re-enter here.
     */
    public final ImageRequestOptions applyOptionalCircleCrop() {
        // Last of the optional helpers, reached from optionalCircleCrop(). Its super call ends the
        // chain for that method.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 828, new Class[0], ImageRequestOptions.class);
        return proxy.isSupported ? (ImageRequestOptions) proxy.result : (ImageRequestOptions) super.optionalCircleCrop();
    }
}
