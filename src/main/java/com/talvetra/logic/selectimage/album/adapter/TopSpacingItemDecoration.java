/*
 * Adds a 2 dp gap above every list item after the first, and gives the first item no top offset.
 * The left, right and bottom offsets are never set here.
 */
package com.talvetra.logic.selectimage.album.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 列表顶部距离标记
 */
public class TopSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 顶部距离
     */
    private int topSpacing;

    /**
     * 构造方法
     */
    public TopSpacingItemDecoration()
    {
        // Converted from dp to pixels once, when the decoration is built.
        this.topSpacing = DensityUtil.dp2px(2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 1296, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap, and so does a view that has no adapter position, for which
        // RecyclerView reports -1.
        if (position > 0) {
            // 非首个列表项，设置顶部边距
            outRect.top = topSpacing;
        } else {
            outRect.top = 0;
        }
    }
}
