/*
 * Generic RecyclerView adapter that keeps its own list of T items and hands each one to a
 * BaseViewHolder. To create a holder, it inflates the subclass's getItemLayout(viewType) and
 * passes the view to createHolder. To bind, it casts the holder back to BaseViewHolder<T> and
 * calls bindData with the item at that position. setItems replaces the whole list and redraws
 * every row.
 */
package com.talvetra.vchat.framework.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T> constructor(private var context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems copies elements into this list rather than keeping the caller's list, so later
     * edits to the caller's list are not seen until setItems is called again.
     */
    private var items: MutableList<T> = mutableListOf()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateItemHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    open fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is passed
        // so the layout params resolve.
        val view = inflater.inflate(getItemLayout(viewType), parent, false)
        return createHolder(viewType, view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because holders come from createHolder; a holder of any other type would
        // throw ClassCastException here.
        bindViewHolder(holder as BaseViewHolder<T>, position)
    }


    @Suppress("UNCHECKED_CAST")
    open fun bindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindData(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun createHolder(viewType: Int, view: View): BaseViewHolder<T>

    @LayoutRes
    abstract fun getItemLayout(viewType: Int): Int

    fun setItems(listData: List<T>?) {
        // A null list empties the adapter: setItems(null) leaves getItemCount() at 0.
        val items = listData ?: mutableListOf()

        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }
}
