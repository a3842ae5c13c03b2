/*
 * Sets only the left and right offsets of RecyclerView items, alternating on whether the adapter
 * position is even or odd.
 */
package com.talvetra.vchat.module_room.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;

public class TopRoomItemDecoration extends RecyclerView.ItemDecoration {

    public static final int largeSpacing = DeviceInfo.INSTANCE.dpToPx(9.0f);
    public static final int smallSpacing = DeviceInfo.INSTANCE.dpToPx(4.5f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);

        // Position 0 gets 9dp left and 4.5dp right, and position 1 gets 4.5dp left and 0 right;
        // NO_POSITION (-1) gives -1 % 2 == -1, so it takes the odd branch.
        if(itemPosition % 2 == 0){
            outRect.left = largeSpacing;
            outRect.right = smallSpacing;
        }else{
            outRect.left = smallSpacing;
            outRect.right = 0;
        }
    }
}
