/*
 * Blurs an image for Glide by drawing it into a pooled bitmap shrunk by the sampling factor, then
 * blurring that smaller bitmap in place with FastBlur.blur. radius and sampling are fixed at
 * construction and make up the transformation's identity: equals, hashCode and the disk cache key
 * all depend on them, so instances with the same pair are treated as one. Each overridden method
 * except equals first calls PatchProxy.proxy and returns its result when isSupported is set.
 */
package com.talvetra.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Default blur radius for the no-argument constructor; it is passed to FastBlur.blur
     * unchanged.
     */
    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_DOWN_SAMPLING = 1;

    private final int radius;
    private final int sampling;

    public BlurTransformation() {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
            Bitmap toTransform, int outWidth, int outHeight) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{pool, toTransform, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 1009, new Class[]{com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division shrinks the output: a 400x300 source with sampling 4 gives a 100x75
        // bitmap, while sampling 1 keeps the full size.
        int scaledWidth = width / this.sampling;
        int scaledHeight = height / this.sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source drawn at 0,0 exactly fill
        // the smaller bitmap, and the filter flag smooths that downscale.
        canvas.scale(1 / (float) this.sampling, 1 / (float) this.sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            // canReuseInBitmap is true, so for a radius of at least 1 the pooled bitmap is blurred
            // in place and the same object is returned.
            bitmap = FastBlur.blur(bitmap, radius, true);
        } catch (Exception e) {
            // on failure the downscaled, unblurred bitmap is returned
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 1010, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        // The key text appends radius and then sampling as decimal digits, so radius 25 with
        // sampling 1 adds "251" after the prefix.
        messageDigest.update(("com.talvetra.imageloader.transformation.BlurTransformation.1" +
                radius + sampling).getBytes(CHARSET));
    }

    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1011, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1012, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // Example: radius 25 and sampling 1 give 25000 + 10 plus the fixed offset.
        return (radius * 1000) + (sampling * 10) + 1334831423;
    }
}
