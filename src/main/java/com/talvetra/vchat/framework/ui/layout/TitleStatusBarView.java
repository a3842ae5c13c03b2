/*
 * A FrameLayout that makes room for the status bar when the hosting Activity's window has the
 * translucent-status flag. It reads the status bar height once, at construction, and onMeasure
 * adds it both as top padding and to the measured height. The view must have exactly one child, or
 * measuring throws. Only EXACTLY and AT_MOST height modes are handled; any other mode measures to
 * a height of 0.
 */
package com.talvetra.vchat.framework.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvetra.vchat.framework.util.StatusBarUtil;

/**
 * status bar height will add to title bar
 * <p>
 * the child of this class must be one
 */
public class TitleStatusBarView extends FrameLayout {
    private Context context;
    /**
     * This is 0 when the window is not translucent, so every addition in onMeasure has no effect.
     */
    private int statusBarHeight;

    public TitleStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBar(context);
    }

    public TitleStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBar(context);
    }

    private void initStatusBar(Context context) {
        this.context = context;
        // It is computed once, so a window flag changed after construction is not picked up.
        statusBarHeight = isTranslucent(context) ? StatusBarUtil.getStatusBarHeight(this.context) : 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthDefine = MeasureSpec.getSize(widthMeasureSpec);
        int heightDefine = MeasureSpec.getSize(heightMeasureSpec);
        int realHeight = 0;
        if (heightMode == MeasureSpec.EXACTLY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The top padding pushes the child below the status bar area, and the reported
                // height grows by the same amount; for example, an exact spec of 135 with a status
                // bar of 72 reports 207.
                setPadding(0, statusBarHeight, 0, 0);
                heightDefine += statusBarHeight;
            }

            if (getChildCount() != 1)
                throw new IllegalArgumentException("titlebar child view count most is 1");
            View child = getChildAt(0);
            // The child is measured against the parent's original spec, not the enlarged height.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            realHeight = heightDefine;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            int childHeight = 0;

            if (getChildCount() != 1)
                throw new IllegalArgumentException("titlebar child view count most is 1");
            View child = getChildAt(0);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // In AT_MOST mode the height comes from the child: its measured height plus its
                // vertical margins, plus the status bar below. For example, 135 plus 0 margins
                // plus 72 gives 207.
                childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    childHeight += statusBarHeight;
                    setPadding(0, statusBarHeight, 0, 0);
                }
            } else {
                // A GONE child contributes nothing, so the height is the status bar height alone.
                childHeight += statusBarHeight;
            }
            realHeight = childHeight;
        }
        // The width is the spec size whatever its mode.
        setMeasuredDimension(widthDefine, realHeight);
    }

    /**
     * This returns false below KitKat and for any context that is not an Activity.
     */
    public boolean isTranslucent(Context context) {
        boolean isTranslucent = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context instanceof Activity) {
            isTranslucent = (((Activity) context).getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        return isTranslucent;
    }
}
