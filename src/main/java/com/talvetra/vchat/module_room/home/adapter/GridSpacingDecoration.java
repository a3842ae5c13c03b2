package com.talvetra.vchat.module_room.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public static final int gridSpacing = DeviceInfo.INSTANCE.dpToPx(9.0f);
    public static final int halfGridSpacing = DeviceInfo.INSTANCE.dpToPx(4.5f);
    private int bottomSpacing = DeviceInfo.INSTANCE.dpToPx(9.0f);
    private int topSpacing = DeviceInfo.INSTANCE.dpToPx(0f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int position = parent.getChildAdapterPosition(view);

        if (layoutManager == null) {
            return;
        }

        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return;
        }

        // Unlike the other grid decorations, bottom and side offsets are still applied here;
        // topSpacing is 0dp, so this adds no gap.
        if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
//   first line
            outRect.top = topSpacing;
        }
        outRect.bottom = bottomSpacing;

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        // An item whose layoutParams.getSpanSize() equals the span count gets full-width handling; otherwise
        // it is treated as one of two columns.
        if (layoutParams.getSpanSize() == spanCount) {
            // full-width items of view type 16 or 22 keep side spacing; the type is the child's own, since in a list
            // with header or footer rows (XRecyclerView) the child's position is not an index of the inner adapter
            int viewType = parent.getChildViewHolder(view).getItemViewType();
            if (16 == viewType || 22 == viewType) {
                outRect.left = gridSpacing;
                outRect.right = gridSpacing;
            } else {
                // Non-special full-width items drop any top offset set above, but keep the bottom
                // gap.
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        } else {
            // layoutParams.getSpanIndex() == 0 picks the left column: 9dp outside and 4.5dp inside, so the
            // two inner halves add up to 9dp.
            if (layoutParams.getSpanIndex() == 0) {
                outRect.left = gridSpacing;
                outRect.right = halfGridSpacing;
            } else {
                outRect.left = halfGridSpacing;
                outRect.right = gridSpacing;
            }
        }
    }
}
