/*
 * Makes a vertical list measure all of its items and size itself to their total height when that
 * total is more than the height it was offered. onMeasure binds and measures each adapter item
 * through measureChild, which writes the item's decorated width and height plus margins into the
 * shared childSizes array and returns the view to the recycler. If the summed height fits in the
 * offered height, measuring is left to LinearLayoutManager.
 */
package com.talvetra.vchat.module_room.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WrapHeightGridLayoutManager extends LinearLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Scratch output of measureChild: index 0 is width and index 1 is height; it is overwritten
     * for each item.
     */
    private int[] childSizes = new int[2];

    protected WrapHeightGridLayoutManager() {
        super(null);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (PatchProxy.proxy(new Object[]{recycler, state, new Integer(widthSpec), new Integer(heightSpec)}, this, changeQuickRedirect, false, 56452, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int totalHeight = 0;
        // Every adapter item is bound and measured here, not only the visible ones, so cost grows
        // with the item count.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            // Only heights are summed; the measured widths are not used.
            totalHeight += childSizes[1];
        }
        // With 3 items of 120 px, totalHeight is 360: for an offered EXACTLY 300 the height is
        // 300, for AT_MOST 300 it is 360; an UNSPECIFIED spec with size 0 also takes 360.
        if (totalHeight > heightSize) {
            setMeasuredDimension(widthSize, (heightMode == View.MeasureSpec.EXACTLY) ? heightSize : totalHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        if (PatchProxy.proxy(new Object[]{recycler, new Integer(position), new Integer(widthSpec),
                new Integer(heightSpec), measuredDimension}, this,
                changeQuickRedirect, false , 56453, new Class[]{RecyclerView.Recycler.class, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // The recycler supplies a view for the position, binding it through the adapter if needed.
        View view = recycler.getViewForPosition(position);
        // For adding Item Decor Insets to view
        super.measureChildWithMargins(view, 0, 0);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child's width spec is the parent spec less horizontal padding and decoration,
            // combined with the child's own layout width.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft()
                            + getPaddingRight()
                            + getDecoratedLeft(view)
                            + getDecoratedRight(view),
                    p.width
            );
            int childHeightSpec = ViewGroup
                    .getChildMeasureSpec(heightSpec, getPaddingTop()
                            + getPaddingBottom()
                            + getPaddingBottom() + getDecoratedBottom(view), p.height);
            // Measures the view again with the specs built here, replacing the result of
            // measureChildWithMargins.
            view.measure(childWidthSpec, childHeightSpec);

            // Get decorated measurements
            measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            // Height includes decoration insets plus both vertical margins: a decorated height of
            // 100 with margins of 8 and 8 gives 116.
            measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            // Hands the view back to the recycler so it can be reused when the list lays out.
            recycler.recycleView(view);
        }

    }
}
