/*
 * Drawable that paints one bitmap at its top-left corner and reports the bitmap's size as both its
 * intrinsic and its minimum size. The size is captured once in the constructor, with 0×0 when the
 * bitmap is null. draw checks the bitmap again on each call, so a null or recycled bitmap is
 * skipped instead of drawn. Alpha and color filter both go through the one Paint.
 */
package com.talvetra.logic.selectimage.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SafeBitmapDrawable extends Drawable {

    public static ChangeQuickRedirect changeQuickRedirect;
    protected Bitmap bitmap;
    protected Paint paint;
    protected int width;
    /**
     * Fixed at construction; they are not refreshed if the bitmap is later recycled.
     */
    protected int height;

    public SafeBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            this.width = bitmap2.getWidth();
            this.height = this.bitmap.getHeight();
        } else {
            this.width = 0;
            this.height = 0;
        }
        this.paint = new Paint();
        // Dithering and bitmap filtering smooth the result when the canvas scales the bitmap.
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1436, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        Bitmap bitmap2 = this.bitmap;
        // Skip drawing once the bitmap has been recycled
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            // Drawn at (0, 0) in canvas coordinates without reading getBounds, so setBounds
            // neither moves nor stretches the bitmap.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public void setAlpha(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1437, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (PatchProxy.proxy(new Object[]{colorFilter}, this, changeQuickRedirect, false, 1438, new Class[]{ColorFilter.class}, Void.TYPE).isSupported) {
            return;
        }
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, so callers must assume some pixels may be partly
        // transparent.
        return -3;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getMinimumWidth() {
        return this.width;
    }

    @Override
    public int getMinimumHeight() {
        return this.height;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
