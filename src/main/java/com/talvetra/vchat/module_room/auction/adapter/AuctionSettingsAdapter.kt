/*
 * Builds the auction setup screen as a list of rows, where each RoomAuctionProductBean's itemType
 * picks a title, a three-column product grid, a three-column duration grid or a horizontal gift
 * strip. Each nested list is backed by one adapter instance that lives as long as this adapter, so
 * choices made in it survive rebinding and can be read back later. A gift selection is forwarded
 * at once as its price through listener, while product and duration clicks go to no-op listeners.
 * Callers fill the rows with setItems and then call buildSettingRequest to collect the current
 * choices.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.auction.api.request.AuctionSettingRequest
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean.ProductBean
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage.Gift

class AuctionSettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_TITLE = 1
    private val TYPE_PRODUCT = 2
    private val TYPE_TIME = 3
    private val TYPE_GIFT = 4

    /**
     * Entries are typed nullable, but getItemViewType and onBindViewHolder dereference them with
     * !!, so every row must be non-null.
     */
    private val items: MutableList<RoomAuctionProductBean?> = ArrayList()
    private val productAdapter = ProductItemAdapter(NoopProductClickListener())
    private val timeAdapter = AuctionDurationAdapter(NoopTimeSelectionListener())

    class NoopProductClickListener : ProductItemAdapter.OnProductClickListener {
        override fun onClick(view: View) {
        }
    }

    class NoopTimeSelectionListener : AuctionDurationAdapter.DurationListener {
    }

    /**
     * Runs when the gift adapter reports a selection and reads selectedGift back from it, so the
     * price sent is the gift just chosen; it is null if none is selected, and nothing is sent
     * while listener is unset. giftAdapter is declared below, but it is only read when the
     * callback runs, after construction.
     */
    private val productClickListener: AuctionGiftAdapter.GiftSelectListener = object : AuctionGiftAdapter.GiftSelectListener {
        override fun onGiftSelected(view: View) {
            listener?.onPriceSelected(giftAdapter.selectedGift?.price)
        }
    }
    private val giftAdapter = AuctionGiftAdapter()

    /**
     * A null or empty list clears every row; either way the whole list is redrawn.
     */
    fun setItems(list: List<RoomAuctionProductBean?>?) {
        if (null != list && list.isNotEmpty()) {
            items.clear();
            items.addAll(list)
        } else {
            items.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * The view is inflated without a parent, so layout params are built here: title rows get a top
     * margin, product and time grids get a negative left margin, and the gift strip gets a smaller
     * top margin.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (i == TYPE_TITLE) {
            val view = View.inflate(group.context, R.layout.auction_product_text_type, null);
            params.topMargin = group.context.resources.getDimensionPixelSize(R.dimen.dimens_20_dp)
            view.layoutParams = params
            holder = TitleHolder(view)
        } else if (i == TYPE_PRODUCT) {
            val view = View.inflate(group.context, R.layout.auction_product_product_list, null)
            params.leftMargin = -group.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
            view.layoutParams = params
            holder = ProductListHolder(view)
        } else if (i == TYPE_TIME) {
            val view = View.inflate(group.context, R.layout.auction_product_product_list, null)
            params.leftMargin = -group.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
            view.layoutParams = params
            holder = TimeListHolder(view)
        } else if (i == TYPE_GIFT) {
            val view = View.inflate(group.context, R.layout.auction_product_product_list, null)
            params.topMargin = group.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
            view.layoutParams = params
            holder = GiftListHolder(view)
        }

        // An itemType other than the four type constants leaves holder null and throws here.
        return holder!!
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.auction_product_title)
    }

    class ProductListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.auction_product_list)
    }

    class TimeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.auction_product_list)
    }

    class GiftListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.auction_product_list)
    }

    /**
     * The holder's class was chosen from the same view type in onCreateViewHolder, so each cast
     * matches the branch it is in.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = items[i]
        if (getItemViewType(i) == TYPE_TITLE) {
            bindTitle(holder as TitleHolder, item!!.titleType)
        } else if (getItemViewType(i) == TYPE_PRODUCT) {
            bindProductList(holder as ProductListHolder, item!!.productTypes)
        } else if (getItemViewType(i) == TYPE_TIME) {
            bindTimeList(holder as TimeListHolder, item!!.timeTypes)
        } else if (getItemViewType(i) == TYPE_GIFT) {
            bindGiftList(holder as GiftListHolder, item!!.giftTypes)
        }
    }

    private fun bindTitle(holder: TitleHolder, s: String?) {
        holder.textView.text = s
    }

    fun getGiftAdapter(): AuctionGiftAdapter {
        return giftAdapter
    }

    /**
     * Every bind creates a new 3-column grid manager and reattaches the shared productAdapter.
     * setProducts replaces its list but keeps its selection, so an earlier choice stays marked
     * after a rebind.
     */
    private fun bindProductList(holder: ProductListHolder, list: List<ProductBean>?) {
        val manager = GridLayoutManager(holder.itemView.context, 3)
        holder.recyclerView.layoutManager = manager
        holder.recyclerView.adapter = productAdapter
        productAdapter.setProducts(list)
        productAdapter.listener
    }

    private fun bindTimeList(holder: TimeListHolder, list: List<Int>?) {
        val manager = GridLayoutManager(holder.itemView.context, 3)
        holder.recyclerView.layoutManager = manager
        holder.recyclerView.adapter = timeAdapter
        timeAdapter.setDays(list)
    }

    /**
     * The listener is set again on every bind, and the strip scrolls horizontally with items in
     * normal, non-reversed order.
     */
    private fun bindGiftList(holder: GiftListHolder, list: MutableList<Gift?>?) {
        val manager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.layoutManager = manager
        holder.recyclerView.adapter = giftAdapter
        giftAdapter.setListener(productClickListener)
        giftAdapter.setGifts(list)
    }

    interface OnPriceSelectedListener {
        fun onPriceSelected(price: String?)
    }

    var listener: OnPriceSelectedListener? = null

    /**
     * Unset choices become sentinels: no product or day gives -1, and no gift gives an empty
     * giftid.
     */
    fun buildSettingRequest(): AuctionSettingRequest {
        val request = AuctionSettingRequest()
        val bean = productAdapter.selectedProduct;
        val integer = timeAdapter.getSelectedDay()
        val gift = giftAdapter.selectedGift

        request.typeid = bean?.id ?: -1
        request.duration = integer ?: -1
        request.giftid = gift?.giftid ?: ""

        // The price is a string: "100" gives min_diamond 100, and a null gift or price gives -1. A
        // non-integer such as "abc" throws NumberFormatException, which is caught, so min_diamond
        // keeps the request's default.
        try {
            request.min_diamond = gift?.price?.toInt() ?: -1;
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return request
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The row's itemType is returned unchanged as the view type, so it must be one of TYPE_TITLE
     * through TYPE_GIFT (1 to 4).
     */
    open override fun getItemViewType(position: Int): Int {
        return items[position]!!.itemType
    }
}
