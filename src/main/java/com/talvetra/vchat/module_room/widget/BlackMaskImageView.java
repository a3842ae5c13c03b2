/*
 * An image view that can draw a translucent rounded rectangle over its image, inside the padding.
 * initAttributes reads the mask color and corner radius from XML attributes and builds the fill
 * paint. onMeasure sizes the mask rectangle to the padded content area, and onDraw paints the mask
 * on top of the image only while showMask is true. setShowMask and setMaskColor change this state
 * and request a redraw on the next animation frame.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BlackMaskImageView extends AppCompatImageView {
    private RectF maskRect;
    private Paint maskPaint;
    /**
     * Default mask color, black with alpha 0x99 (153 of 255, about 60% opacity), used when XML
     * gives no maskColor.
     */
    private int maskColor = Color.parseColor("#99000000");
    /**
     * False by default, so no mask is drawn until setShowMask(true) is called.
     */
    private boolean showMask;
    /**
     * Corner radius in pixels, read from maskRoundRadius; 0 gives square corners.
     */
    private int cornerRadius;
    public static ChangeQuickRedirect changeQuickRedirect;


    public BlackMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 55947, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A local copy lets XML override the paint color while the maskColor field keeps the
        // default.
        int maskColor = this.maskColor;

        // With no attributes, the default color and a zero radius remain.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlackMaskImageView, defStyleAttr, 0);
            maskColor = typedArray.getColor(R.styleable.BlackMaskImageView_maskColor, this.maskColor);
            cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.BlackMaskImageView_maskRoundRadius, 0);
            // The TypedArray must be recycled once it has been read so that it can be reused.
            typedArray.recycle();
        }

        maskRect = new RectF();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(maskColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 55948, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mask covers the measured size minus the padding; for example, a 100x100 view with 10
        // px padding on every side gets the rectangle (10, 10, 90, 90).
        maskRect.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55949, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // The image is drawn first so that the mask lies on top of it.
        super.onDraw(canvas);
        if (showMask) {
            canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, maskPaint);
        }
    }

    public void setShowMask(boolean showMask) {
        if (PatchProxy.proxy(new Object[]{new Byte(showMask ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 55950, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.showMask = showMask;
        // postInvalidateOnAnimation schedules a redraw for the next frame and may be called from
        // any thread.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMaskColor(int maskColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(maskColor)}, this, changeQuickRedirect, false, 55951, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Here maskColor is a color resource id, not an ARGB value: ContextCompat.getColor
        // resolves it against the context, unlike the color int read in initAttributes.
        maskPaint.setColor(ContextCompat.getColor(getContext(), maskColor));
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
