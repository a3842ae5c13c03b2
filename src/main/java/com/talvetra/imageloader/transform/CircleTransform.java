/*
 * Crops a bitmap for Glide to a rounded rectangle the size of the source, painting the source
 * through a BitmapShader onto a pooled ARGB_8888 bitmap. The constructor converts the corner
 * radius to pixels once, using the system display density. That pixel value, together with the
 * class name, is the only input to equals, hashCode and the disk cache key. transform delegates to
 * circleCrop, and each method except equals first lets PatchProxy.proxy supply the result when it
 * reports isSupported.
 */
package com.talvetra.imageloader.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleTransform extends BitmapTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The class name prefixes the disk key, so these keys differ from those of other
     * transformations that write the same radius bytes.
     */
    private static final String ID = CircleTransform.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int roundingRadius;


    public CircleTransform(int roundingRadius) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The cast truncates: an argument of 10 at density 2.75 gives 27.5, which is stored as 27
        // pixels.
        this.roundingRadius = (int) (roundingRadius * density);
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
            Bitmap toTransform, int outWidth, int outHeight) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{pool, toTransform, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 1014, new Class[]{com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }

        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{pool, source}, this, changeQuickRedirect, false, 1015, new Class[]{com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool.class, Bitmap.class}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }
        // A null source returns null instead of taking a bitmap from the pool.
        if (source == null) return null;

        // ARGB_8888 gives the result an alpha channel, so regions outside the rounded shape are
        // never painted and stay transparent in the cleared pooled bitmap.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The rectangle matches the source bounds, so the shader maps source pixels one to one and
        // CLAMP tiling is never stretched across the shape.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, roundingRadius, roundingRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleTransform) {
            CircleTransform other = (CircleTransform) o;
            return roundingRadius == other.roundingRadius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1017, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The radius hash is folded into the ID's hash, so equal radii give equal hashes, which
        // keeps hashCode consistent with equals.
        return Util.hashCode(ID.hashCode(), Util.hashCode(roundingRadius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 1018, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        messageDigest.update(ID_BYTES);
        // Four big-endian bytes of the pixel radius follow the ID; for example, 27 becomes 00 00
        // 00 1B.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }

}
