/*
 * Shows exchange products in a RecyclerView and treats each item's isDefault flag, 1 for selected,
 * as the selection. setItems copies entries into the adapter's own list, and onBindViewHolder
 * fills each row and attaches a click handler. A click first asks the ExchangeProductClickListener
 * whether to accept the item; only then does setSelectedPosition move the mark and refresh all
 * rows, and getSelectedItem reads the mark back. Every method first passes its call to Robust's
 * PatchProxy and runs its own body only when no patch reports the call as supported.
 */
package com.talvetra.vchat.module.payment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.api.response.ExchangeProductItem
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ExchangeProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first setItems call, and getItemCount reports 0 in that state. It holds the
     * same item objects the caller passed, so changing isDefault here also changes them for the
     * caller.
     */
    private var items: MutableList<ExchangeProductItem>? = null
    /**
     * Receives both row selection requests and clicks on the coin description. Every call site
     * checks it for null, so rows still bind without one, but a click can then never select a row.
     */
    private var clickListener: ExchangeProductClickListener<ExchangeProductItem>? = null

    fun setClickListener(clickListener: ExchangeProductClickListener<ExchangeProductItem>) {
        if (!PatchProxy.proxy(arrayOf<Any?>(clickListener), this, changeQuickRedirect, false, 30596, arrayOf<Class<*>>(ExchangeProductClickListener::class.java), Void.TYPE).isSupported) {
            this.clickListener = clickListener
        }
    }

    /**
     * Sets isDefault to 1 on the row at position and to 0 on all others; for example, position 2
     * in a list of 4 gives 0,0,1,0. A position outside 0 until size clears every row. The full
     * refresh afterwards rebinds all rows so their selected state follows.
     */
    private fun setSelectedPosition(position: Int) {
        if (!PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 30597, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            try {
                if (this.items != null) {
                    val size = this.items!!.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            val item = this.items!![i]
                            if (i == position) {
                                item.isDefault = 1
                            } else {
                                item.isDefault = 0
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the first item in list order whose isDefault is 1. It returns null when there are no
     * items, when none is marked or when a patch returns null.
     */
    fun getSelectedItem(): ExchangeProductItem? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30598, arrayOf<Class<*>>(), ExchangeProductItem::class.java)
        if (result.isSupported) {
            return result.result as ExchangeProductItem?
        }
        try {
            if (this.items != null) {
                val size = this.items!!.size
                if (size > 0) {
                    val iterator = this.items!!.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        // A null isDefault counts as unselected.
                        if (item.isDefault != null && item.isDefault!!.toInt() == 1) {
                            return item
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Replaces the contents rather than the list object, so the adapter never keeps a reference to
     * the caller's list. Null or empty input leaves the adapter empty, and the refresh still runs
     * if the copy throws.
     */
    fun setItems(items: List<ExchangeProductItem>?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(items), this, changeQuickRedirect, false, 30599, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            try {
                if (this.items == null) {
                    this.items = ArrayList()
                }

                this.items!!.clear()
                if (items != null && !items.isEmpty()) {
                    this.items!!.addAll(items)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(viewGroup, Integer.valueOf(i)), this, changeQuickRedirect, false, 30600, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        // Every row uses the same layout whatever the view type.
        return if (result.isSupported) result.result as RecyclerView.ViewHolder else ExchangeProductViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.payment_item_exchange_product_view, viewGroup, false))
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30601, arrayOf<Class<*>>(), Integer.TYPE)
        return if (result.isSupported) result.result as Int else this.items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        if (!PatchProxy.proxy(arrayOf<Any?>(viewHolder, index), this, changeQuickRedirect, false, 30602, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            if (this.items != null) {
                val size = this.items!!.size
                if (size > 0) {
                    // Reads the item by adapter position; the size check only guards an empty
                    // list, so index must lie within the list.
                    val item = this.items!![index]
                    // The handler captures this bind's item and index. Each rebind replaces it,
                    // and the full refresh after a selection rebinds every row.
                    viewHolder.itemView.setOnClickListener { v ->
                        if (!PatchProxy.proxy(arrayOf<Any?>(this@ExchangeProductAdapter, item, index, v), null, changeQuickRedirect, true, 30604, arrayOf<Class<*>>(ExchangeProductAdapter::class.java, ExchangeProductItem::class.java, Integer.TYPE, View::class.java), Void.TYPE).isSupported) {
                            // A click that DoubleClickInterceptor reports as a repeat is dropped.
                            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                return@setOnClickListener
                            }
                            // The listener decides: the row becomes the selection only when
                            // onItemSelect returns true, and with no listener the click does
                            // nothing.
                            if (this@ExchangeProductAdapter.clickListener != null &&
                                    this@ExchangeProductAdapter.clickListener!!.onItemSelect(item)) {
                                this@ExchangeProductAdapter.setSelectedPosition(index)
                            }

                        }
                    }
                    // The cast relies on onCreateViewHolder having created an
                    // ExchangeProductViewHolder for every row.
                    bindItem(item, viewHolder as ExchangeProductViewHolder?)
                }
            }

        }
    }

    /**
     * Besides filling the row, this notifies the listener about the selected item each time that
     * row is bound, which happens again after every refresh; the return value of onItemSelect is
     * ignored here.
     */
    private fun bindItem(item: ExchangeProductItem, viewHolder: ExchangeProductViewHolder?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(item, viewHolder), this, changeQuickRedirect, false, 30603, arrayOf<Class<*>>(ExchangeProductItem::class.java, ExchangeProductViewHolder::class.java), Void.TYPE).isSupported && viewHolder != null) {
            // Selected state is set on every bind because rows are recycled and may carry the
            // state of an earlier item.
            viewHolder.itemView.isSelected = item.isDefault == 1
            if (item.isDefault == 1) {
                if (this.clickListener != null) {
                    this.clickListener!!.onItemSelect(item)
                }
            }

            // The extra text is hidden when null or empty and made visible again otherwise, since
            // a recycled row may have hidden it.
            if (TextFormatUtils.isNullOrEmpty(item.text)) {
                viewHolder.ratioView.visibility = View.GONE
            } else {
                viewHolder.ratioView.text = item.text
                viewHolder.ratioView.visibility = View.VISIBLE
            }

            viewHolder.diamondView.text = item.diamond.toString()
            // Type 2 rows get a prefixed balance label, an end-side icon and a click that calls
            // onDescClick. Other types clear the icon and the click handler so a recycled view
            // does not keep them.
            if (item.type == 2) {
                viewHolder.coinView.text = "余额" + item.coin + "金币"
                viewHolder.coinView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.exchange_decs_icon, 0)
                viewHolder.coinView.setOnClickListener { v ->
                    if (!PatchProxy.proxy(arrayOf<Any?>(this@ExchangeProductAdapter, v), null, changeQuickRedirect, true, 30605, arrayOf<Class<*>>(ExchangeProductAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                        if (this@ExchangeProductAdapter.clickListener != null) {
                            this@ExchangeProductAdapter.clickListener!!.onDescClick()
                        }

                    }
                }
            } else {
                viewHolder.coinView.text = item.coin + "金币"
                viewHolder.coinView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                viewHolder.coinView.setOnClickListener(null)
            }

        }
    }

    /**
     * Looks up the three text views once at creation, so binding does not search the layout again.
     */
    class ExchangeProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ratioView: TextView = itemView.findViewById(R.id.tv_additional_ratio)
        val diamondView: TextView = itemView.findViewById(R.id.tv_payment_diamond_value)
        val coinView: TextView = itemView.findViewById(R.id.tv_payment_coin_value)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * onItemSelect returns whether the adapter should move the selection to the item. bindItem
     * also calls it for rows that are already selected.
     */
    interface ExchangeProductClickListener<E> {
        fun onItemSelect(item: E): Boolean
        fun onDescClick()
    }

    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
