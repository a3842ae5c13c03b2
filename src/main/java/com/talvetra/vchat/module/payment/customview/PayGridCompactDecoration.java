/*
 * Sets item offsets for a RecyclerView laid out by GridLayoutManager, picking the top gap by row
 * and the left and right gaps by the item's span index, with every value converted from dp through
 * DeviceInfo.dpToPx.
 */
package com.talvetra.vchat.module.payment.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Spacing for a three-column grid: 3dp between rows and columns, no outer gaps.
 */
public class PayGridCompactDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if ((PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 30813, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)).isSupported) {
            return;
        }
        // Both casts assume a GridLayoutManager; another manager makes them throw
        // ClassCastException before the null check below is reached.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = parent.getChildAdapterPosition(view);
        if (layoutManager != null) {
            int spanCount = layoutManager.getSpanCount();
            parent.getAdapter();
            int position = lp.getSpanIndex();
            // Each item is taken to fill one span, so adapter positions below spanCount form the
            // first row and get no top gap; with three spans, position 4 gets 3dp, and NO_POSITION
            // (-1) also lands in the first-row branch.
            if (viewPosition >= spanCount) {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(3.0f);
            } else {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(0.0f);
            }
            //左边
            switch (position) {
                // Column 0 keeps its left edge flush with 3dp on the right, column 2 mirrors it,
                // and column 1 gets 3dp on both sides.
                case 0:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(0.0f);
                    outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    break;
                case 1:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    break;
                case 2:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    outRect.right = DeviceInfo.INSTANCE.dpToPx(0.0f);
                // Span indexes of 3 or more leave left and right as RecyclerView passed them in,
                // which it zeroes before each call.
                default:
                    break;
            }


        }
    }
}
