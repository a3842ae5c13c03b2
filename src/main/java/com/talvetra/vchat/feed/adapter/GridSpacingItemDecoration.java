/*
 * Adds spacing to items of a vertical GridLayoutManager list. Items in the first row get a 17dp
 * top offset, and every item gets a 9dp bottom offset. Items narrower than the full span also get
 * side insets, with the wider inset on the column-0 side.
 */
package com.talvetra.vchat.feed.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final static int spacing = DeviceInfo.INSTANCE.dpToPx(9f);
    /**
     * In a two-column grid, column 0 gets left 9dp and right 4.5dp, and column 1 gets left 4.5dp
     * and right 9dp. The two halves meet as a 9dp gap, matching the outer edges.
     */
    public final static int halfSpacing = DeviceInfo.INSTANCE.dpToPx(4.5f);

    private int bottomSpacing = DeviceInfo.INSTANCE.dpToPx(9f);
    private int topSpacing = DeviceInfo.INSTANCE.dpToPx(17.f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // Both casts require the RecyclerView to use a GridLayoutManager; other layout params
        // throw ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        if (layoutManager == null) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        // getSpanGroupIndex gives the row number, so only items in row 0 get topSpacing.
        if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = topSpacing;
        }

        // Set before the adapter check, so items get the bottom offset even when the adapter is
        // null.
        outRect.bottom = bottomSpacing;
        if (parent.getAdapter() == null) {
            return;
        }
        // a full-span item (header or footer) gets no top or side offsets
        if (layoutParams.getSpanSize() == spanCount) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else {
            if (layoutParams.getSpanIndex() == 0) {
                outRect.left = spacing;
                outRect.right = halfSpacing;
            } else {
                outRect.left = halfSpacing;
                outRect.right = spacing;
            }
        }
    }
}
