/*
 * Item decoration that gives every RecyclerView item a bottom gap and no other offset.
 */
package com.talvetra.vchat.match.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once per decoration; getItemOffsets uses half of it with integer division, so a
     * value of 19 px gives a 9 px gap.
     */
    private int spacing = AppEnvironment.INSTANCE.dpToPx(9.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing / 2;
    }
}
