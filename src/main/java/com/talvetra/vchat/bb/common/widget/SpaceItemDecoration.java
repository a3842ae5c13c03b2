package com.talvetra.vchat.bb.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: every item gets the left and right insets, and each item but the
 * last gets the space after it (below it, or to its right in a horizontal list).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int space;

    public SpaceItemDecoration(int space) {
        this(0, 0, space);
    }

    public SpaceItemDecoration(int left, int right, int space) {
        this.left = left;
        this.right = right;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        outRect.left = left;
        outRect.right = right;
        if (!last) {
            if (horizontal) {
                outRect.right += space;
            } else {
                outRect.bottom = space;
            }
        }
    }
}
