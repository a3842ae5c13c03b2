/*
 * Measures a horizontal title row starting from its last child, so later children are sized first
 * and earlier ones share the width that remains; the height becomes that of the tallest visible
 * child.
 */
package com.talvetra.vchat.module_im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 功能描述：聊天头部
 */
public class ChatSessionTitleLayout extends LinearLayout {


    /**
     * Read by the PatchProxy call; when it reports isSupported, the measuring below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChatSessionTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 38269, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Vertical layouts, and widths with no AT_MOST or EXACTLY limit, fall back to normal
        // LinearLayout measuring.
        if (getOrientation() != HORIZONTAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int maxWidth;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer.MIN_VALUE and 1073741824 are MeasureSpec.AT_MOST and MeasureSpec.EXACTLY.
        if (widthMode == Integer.MIN_VALUE || widthMode == 1073741824) {
            maxWidth = specSize - (getPaddingLeft() + getPaddingRight());
            int i = getChildCount() - 1;
            int maxHeight = 0;
            while (i >= 0) {
                int childWidthSpec;
                View child = getChildAt(i);
                // 8 is View.GONE, so gone children take no width.
                if (!(child == null || child.getVisibility() == 8)) {
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    int availableWidth = (maxWidth - params.leftMargin) - params.rightMargin;
                    if (child instanceof ImageView) {
                        // ImageView children build both specs from the height spec and their own
                        // layout sizes, without regard to the remaining width.
                        childWidthSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().width);
                        child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                    } else {
                        // Other children may use at most the width still left, minus their
                        // margins.
                        childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE);
                        child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                    }

                    // Example: a spec of 300 with 10 px padding on each side leaves 280; a last
                    // ImageView 40 wide with 4 px margins then leaves 232 for the child before it.
                    maxWidth -= (child.getMeasuredWidth() + params.leftMargin) + params.rightMargin;
                    if (maxHeight < child.getMeasuredHeight()) {
                        maxHeight = child.getMeasuredHeight();
                    }
                }
                i--;
            }
            // The width is the full spec size even in AT_MOST mode, and padding is not added to
            // the height.
            setMeasuredDimension(specSize, maxHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
