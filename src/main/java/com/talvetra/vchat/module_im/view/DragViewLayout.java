/*
 * Lets the user move the whole frame by dragging it: screen-space finger positions are compared
 * with the press point, and the frame is moved with setX and setY, clamped to limits. A lift that
 * ends a drag is intercepted.
 */
package com.talvetra.vchat.module_im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 功能描述：可拖动的View
 */
public class DragViewLayout extends FrameLayout {
    /**
     * Static hook read by each PatchProxy.proxy call; when the proxy reports isSupported, its
     * result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int startRawX;
    private int startRawY;
    private float minX;
    private float maxX;
    private float startViewX;
    private float startViewY;
    private boolean dragging;
    private float bottomToolPosition;

    public DragViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.minX = 0;
        // The left edge may range from 0 to the screen width minus 80 dp.
        this.maxX = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(getContext(), 80);
        // Default lower limit for the top edge; setBottomToolPosition replaces it.
        this.bottomToolPosition = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight() - DensityUtil.dpToPx(getContext(), 230);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 38189, new Class[]{MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //手指开始按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            // Raw screen coordinates are used because this view moves under the finger, which
            // would shift any coordinates measured relative to it.
            startViewX = this.getX();
            startViewY = this.getY();
            startRawX = (int) event.getRawX();
            startRawY = (int) event.getRawY();
        }
        //手指按下并移动
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves of 5 px or less on both axes are ignored, so a tap does not nudge the view.
            if (Math.abs(event.getRawX() - startRawX) > 5 || Math.abs(event.getRawY() - startRawY) > 5) {
                dragging = true;
                // Example: a view at x 100 pressed at raw x 200 and moved to raw x 260 gives 160,
                // which is then clamped to [minX, maxX].
                float movedX = startViewX + (int) event.getRawX() - startRawX;
                float movedY = startViewY + (int) event.getRawY() - startRawY;
                movedX = Math.max(movedX, minX);
                movedX = Math.min(movedX, maxX);
                // The top edge is kept between minX, which is 0, and bottomToolPosition.
                movedY = Math.max(movedY, minX);
                movedY = Math.min(movedY, bottomToolPosition);
                this.setX(movedX);
                this.setY(movedY);
            }
        }
        //手指抬起
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                dragging = false;
                // Intercepting the lift after a drag sends the child a cancel instead of the up
                // event, so the drag does not also count as a click.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setBottomToolPosition(float bottomToolPosition) {
        this.bottomToolPosition = bottomToolPosition;
    }
}
