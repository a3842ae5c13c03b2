package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView;

/**
 * An XRecyclerView that takes the full height of its items and does not scroll itself, for use
 * inside a scrolling parent (as NoScrollRecyclerview does for a plain RecyclerView).
 */
public class NoScrollXRecyclerview extends XRecyclerView {

    public NoScrollXRecyclerview(Context context) {
        super(context);
    }

    public NoScrollXRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollXRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
