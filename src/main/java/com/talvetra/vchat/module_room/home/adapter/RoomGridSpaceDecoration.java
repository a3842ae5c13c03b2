package com.talvetra.vchat.module_room.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;

public class RoomGridSpaceDecoration extends RecyclerView.ItemDecoration {

    public static final int gridSpacing = DeviceInfo.INSTANCE.dpToPx(15.0f);
    public static final int halfGridSpacing = DeviceInfo.INSTANCE.dpToPx(7.5f);
    private int bottomSpacing = DeviceInfo.INSTANCE.dpToPx(15.0f);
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

        // layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0 selects items whose offsets are all zero,
        // including bottom.
        if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        } else {
            // Same layout as the 9dp decoration, but every gap here is 15dp.
            outRect.bottom = bottomSpacing;

            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }

            // An item whose layoutParams.getSpanSize() equals the span count gets full-width handling;
            // otherwise it is treated as one of two columns.
            if (layoutParams.getSpanSize() == spanCount) {
                // full-width items of view type 16 or 22 keep side spacing
                if (16 == adapter.getItemViewType(itemPosition) || 22 == adapter.getItemViewType(itemPosition)) {
                    outRect.left = gridSpacing;
                    outRect.right = gridSpacing;
                } else {
                    outRect.top = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                }
            } else {
                // layoutParams.getSpanIndex() == 0 picks the left column: 15dp outside and 7.5dp inside, so
                // two inner halves add up to one 15dp gap.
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
}
