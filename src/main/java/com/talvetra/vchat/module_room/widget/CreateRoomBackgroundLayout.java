/*
 * A RelativeLayout that paints backgroundColor across its whole canvas before it draws its
 * children, so the color lies behind every child view. The constructor creates the interpolator,
 * and setOnAnimationListener stores a listener.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 创建房间的页面背景
 */
public class CreateRoomBackgroundLayout extends RelativeLayout {
    private AnimationListener listener;

    /**
     * Starts at 0, which is fully transparent, so the fill shows nothing until the field holds
     * another color.
     */
    private int backgroundColor;
    private int duration = 300;
    private int alpha = 127;
    private boolean running = false;
    private Interpolator interpolator;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CreateRoomBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInterpolator();
    }

    private void initInterpolator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        interpolator = InterpolatorFactory.create();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55959, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Drawing the color before super.dispatchDraw is what puts it beneath the children;
        // drawing it afterwards would cover them.
        canvas.drawColor(backgroundColor);
        super.dispatchDraw(canvas);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {

    }
}
