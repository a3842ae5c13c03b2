/*
 * Rounds each of a bitmap's four corners with its own radius for Glide, optionally center-cropping
 * to the requested size first. transform prepares a pooled ARGB_8888 target the size of the
 * working bitmap, then drawRoundedRect fills a rounded path on it using a BitmapShader over the
 * source. In CENTER_CROP mode it also calls scaleRadii, which divides the radii by the canvas's
 * horizontal scale. equals and the disk key cover all four radii plus cropType, while hashCode
 * covers only the ID and the radii. Every method except equals first lets PatchProxy.proxy return
 * a result when isSupported is set.
 */
package com.talvetra.imageloader.transform;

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

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerTransform extends BitmapTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String ID = CornerTransform.class.getName() + ".1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    //圆角半径
    private int topLeft = 0;
    /**
     * Radii are used directly as pixels; no density conversion is applied in this class.
     */
    private int bottomLeft = 0;
    private int topRight = 0;
    private int bottomRight = 0;

    /**
     * Only CENTER_CROP changes behavior; any other value, including null, takes the non-cropping
     * path.
     */
    private ImageView.ScaleType cropType = ImageView.ScaleType.FIT_CENTER;

    public CornerTransform(int topLeft, int bottomLeft, int topRight, int bottomRight, ImageView.ScaleType cropType) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.cropType = cropType;
    }

    public CornerTransform(int round) {
        // Applies the same radius to every corner with FIT_CENTER, which leaves the bitmap
        // uncropped.
        this(round, round, round, round);
    }

    public CornerTransform(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this(topLeft, bottomLeft, topRight, bottomRight, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                       Bitmap toTransform, int outWidth, int outHeight) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{pool, toTransform, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 1019, new Class[]{com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }
        // Only CENTER_CROP runs the bitmap through TransformationUtils.centerCrop with outWidth and
        // outHeight. Every other scale type keeps the source size.
        if (cropType == ImageView.ScaleType.CENTER_CROP) {
            toTransform = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }


        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The target matches the working bitmap: a 300x200 source center-cropped to 100x100 gives
        // a 100x100 target, otherwise the target is 300x200.
        Bitmap target = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marking alpha keeps the unpainted corner regions transparent instead of being treated as
        // opaque.
        target.setHasAlpha(true);
        // A recycled source cannot be read by the shader, so the blank target is returned without
        // drawing.
        if (toTransform.isRecycled()) {
            return target;
        }
        drawRoundedRect(target, toTransform);
        return target;
    }

    private void drawRoundedRect(Bitmap target, Bitmap toTransform) {
        if (PatchProxy.proxy(new Object[]{target, toTransform}, this, changeQuickRedirect, false, 1020, new Class[]{Bitmap.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        Canvas canvas = new Canvas(target);
        Path path = new Path();
        // Path.addRoundRect reads x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner's value appears twice.
        float[] radiusArr = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        RectF rect = new RectF(0, 0, target.getWidth(), target.getHeight());
        if (this.cropType == ImageView.ScaleType.CENTER_CROP) {
            // On this newly created canvas the clip bounds cover the whole target and the matrix
            // is identity, so the radii are divided by 1 and rect keeps the full target size.
            Rect oldClipBounds = canvas.getClipBounds();
            scaleRadii(canvas, radiusArr);

            rect.set(oldClipBounds);
        }

        path.addRoundRect(rect, radiusArr, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Source and target share the same size, so the shader places source pixels at matching
        // target coordinates and the path limits what is painted.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
    }

    private void scaleRadii(Canvas canvas, float[] radii) {
        if (PatchProxy.proxy(new Object[]{canvas, radii}, this, changeQuickRedirect, false, 1021, new Class[]{Canvas.class, float[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Only MSCALE_X is read, so both radii of each corner are divided by the horizontal scale;
        // for example, a scale of 2 turns a radius of 20 into 10.
        Matrix matrix = canvas.getMatrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        for (int i = 0; i < radii.length; i++) {
            radii[i] /= matrixValues[Matrix.MSCALE_X];
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 1023, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        messageDigest.update(ID_BYTES);
        // Sixteen bytes hold the four radii big-endian in the order topLeft, bottomLeft, topRight,
        // bottomRight; changing this order would make previously written disk entries stop
        // matching.
        messageDigest.update(ByteBuffer.allocate(16).putInt(topLeft).putInt(bottomLeft).putInt(topRight).putInt(bottomRight).array());
        // String.valueOf writes the enum name, or "null" when cropType is null, so each scale type
        // gets its own key.
        messageDigest.update(String.valueOf(cropType).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1024, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The radii are summed before hashing, so swapped corners share a hash; equals still tells
        // them apart and also checks cropType.
        return Util.hashCode(ID.hashCode(), (((Util.hashCode(topLeft) + Util.hashCode(bottomLeft)) + Util.hashCode(topRight)) + Util.hashCode(bottomRight)));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CornerTransform) {
            CornerTransform other = (CornerTransform) obj;
            // Compares all four radii by corner and the crop type.
            return topLeft == other.topLeft && topRight == other.topRight && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight && cropType == other.cropType;
        }
        return false;
    }
}
