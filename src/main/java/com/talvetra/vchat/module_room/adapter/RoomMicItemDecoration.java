/*
 * Makes seat cells overlap horizontally: each visible member cell gets a negative right offset
 * from a 12dp resource, so the next cell draws over it. The last item gets no offset, and neither
 * does the second-to-last when hidden. Members are matched by adapter position through
 * RoomMemberManager.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoomMicItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    private int offset;


    public RoomMicItemDecoration() {
        offset = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_12_dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 44460, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example with 5 items: position 4 returns at once, and position 3 returns only if its
        // member is hidden.
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            if (pos == adapter.getItemCount() - 1) {//最后一个item不需要设置偏移
                return;
            }
            RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMemberAtIndex(pos);
            if (pos == adapter.getItemCount() - 2 && memberInfo != null && memberInfo.fakeHideState) {
                return;
            }
            // Hidden members and positions with no member keep a zero offset, so they add no
            // overlap.
            if (memberInfo != null && !memberInfo.fakeHideState) {
                // visible items overlap their right neighbour
                outRect.right = -offset;
            }
        }
    }
}
