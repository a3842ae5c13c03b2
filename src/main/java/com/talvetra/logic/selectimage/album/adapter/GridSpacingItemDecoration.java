/*
 * Gives grid items a fixed gap above every row except the first, and to the left of every column
 * except the first. Right and bottom stay zero, so gaps fall only between items and none at the
 * outer edges.
 */
package com.talvetra.logic.selectimage.album.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 纵向网格布局列表项间距标记
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 网格布局的列数
     */
    private int spanCount;

    /**
     * 顶部和左侧边距的尺寸
     */
    private int spacing;

    /**
     * 构造方法
     *
     * @param spanCount
     * @param spacing
     */
    public GridSpacingItemDecoration(int spanCount, int spacing)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 1289, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view); // item position
        // This assumes each item takes exactly one column; for spanCount 4, position 5 is column 1
        // in row 1 and gets left and top spacing, while position 3 is column 3 in row 0 and gets
        // left spacing only.
        int column = position % spanCount; // item column

        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        // 非首行设置顶部边距，非首列设置左侧边距
        top = position / spanCount > 0 ? spacing : 0;
        left = column != 0 ? spacing : 0;
        outRect.set(left, top, right, bottom);
    }
}
