/*
 * Adds a 75dp bottom offset to the adapter's last item only, comparing each child's adapter
 * position with the item count whenever RecyclerView asks for offsets.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.util.DensityUtil;

/**
 * 为列表最后一项添加底部间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int bottomMargin = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 75f);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With 10 items, only position 9 gets the margin; every other item gets no extra bottom
        // offset.
        boolean isLastItem = position == itemCount -1;
        if (isLastItem) {
            outRect.bottom = bottomMargin;
        }
    }
}
