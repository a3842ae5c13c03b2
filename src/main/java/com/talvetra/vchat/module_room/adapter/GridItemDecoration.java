/*
 * Adds spacing around items of a three-column RecyclerView grid. Each child's offsets come from
 * its adapter position: the first two columns get a right gap, the first row a top gap and the
 * last row a bottom gap.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GridItemDecoration extends RecyclerView.ItemDecoration {


    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The three sizes are read from dimension resources once, when the decoration is built.
     */
    private int bottomSpacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_21_dp);
    private int rightSpacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_4_dp);
    private int topSpacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_20_dp);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, changeQuickRedirect, false, 44111, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // The column is the position modulo 3, so the third column (positions 2, 5, 8) gets no
        // right gap.
        if (childAdapterPosition % 3 != 2) {
            rect.right = rightSpacing;
        }
        if (childAdapterPosition < 3) {
            rect.top = topSpacing;
        }
        // The last row starts at the item count minus the number of items in that row. With 7
        // items that number is (6 % 3) + 1 = 1, so only position 6 qualifies. With 9 items it is
        // 3, so positions 6 to 8 qualify.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // items in the last row of the three-column grid
        if (adapter != null && childAdapterPosition >= adapter.getItemCount() - (((adapter.getItemCount() - 1) % 3) + 1)) {
            rect.bottom = bottomSpacing;
        }
    }
}
