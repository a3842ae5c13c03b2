/*
 * Shows purchasable payment products in a RecyclerView and tracks the selected one through each
 * entity's is_default flag. setProducts copies the given products into the adapter's own list.
 * Each bind draws an item's coin amount, price text, first-charge badge and tags, and reports an
 * already flagged item to the click listener. A click passes the double-click check, then moves
 * the flag to the clicked position, relabels the charge button with that product's price, and
 * calls the listener. Methods other than setChargeButton and setPageSource first ask PatchProxy
 * whether a patch handles the call, and return the patch's result when it does.
 */
package com.talvetra.vchat.module.payment.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.customview.PayProductView
import com.talvetra.vchat.module.payment.entity.PayProductEntity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * The adapter keeps no selection index of its own. The selection is the is_default flags on the
 * entities. setProducts copies only references, so flag changes also show on the caller's entity
 * objects.
 */
class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: ProductClickListener<PayProductEntity>? = null
    private var products// 商品列表
            : MutableList<PayProductEntity>? = null
    /**
     * Optional. While it is null, updateChargeButton builds a label but writes nothing.
     */
    private var chargeButton: TextView? = null
    /**
     * Read during each bind and passed unchanged to loadDiamondIcon. A value set later reaches
     * items only when they are bound again.
     */
    private var pageSource: String? = null

    fun setChargeButton(changeButton: TextView?) {
        this.chargeButton = changeButton
    }

    fun setPageSource(pageSource: String?){
        this.pageSource = pageSource
    }

    fun setClickListener(clickListener: ProductClickListener<PayProductEntity>) {
        if (PatchProxy.proxy(arrayOf<Any>(clickListener), this, changeQuickRedirect, false, 30621, arrayOf<Class<*>>(ProductClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        this.clickListener = clickListener
    }

    fun setProducts(products: List<PayProductEntity>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(products), this, changeQuickRedirect, false, 30622, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        try {
            // The list is created once and reused. A null or empty argument leaves it empty rather
            // than null, so getItemCount returns 0.
            if (this.products == null) {
                this.products = ArrayList()
            }
            this.products!!.clear()
            if (products != null && products.isNotEmpty()) {
                this.products!!.addAll(products)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even if copying threw, so the view redraws from whatever the list now holds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 30623, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaPrimitiveType!!), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.payment_item_pay_product_view, parent, false)
        return ProductViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30624, arrayOfNulls<Class<*>>(0), Int::class.javaPrimitiveType!!)
        if (result.isSupported) {
            return result.result as Int
        }
        return if (products != null) products!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, changeQuickRedirect, false, 30625, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        // Guards the index below, so an empty list binds nothing.
        if (products == null || products!!.size <= 0) {
            return
        }
        val data = products!![position]
        // The lambda captures this bind's position and entity. The next bind of the holder
        // replaces it with fresh values.
        holder.itemView.setOnClickListener { v -> handleItemClick(position, data, v) }
        bindProduct(data, holder as ProductViewHolder)
    }

    private fun handleItemClick(position: Int, data: PayProductEntity, v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, position, data, v), null, changeQuickRedirect, true, 30631, arrayOf<Class<*>>(ProductAdapter::class.java, Int::class.javaPrimitiveType!!, PayProductEntity::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        // A click the interceptor rejects as a repeat changes neither the selection nor the
        // listener.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        // Selection happens before the callback, so the listener sees the flags and button text
        // already updated.
        selectDefault(position)
        if(clickListener!=null){
            clickListener!!.onProductSelected(data)
        }
    }

    private fun bindProduct(entity: PayProductEntity?, viewHolder: ProductViewHolder?) {
        if (PatchProxy.proxy(arrayOf(entity, viewHolder), this, changeQuickRedirect, false, 30626, arrayOf<Class<*>>(PayProductEntity::class.java, ProductViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        if (entity == null || viewHolder == null) {
            return
        }

        // The selected look follows the flag alone, so after selectDefault's full refresh only the
        // clicked item draws as selected.
        viewHolder.productView.updateSelectedState(entity.`is_default` == 1)
        if (entity.`is_default` == 1) {
            // Every bind of a flagged item calls the listener again. After a click, this rebind
            // calls it in addition to handleItemClick.
            clickListener?.onProductSelected(entity)
        }

        viewHolder.productView.setDiamondValue(entity.coin)
        // Type "2" products always show originPrice. For example, originPrice "30" shows "30元"
        // whatever price is.
        if (("2" == entity.productType)) {
            viewHolder.productView.setValueDesc(entity.originPrice + "元")
        } else {
            // Other types fall back to price only when originPrice is null or empty. For example,
            // originPrice "" with price "25" shows "25元".
            var p = if (TextUtils.isEmpty(entity.originPrice)) {
                entity.price
            } else {
                entity.originPrice
            }
            viewHolder.productView.setValueDesc("${p}元")
        }
        viewHolder.productView.setFirstChargeVisible(entity.firstCharge == 1)
        viewHolder.productView.loadDiamondIcon(pageSource)
        viewHolder.productView.bindCenterTag(entity.tag)
        viewHolder.productView.bindLeftTopTag(entity.topLeftCornerGiftTag)
    }

    /**
     * 默认选中
     */
    private fun selectDefault(position: Int) {
        if (PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 30627, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        try {
            // This return is inside the try, so with no products it exits before
            // notifyDataSetChanged and the button keeps its text.
            if (products == null || products!!.size <= 0) {
                return
            }
            // With three products and position 1, the flags become 0, 1, 0 and the button is
            // relabelled from the middle product. A position outside the range clears every flag
            // and leaves the button as it was.
            for (i in products!!.indices) {
                val p = products!![i]
                if (i == position) {
                    p.`is_default` = 1
                    updateChargeButton(p)
                } else {
                    p.`is_default` = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A full refresh is needed because the previously flagged item, wherever it sits, must
        // redraw as unselected.
        notifyDataSetChanged()
    }

    /**
     * 获取选中的商品（若有多个，取最后一个），并刷新充值按钮
     */
    val selectedProduct: PayProductEntity?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30628, arrayOfNulls<Class<*>>(0), PayProductEntity::class.java)
            if (result.isSupported) {
                return result.result as PayProductEntity?
            }
            // The loop does not stop at the first match, so with several flagged items the last
            // one is returned. The button is relabelled once per flagged item and ends on that
            // same last one.
            var selected: PayProductEntity? = null
            try {
                if (products == null || products!!.size <= 0) {
                    return null
                }
                for (i in products!!.indices) {
                    val p = products!![i]
                    if (p.`is_default` == 1) {
                        selected = p
                        updateChargeButton(p)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return selected
        }

    private fun updateChargeButton(p: PayProductEntity?) {
        if (PatchProxy.proxy(arrayOf(p), this, changeQuickRedirect, false, 30629, arrayOf<Class<*>>(PayProductEntity::class.java), Void.TYPE).isSupported) {
            return
        }
        if (p == null) {
            return
        }
        var btnLabel: String
        // The label always shows price. Discount wording appears only for a product whose type is
        // not "2" and whose non-empty originPrice differs from price. For example, originPrice
        // "30" with price "25" gives "立即充值（折后价：25元）", while equal values give "立即充值 (25元)".
        btnLabel = if ("2" == p.productType) {
            "立即充值 (" + p.price + "元)"
        } else {
            if (TextUtils.isEmpty(p.originPrice)) {
                "立即充值 (" + p.price + "元)"
            } else {
                if (p.originPrice == p.price) {
                    "立即充值 (" + p.price + "元)"
                } else {
                    "立即充值（折后价：" + p.price + "元）"
                }
            }
        }
        // When no button has been set, the label is dropped.
        chargeButton?.text = btnLabel
    }


    /**
     * 查询默认选中的商品
     */
    fun findDefaultProduct(): PayProductEntity? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 30630, arrayOfNulls<Class<*>>(0), PayProductEntity::class.java)
        if (result.isSupported) {
            return result.result as PayProductEntity?
        }
        // Unlike selectedProduct, this returns the first flagged item and leaves the charge button
        // untouched.
        try {
            if (products != null && products!!.size > 0) {
                for (p in products!!) {
                    if (p.`is_default` == 1) {
                        return p
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Called after a click and also whenever an item whose is_default is 1 is bound.
     */
    interface ProductClickListener<T> {
        /**
         * 选择商品回调
         */
        fun onProductSelected(product: T)
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must contain a PayProductView with this id, because onBindViewHolder
         * casts the holder and bindProduct uses this view.
         */
        val productView: PayProductView = itemView.findViewById(R.id.ppv_product_view)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this adapter.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
