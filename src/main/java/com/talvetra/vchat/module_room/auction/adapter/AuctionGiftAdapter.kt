/*
 * A RecyclerView adapter that lists auction gifts with one selected gift, matched by `giftid`.
 * `setGifts` copies the list and preselects the first gift flagged `floorPrice`, but only when no
 * gift is selected yet. A click selects the tapped gift, reports the clicked view to the listener
 * and rebinds every row. `selectedGift` is never cleared, so a selection carries over into later
 * lists.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionGiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * The callback runs after `selectedGift` is updated and before the rebind, so a listener
         * reading `selectedGift` sees the new gift. With no listener set, the selection still
         * changes.
         */
        private fun onGiftClicked(adapter: AuctionGiftAdapter, gift: RoomMessage.Gift?, view: View) {
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                adapter.selectedGift = gift
                adapter.listener?.onGiftSelected(view)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Stays null until the first `setGifts`. Until then `getItemCount` returns 0, so `bindGift`'s
     * `!!` is never reached.
     */
    private var gifts: MutableList<RoomMessage.Gift?>? = null
    private var listener: GiftSelectListener? = null
    var selectedGift: RoomMessage.Gift? = null
        private set

    fun setGifts(list: MutableList<RoomMessage.Gift?>?) {
        if (gifts != null) {
            gifts!!.clear()
        } else {
            gifts = java.util.ArrayList()
        }
        if (list != null && list.isNotEmpty()) {
            gifts!!.addAll(list)
            // Null entries stay in the list as rows but are skipped here. For example, with
            // [A(false), B(true), C(true)] and nothing selected, B becomes selected and C is
            // ignored.
            for (gift in list) {
                if (gift != null) {
                    if (gift.floorPrice) {
                        if (selectedGift == null) {
                            selectedGift = gift
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createGiftViewHolder(parent, viewType)
    }

    fun createGiftViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val layoutId = R.layout.item_auction_gift
        val view: View = View.inflate(parent.context, layoutId, null)
        return GiftViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val giftHolder = holder as GiftViewHolder
        bindGift(giftHolder, position)
    }

    fun bindGift(holder: GiftViewHolder, position: Int) {
        val gift = gifts!![position]
        Glide.with(holder.iconView).load(gift?.image).into(holder.iconView)
        // The view passed to `onGiftSelected` carries its gift in this tag.
        holder.itemView.tag = gift
        // Matching by `giftid` rather than by reference makes a gift from a newer list with the
        // same id show as selected. A null id never shows as selected.
        holder.selectedView.visibility = if (gift?.giftid != null && gift?.giftid == selectedGift?.giftid) View.VISIBLE else View.GONE
        holder.lowPriceView.visibility = if (gift != null && gift.floorPrice) View.VISIBLE else View.GONE
        holder.nameView.text = gift?.name
        holder.priceView.text = "${gift?.price}钻石"
        holder.itemView.setOnClickListener { view: View -> onGiftClicked(this, gift, view) }
    }

    override fun getItemCount(): Int {
        return if (gifts == null) 0 else gifts!!.size
    }

    fun setListener(listener: GiftSelectListener) {
        this.listener = listener
    }


    interface GiftSelectListener {
        fun onGiftSelected(view: View)
    }

    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById<View>(R.id.iv_auction_gift_icon) as ImageView
        val nameView: TextView = itemView.findViewById<View>(R.id.tv_auction_gift_name) as TextView
        val priceView: TextView = itemView.findViewById<View>(R.id.tv_auction_gift_price) as TextView
        val lowPriceView: TextView = itemView.findViewById<View>(R.id.tv_auction_low_price) as TextView
        val selectedView: ImageView = itemView.findViewById<View>(R.id.iv_auction_item_gift_selected) as ImageView
    }
}
