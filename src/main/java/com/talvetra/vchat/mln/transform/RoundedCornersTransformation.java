/*
 * A Glide BitmapTransformation that rounds each of the four corners with its own radius in pixels.
 * transform center-crops the source to the target size only for CENTER_CROP. It then takes an
 * ARGB_8888 bitmap of the source's size from the pool and paints the source through a BitmapShader
 * into a rounded-rect path. For CENTER_CROP, drawing uses the canvas clip bounds and divides the
 * radii by the canvas X scale. The cache key and equals cover the radii and the scale type, which
 * lets Glide cache and reuse results per setting.
 */
package com.talvetra.vchat.mln.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The class name plus ".1" goes into the digest ahead of the radii; CHARSET is the key charset
     * inherited from Glide's Key.
     */
    private static final String idString = RoundedCornersTransformation.class.getName() + ".1";
    private static final byte[] idBytes = idString.getBytes(CHARSET);

    /**
     * Corner radii in pixels, default 0 for a square corner; the constructor sets all four.
     */
    private int topLeft = 0;
    private int bottomLeft = 0;
    private int topRight = 0;
    private int bottomRight = 0;

    /**
     * {@link android.widget.ImageView.ScaleType}
     * <ul>
     * <li>{@link android.widget.ImageView.ScaleType#FIT_CENTER}</li>
     * <li>{@link android.widget.ImageView.ScaleType#CENTER_CROP}</li>
     * </ul>
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;


    public RoundedCornersTransformation(int topLeft, int bottomLeft, int topRight, int bottomRight, ImageView.ScaleType scaleType) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.scaleType = scaleType;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pool, toTransform, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 29877, new Class[]{BitmapPool.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Only CENTER_CROP crops first. Any other scale type, FIT_CENTER included, keeps the
        // source's own size and ignores outWidth and outHeight.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            toTransform = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }
        // The output matches the size of the source, after any crop; the alpha channel lets pixels
        // outside the path be transparent.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        // A recycled source cannot be drawn, so the pooled bitmap is returned without drawing.
        if (toTransform.isRecycled()) {
            return bitmap;
        }

        drawRoundedCorners(bitmap, toTransform);

        return bitmap;
    }

    private void drawRoundedCorners(Bitmap output, Bitmap toTransform) {
        if (PatchProxy.proxy(new Object[]{output, toTransform}, this, changeQuickRedirect, false, 29878, new Class[]{Bitmap.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        Canvas canvas = new Canvas(output);

        // Path.addRoundRect takes x/y pairs starting at top-left and going clockwise: top-left,
        // top-right, bottom-right, bottom-left. Each corner uses the same value for x and y, so
        // every corner is a circular arc.
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeft;
        radius[2] = radius[3] = topRight;
        radius[4] = radius[5] = bottomRight;
        radius[6] = radius[7] = bottomLeft;

        RectF rect = new RectF(0f, 0f, output.getWidth(), output.getHeight());

        Path path = new Path();

        // For CENTER_CROP the rect becomes the canvas clip bounds, and scaleRadii divides the
        // radii before the path is built.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            Rect bounds = canvas.getClipBounds();
            scaleRadii(canvas, radius);
            rect.set(bounds);
        }

        path.addRoundRect(rect, radius, Path.Direction.CW);

        // Anti-aliasing smooths the curved edges and bitmap filtering smooths sampling. The CLAMP
        // shader maps the source 1:1 from the origin, which lines up because output and source
        // have the same size.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
    }

    private void scaleRadii(Canvas canvas, float[] radius) {
        if (PatchProxy.proxy(new Object[]{canvas, radius}, this, changeQuickRedirect, false, 29879, new Class[]{Canvas.class, float[].class}, Void.TYPE).isSupported) {
            return;
        }
        // MSCALE_X is the horizontal scale of the canvas matrix; a scale of 2 turns a 20px radius
        // into 10px. The same X factor is applied to both axes.
        Matrix matrix = canvas.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        for (int i = 0; i < radius.length; i++) {
            radius[i] = radius[i] / values[Matrix.MSCALE_X];
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 29881, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        messageDigest.update(idBytes);
        // the radii and scale type are part of the key so different settings are cached separately
        byte[] radiusData = ByteBuffer.allocate(16)
                .putInt(topLeft)
                .putInt(bottomLeft)
                .putInt(topRight)
                .putInt(bottomRight)
                .array();
        // 16 bytes holding four big-endian ints in the order top-left, bottom-left, top-right,
        // bottom-right; the order only has to stay stable.
        messageDigest.update(radiusData);
        // String.valueOf gives the enum constant name, for example "CENTER_CROP", or "null" when
        // no scale type was passed.
        messageDigest.update(String.valueOf(scaleType).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29882, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The sum does not depend on order, so swapped corner values hash the same. equals still
        // tells them apart. The scale type is not part of the hash.
        int hash = Util.hashCode(topLeft)
                + Util.hashCode(bottomLeft)
                + Util.hashCode(topRight)
                + Util.hashCode(bottomRight);
        // Util.hashCode folds the hash of the class id string together with the corner sum.
        return Util.hashCode(idString.hashCode(), hash);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            // Compares the four radii and the scale type.
            return topLeft == other.topLeft && topRight == other.topRight
                    && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight && scaleType == other.scaleType;
        }
        // Any object that is not a RoundedCornersTransformation, null included, is unequal.
        return false;
    }
}
