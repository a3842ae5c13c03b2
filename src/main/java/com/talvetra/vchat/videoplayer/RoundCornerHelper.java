/*
 * Masks a view's drawing to a rectangle with rounded corners, chosen per corner. The constructor
 * reads the radius and sets up two paints, and setSize must run with the view's size before draw,
 * since draw works only in the bounds it stores. draw pushes one layer holding an opaque white
 * mask, then a second layer whose SRC_IN paint keeps later content only where that mask is opaque.
 * The view's content is therefore drawn after draw, and the cut takes effect when those layers are
 * restored.
 */
package com.talvetra.vchat.videoplayer;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Helps draw rounded corners on views.
 *
 * @attr roundRadius Default radius on the corners.
 */

public class RoundCornerHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RectF bounds = new RectF();
    /**
     * Corner radius in pixels; kept when no attributes are given or the attribute is absent.
     */
    private float radius = 24F;
    private final Paint clipPaint = new Paint(), maskPaint = new Paint();
    /**
     * Bit mask of rounded corners as documented on setCorners; 0xf rounds all four.
     */
    private int cornerFlags = 0xf;

    private View view;

    /**
     * @attr ref R.styleable#RoundWidget_roundRadius
     */
    public RoundCornerHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundWidget);
            this.radius = a.getDimension(R.styleable.RoundWidget_roundRadius, this.radius);
        }
        initPaints();
    }

    private void initPaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62939, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clipPaint.setAntiAlias(true);
        // SRC_IN keeps the source only where the destination is opaque, so content drawn into the
        // layer saved with this paint is cut to the mask below it.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);
    }

    public void setSize(int w, int h) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 62941, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Bounds always start at the origin, which the square corner rects in draw rely on.
        bounds.set(0f, 0f, w, h);
    }

    /**
     * Set the corners to be rounded. Other corners will be right angles (90°).
     *
     * @param flags bit mask: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right
     */
    public void setCorners(int flags) {
        if (PatchProxy.proxy(new Object[]{new Integer(flags)}, this, changeQuickRedirect, false, 62942, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        cornerFlags = flags;
        if (view != null) {
            // Redraws so the new corners show; setSize does not invalidate.
            view.invalidate();
        }
    }

    /** Draw rounded corners onto the clipping canvas. */
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 62943, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        if (cornerFlags == -99) return;
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        // XOR with 0xf picks the corners that stay square: flags 0b0101 (top-left, bottom-left)
        // give 0b1010, so top-right and bottom-right get a radius-sized square filled over their
        // rounding.
        int revertCorners = cornerFlags ^ 0xf;
        if ((revertCorners & 1) != 0) {
            canvas.drawRect(0, 0, radius, radius, maskPaint);
        }
        if ((revertCorners & 2) != 0) {
            canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, maskPaint);
        }
        if ((revertCorners & 4) != 0) {
            canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, maskPaint);
        }
        if ((revertCorners & 8) != 0) {
            canvas.drawRect(
                    bounds.right - radius,
                    bounds.bottom - radius,
                    bounds.right,
                    bounds.bottom,
                    maskPaint
            );
        }
        canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
    }
}
