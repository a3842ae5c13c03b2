/*
 * Adds vertical spacing from a 10dp resource: every item gets it above, and the item at adapter
 * position 0 also gets it below.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoomMicSpacingDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int spacing;

    public RoomMicSpacingDecoration() {
        spacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_10_dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 44516, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        outRect.top = spacing;

        int pos = parent.getChildAdapterPosition(view);
        // Other items keep a bottom offset of 0, because RecyclerView clears outRect before each
        // decoration call.
        if (pos == 0) {
            outRect.bottom = spacing;
        }

    }

}
