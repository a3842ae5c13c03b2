/*
 * Gives every RecyclerView item the same gap above and below, so two neighbouring items end up
 * twice that distance apart. The size is read from a dimension resource once, when the decoration
 * is built.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int verticalSpacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_4_dp);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, changeQuickRedirect, false, 44112, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        recyclerView.getChildAdapterPosition(view);
        // The offsets do not depend on position, so the first and last items also get the gap at
        // the list's outer edges.
        rect.top = verticalSpacing;
        rect.bottom = verticalSpacing;
    }
}
