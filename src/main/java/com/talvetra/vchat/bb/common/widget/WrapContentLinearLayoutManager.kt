/*
 * LinearLayoutManager whose constructors pass their arguments straight to the parent, and whose
 * only override wraps the layout pass.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * desc   : 吞掉 onLayoutChildren 中抛出的异常,避免 RecyclerView 布局时崩溃
 */
class WrapContentLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only Exception subclasses are dropped, with no logging; Errors still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (e: Exception) {

        }
    }
}
