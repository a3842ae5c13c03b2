/*
 * Abstract inline image span: subclasses supply the image through createDrawable, and
 * getCachedDrawable keeps it behind a weak reference and rebuilds it after collection. getSize
 * reserves width and line height from the drawable bounds, and draw places the image vertically
 * according to the alignment code.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

/**
 * 文字里的一张图片，可设置对齐方式
 *
 */

public abstract class DrawableSpan extends ReplacementSpan {

    private WeakReference<Drawable> drawableRef;
    protected final int alignment;


    /**
     * @param alignment 对齐方式：1 对齐到基线，2 对齐到顶部，3 对齐到文字中间，其他值对齐到底部
     */
    public DrawableSpan(int alignment) {
        super();
        this.alignment = alignment;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int size = 0;

        Drawable drawable = getCachedDrawable();
        if (drawable != null) {
            final Rect rect = drawable.getBounds();
            if (rect != null) {
                if (fm != null) {
                    // The line ascent is set to the image height so the line grows to fit it; for
                    // example, bounds 0,0,48,48 give width 48 and ascent -48.
                    fm.ascent = -rect.bottom;
                }
                size = rect.right;
            }
        }

        // Descent and bottom are zeroed even when no drawable exists, and size stays 0, so the
        // span then takes no width.
        if (fm != null) {
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        if (drawable != null) {
            canvas.save();
            //预期的y位置，canvas默认会对齐到字体的底部
            int expectYPos = bottom - drawable.getBounds().bottom;

            //对齐到基线
            if (alignment == 1) {
                expectYPos = expectYPos - paint.getFontMetricsInt().descent;
                //对齐到基线顶部
            } else if (alignment == 2) {
                expectYPos = (int) (top + paint.getFontMetrics().ascent - paint.getFontMetricsInt().top + 3);
                //对齐到文字中间
            } else if (alignment == 3) {
                // The image is centered only when it fits the line: top 0, bottom 60 and image
                // height 48 give an offset of 6; a taller image stays bottom-aligned.
                int heightDiff = bottom - top - drawable.getBounds().bottom;
                if (heightDiff >= 0) {
                    expectYPos = top + heightDiff / 2;
                }
            }


            // The save/restore pair keeps this translation from affecting later drawing on the
            // canvas.
            canvas.translate(x, expectYPos);
            drawable.draw(canvas);
            canvas.restore();
        }
    }


    public Drawable getCachedDrawable() {
        Drawable draw = null;
        if (drawableRef != null) {
            draw = drawableRef.get();
        }
        if (draw == null) {
            draw = createDrawable();
            // A null result is wrapped too, so the next call tries createDrawable again.
            drawableRef = new WeakReference<>(draw);
        }
        return draw;
    }

    public abstract Drawable createDrawable();

}
