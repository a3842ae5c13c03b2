/*
 * Lists payment methods in a RecyclerView, with each entity's isDefault flag marking the chosen
 * one. setItems copies the entries in, and onBindViewHolder draws each row's icon and selected
 * state. A click moves the selection with setSelectedPosition and then tells the
 * PayMethodClickListener, except when the current product's type is "2", where clicks change
 * nothing. bindItem remembers the last bound default entity, so calling clearDefaults and then
 * restoreSelection drops the mark and later puts it back on a method of the same type. Every
 * method first offers its call to PatchProxy and skips its own body when a patch handles it.
 */
package com.talvetra.vchat.module.payment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.customview.PayMethodView
import com.talvetra.vchat.module.payment.entity.PayMethodEntity
import com.talvetra.vchat.module.payment.entity.PayProductEntity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PayMethodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is first called. Entries may be null; every loop and the binding code
     * skip them.
     */
    private var items: MutableList<PayMethodEntity>? = null
    private var clickListener: PayMethodClickListener<PayMethodEntity>? = null
    /**
     * Set only in bindItem, to the last bound row whose isDefault is 1. Neither clearDefaults nor
     * setItems resets it, so it can outlive the entry it came from; restoreSelection therefore
     * compares by type only.
     */
    private var selectedEntity: PayMethodEntity? = null
    /**
     * Only its productType is read: "2" makes row clicks do nothing, while null or any other value
     * keeps clicks active.
     */
    private var product: PayProductEntity? = null

    /**
     * Takes effect from the next click; no refresh is triggered because binding does not read the
     * product.
     */
    fun setProduct(product: PayProductEntity?) {
        this.product = product
    }

    fun setClickListener(clickListener: PayMethodClickListener<PayMethodEntity>) {
        if (!PatchProxy.proxy(arrayOf<Any?>(clickListener), this, changeQuickRedirect, false, 30609, arrayOf<Class<*>>(PayMethodClickListener::class.java), Void.TYPE).isSupported) {
            this.clickListener = clickListener
        }
    }

    /**
     * Copies entries into the adapter's own list, so the caller's list object is not kept. The
     * entities are shared, however, and their isDefault is changed in place.
     */
    fun setItems(items: List<PayMethodEntity>?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(items), this, changeQuickRedirect, false, 30610, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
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
        val result = PatchProxy.proxy(arrayOf<Any?>(viewGroup, Integer.valueOf(i)), this, changeQuickRedirect, false, 30611, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        return if (result.isSupported) result.result as RecyclerView.ViewHolder else PayMethodViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.payment_item_pay_method_view, viewGroup, false))
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30612, arrayOf<Class<*>>(), Integer.TYPE)
        return if (result.isSupported) result.result as Int else this.items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (!PatchProxy.proxy(arrayOf<Any?>(viewHolder, i), this, changeQuickRedirect, false, 30613, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            if (this.items != null) {
                val size = this.items!!.size
                if (size > 0) {
                    val entity = this.items!![i]
                    // A null entity gets neither a click handler nor binding, so a recycled row
                    // keeps whatever an earlier bind left on it.
                    if (entity != null) {
                        viewHolder.itemView.setOnClickListener { v ->
                            if (!PatchProxy.proxy(arrayOf<Any?>(this@PayMethodAdapter, i, entity, v), null, changeQuickRedirect, true, 30619, arrayOf<Class<*>>(PayMethodAdapter::class.java, Integer.TYPE, PayMethodEntity::class.java, View::class.java), Void.TYPE).isSupported) {
                                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                    return@setOnClickListener
                                }
                                // When product is null the comparison fails, so clicks stay
                                // active. The selection moves before onItemClick runs, so
                                // getSelectedItem called inside the listener already returns
                                // entity.
                                if (!("2" == this@PayMethodAdapter.product?.productType)) {
                                    this@PayMethodAdapter.setSelectedPosition(i)
                                    if (this@PayMethodAdapter.clickListener != null) {
                                        this@PayMethodAdapter.clickListener!!.onItemClick(entity)
                                    }
                                }

                            }
                        }
                        // The cast relies on onCreateViewHolder having created a
                        // PayMethodViewHolder for every row.
                        bindItem(entity, viewHolder as PayMethodViewHolder)
                    }
                }
            }

        }
    }

    /**
     * Draws the selected state and icon on every bind so recycled rows do not keep stale state,
     * and records the default entity for restoreSelection.
     */
    private fun bindItem(entity: PayMethodEntity?, viewHolder: PayMethodViewHolder?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(entity, viewHolder), this, changeQuickRedirect, false, 30614, arrayOf<Class<*>>(PayMethodEntity::class.java, PayMethodViewHolder::class.java), Void.TYPE).isSupported && entity != null && viewHolder != null) {
            viewHolder.methodView.applySelectedState(entity.isDefault == 1)
            viewHolder.methodView.loadIcon(entity.icon)
            if (entity.isDefault == 1) {
                // With several default entries the last one bound wins, which depends on the order
                // in which rows are laid out.
                selectedEntity = entity
            }

        }
    }

    /**
     * Clears every mark and refreshes, leaving selectedEntity as it was so that restoreSelection
     * can later reinstate a method of the same type. getSelectedItem returns null in between.
     */
    fun clearDefaults() {
        if (!PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30615, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            try {
                if (this.items != null) {
                    val size = this.items!!.size
                    if (size > 0) {
                        val iterator = this.items!!.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            item?.isDefault = 0
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
        }
    }

    // Marks the first entry whose type matches the last bound selection as default again.
    fun restoreSelection() {
        // Does nothing when no row has yet been bound as default. Only the first match by type
        // gets isDefault 1; the other entries keep their flags.
        if (!PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30616, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            try {
                if (this.items != null) {
                    val size = this.items!!.size
                    if (size > 0) {
                        val iterator = this.items!!.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (item != null && this.selectedEntity != null && item.type == this.selectedEntity!!.type) {
                                item.isDefault = 1
                                break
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
     * Sets isDefault to 1 at position and to 0 on every other non-null entry; for example,
     * position 1 of 3 gives 0,1,0. A position out of range clears all of them, and the refresh
     * rebinds the rows.
     */
    private fun setSelectedPosition(position: Int) {
        if (!PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 30617, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            try {
                if (this.items != null) {
                    val size = this.items!!.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            val item = this.items!![i]
                            if (item != null) {
                                if (i == position) {
                                    item.isDefault = 1
                                } else {
                                    item.isDefault = 0
                                }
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
     * Scans in list order and returns the first non-null entity whose isDefault is 1, or null if
     * there is none.
     */
    fun getSelectedItem(): PayMethodEntity? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 30618, arrayOf<Class<*>>(), PayMethodEntity::class.java)
        if (result.isSupported) {
            return result.result as PayMethodEntity?
        }
        try {
            if (this.items != null) {
                val size = this.items!!.size
                if (size > 0) {
                    for (i in 0 until size) {
                        val item = this.items!![i]
                        if (item != null && item.isDefault == 1) {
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

    class PayMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once at creation, so binding does not search the layout again.
         */
        val methodView: PayMethodView = itemView.findViewById(R.id.ppv_method_view)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    interface PayMethodClickListener<E> {
        /**
         * Called after the selection has already moved, so the listener cannot veto it.
         */
        fun onItemClick(item: E)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
