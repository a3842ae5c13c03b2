/*
 * Sets grid item offsets from the item's row and span index, with a 9dp top gap after the first
 * row, 3dp side gaps between columns, and a right offset that drops to zero in one column-specific
 * case decided from the adapter's item count.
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
 * Spacing for a three-column grid: 9dp between rows, 3dp between columns,
 * and no right gap after the list's last item when it fits in a single row.
 */
public class PayGridEdgeDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 30800, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = parent.getChildAdapterPosition(view);
        if (layoutManager != null) {
            int spanCount = layoutManager.getSpanCount();
            // A missing adapter counts as zero items, which matches none of the size cases below,
            // so every column then keeps its 3dp right offset.
            int size = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            int position = lp.getSpanIndex();
            // Each item is taken to fill one span, so adapter positions 0 to spanCount-1 form the
            // first row and get no top gap.
            if (viewPosition >= spanCount) {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(9.0f);
            } else {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(0.0f);
            }
            //左边
            switch (position) {
                // The right offset is zero only when the item count equals the span index plus
                // one; with three items the rights are 3, 3 and 0dp, while with five items
                // position 4 in column 1 keeps 3dp because the count is not 2.
                case 0:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(0.0f);
                    if (size == 1) {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(0.0f);
                    } else {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    }
                    break;
                case 1:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);

                    if (size == 2) {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(0.0f);
                    } else {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    }
                    break;
                case 2:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);

                    if (size == 3) {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(0.0f);
                    } else {
                        outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    }
                // Span indexes of 3 or more keep left and right at the values RecyclerView passed
                // in.
                default:
                    break;
            }


        }

    }

}
