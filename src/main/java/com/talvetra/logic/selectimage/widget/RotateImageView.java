/*
 * Image view that draws its content rotated by a stored angle around the view's centre. setRotate
 * stores the angle and schedules a redraw, and onDraw applies it to the canvas before the normal
 * image drawing.
 */
package com.talvetra.logic.selectimage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RotateImageView extends AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Angle in degrees, as Canvas.rotate takes it; it starts at 0, so the image draws unrotated
     * until setRotate is called.
     */
    private float rotation;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1609, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // The pivot is half the measured size, e.g. (50, 50) for a 100×100 view, so the image
        // turns in place.
        canvas.rotate(this.rotation, ((float) getMeasuredWidth()) / 2.0f, ((float) getMeasuredHeight()) / 2.0f);
        super.onDraw(canvas);
    }

    public void setRotate(float f) {
        if (PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, 1610, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.rotation = f;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
