/*
 * Gives extra bottom space to the items in the last row of a grid where the first two items come
 * before rows of three. RecyclerView calls getItemOffsets for each child, and the child's adapter
 * position is compared with the adapter's item count to find that row.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;

/**
 * 为网格最后一行的各项添加底部间距（前两项之后每行三项）
 */
public class AtmosphereItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomMargin = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 75f);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With two or fewer items, every item gets the bottom margin.
        if (itemCount <= 2) {
            outRect.bottom = bottomMargin;
        } else {
            // The last row holds whatever is left after the first two items, or a full three: 9
            // items give (9-2)%3 = 1, so only position 8 gets the margin, while 8 items give 0, so
            // positions 5 to 7 do.
            int lastNum = (itemCount - 2) % 3 == 0 ? 3 : (itemCount - 2) % 3;
            if (position >= (itemCount - lastNum)) {
                outRect.bottom = bottomMargin;
            }
        }
        VLog.info("MusicWindow rankIndex="+position+" left="+outRect.left+" right="+outRect.right+" top="+outRect.top+" bottom="+outRect.bottom);
    }
}
