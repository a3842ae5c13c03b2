package com.talvetra.vchat.match.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Adds spacing around cells of a vertical grid RecyclerView. It expects a GridLayoutManager and
 * GridLayoutManager.LayoutParams on each child, since both are cast without checks. The first row
 * gets topSpacing and each item gets bottomSpacing. Full-span items lose their sides and top,
 * while column 0 gets the wide gap on its left and other columns get it on their right.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int topSpacing;

    private int bottomSpacing;

    /**
     * Both sizes are evaluated once, when the class loads, through DeviceInfo.INSTANCE.dpToPx.
     */
    public static final int edgeSpacing = DeviceInfo.INSTANCE.dpToPx(9f);
    public static final int innerSpacing = DeviceInfo.INSTANCE.dpToPx(4.5f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 26590, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int  itemPosition = parent.getChildAdapterPosition(view);
        // Without a layout manager the method returns early and outRect keeps whatever values it
        // already holds.
        if (gridLayoutManager == null) {
            return;
        }
        int spanCount = gridLayoutManager.getSpanCount();
        // Horizontal grids get no offsets at all.
        if (gridLayoutManager.getOrientation() != GridLayoutManager.VERTICAL) {
            return;
        }
        // Span group 0 is the first row, so only first-row items receive topSpacing.
        if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(itemPosition, spanCount) == 0) {
            outRect.top = topSpacing;
        }
        outRect.bottom = bottomSpacing;

        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter the vertical offsets set above stay, but left and right are not set.
        if (adapter == null) {
            return;
        }
        // full-span items get no side spacing; the first column has the wide gap on its left edge
        if (layoutParams.getSpanSize() == spanCount) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;

        } else if (layoutParams.getSpanIndex() == 0) {
            outRect.left = edgeSpacing;
            outRect.right = innerSpacing;

        } else {
            // With two columns, the inner sides add up to 4.5 + 4.5 = 9 dp between cells, which
            // matches the 9 dp outer edges.
            outRect.left = innerSpacing;
            outRect.right = edgeSpacing;

        }
    }

}
