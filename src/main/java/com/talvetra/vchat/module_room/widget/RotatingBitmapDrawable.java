/*
 * Draws its bitmap centred inside a target view and turns it a further 11 degrees each time it is
 * drawn, then asks that view for another animation frame, so the spin goes on while the view keeps
 * drawing. draw first calls updateBounds, which recomputes the centring offset and the rotation
 * pivot only when the target view's measured size has changed. setTargetView supplies the view
 * whose size is used for centring and which is invalidated after each frame.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RotatingBitmapDrawable extends BitmapDrawable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private View targetView;

    /**
     * Current angle in degrees, advanced on every draw and always kept in 0..359.
     */
    private int rotation;
    private int rotationStep;

    private int pivotX;
    private int pivotY;

    private int offsetX;
    private int offsetY;

    private int measuredWidth;
    private int measuredHeight;

    public RotatingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        initDefaults();
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    private void initDefaults() {

        // Degrees added per drawn frame, so the speed depends on the frame rate.
        rotationStep = 11;

    }

    private void updateBounds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipped while no target view is set or its size is unchanged, so the cached offsets and
        // pivot are reused.
        if (targetView != null
                && (measuredHeight != targetView.getMeasuredHeight()
                || measuredWidth != targetView.getMeasuredWidth())) {
            measuredWidth = targetView.getMeasuredWidth();
            measuredHeight = targetView.getMeasuredHeight();

            // Centres the drawable in the view: a 200 px wide view with 100 px wide bounds gives
            // offsetX = 50.
            offsetX = (measuredWidth - getBounds().width()) / 2;
            offsetY = (measuredHeight - getBounds().height()) / 2;
            // Pivot is the middle of the drawable's own bounds, so after the translate it spins
            // about its centre.
            pivotX = getBounds().width() / 2;
            pivotY = getBounds().height() / 2;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 56117, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        updateBounds();

        int saveCount = canvas.save();
        canvas.translate(offsetX, offsetY);
        // The modulo wraps the angle: 355 + 11 = 366 becomes 6.
        canvas.rotate((rotation = (rotation + rotationStep) % 360), pivotX, pivotY);

        super.draw(canvas);
        // Restores the canvas so the translate and rotate do not leak into later drawing on the
        // same canvas.
        canvas.restoreToCount(saveCount);

        // Requests the next frame, which calls draw again and keeps the rotation going.
        ViewCompat.postInvalidateOnAnimation(targetView);
    }
}
