/*
 * Holder base for BaseListAdapter: bindData renders one item, and findView returns a child of the
 * item view, typed by the caller.
 */
package com.talvetra.vchat.framework.adapter

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter中View的ViewHolder基类。
 */
abstract class BaseViewHolder<T> constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(data: T)

    fun <E : View> findView(@IdRes id: Int): E {
        return itemView.findViewById(id)
    }
}
