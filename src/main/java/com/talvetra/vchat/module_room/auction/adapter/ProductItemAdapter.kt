/*
 * Shows product names as rounded cells in which at most one cell is selected at a time. A click
 * goes through the companion's onProductClicked, which drops repeat clicks via
 * DoubleClickInterceptor, moves the selected position, records the chosen ProductBean and then
 * notifies listener. setSelectedPosition redraws only the old and the new cell, and
 * onBindViewHolder paints the selected cell with one gradient and white text and the others with a
 * flat gray and black text.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean.ProductBean
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class ProductItemAdapter(val listener: OnProductClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context? = null

    interface OnProductClickListener {
        fun onClick(view: View)
    }

    private var products: MutableList<ProductBean> = ArrayList()
    /**
     * It is changed only by clicks; setProducts does not clear it, so it can still hold a product
     * from an earlier list.
     */
    var selectedProduct: ProductBean? = null
        private set
    /**
     * A value of -1 means nothing is selected, and setSelectedPosition skips the redraw for it.
     */
    private var selectedPosition = -1

    companion object {
        @JvmStatic
        private fun onProductClicked(adapter: ProductItemAdapter, position: Int, view: View?) {
            // When the interceptor treats the click as a repeat, neither the selection nor the
            // listener is touched.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            adapter.setSelectedPosition(position)
            // position is the index captured when the cell was bound, and it indexes the current
            // products list.
            adapter.selectedProduct = adapter.products[position]
            if (view != null) adapter.listener?.onClick(view)
        }
    }

    /**
     * The list is copied into this adapter's own list, and null or empty input leaves it empty.
     * selectedPosition is not reset, so the same index stays highlighted in the new list.
     */
    fun setProducts(list: List<ProductBean>?) {
        products.clear()
        if (null != list && list.isNotEmpty()) {
            products.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        context = group.context
        val view = LayoutInflater.from(group.context).inflate(R.layout.auction_product_product_item, group, false)
        return ProductItemHolder(view)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val productHolder = holder as ProductItemHolder
        productHolder.titleView.text = products[i].name
        if (i == selectedPosition) {
            var drawable = TextFormatUtils.createGradientDrawable(
                    Pair("0,0.5", "255,221,0"),
                    Pair("1,0.5", "255,188,43")
            )
            // If the gradient cannot be built, the cell keeps its old background, but the text
            // color below is still applied.
            if (drawable != null) {
                drawable.cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(
                        R.dimen.dimens_25_dp).toFloat()
                productHolder.itemView.setBackgroundDrawable(drawable)
            }
            productHolder.titleView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
        } else {
            var drawable = TextFormatUtils.createGradientDrawable(Pair("0,0.5", "243,243,243"), Pair("1,0.5", "243,243,243"))
            if (drawable != null) {
                drawable.cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(
                        R.dimen.dimens_25_dp).toFloat()
                productHolder.itemView.setBackgroundDrawable(drawable)
            }
            productHolder.titleView.setTextColor(AppEnvironment.getColor(R.color.color_000000))
        }
        // The bound index i is captured. Only cells whose selection changed are rebound
        // afterwards, which is enough because the list itself does not change on a click.
        productHolder.itemView.setOnClickListener { view -> onProductClicked(this@ProductItemAdapter, i, view) }
    }

    class ProductItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.auction_product_title)
    }

    /**
     * Example: with cell 2 selected, a tap on cell 0 notifies 2 and then 0, so only those two
     * cells rebind with swapped styles.
     */
    private fun setSelectedPosition(d: Int) {
        val oldPosition = selectedPosition
        selectedPosition = d
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
    }
}
