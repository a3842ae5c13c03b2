/*
 * Shows gift options in a RecyclerView with single selection. setGifts replaces the list, and
 * every bound item is tagged with its position and shares one click listener. A click moves
 * selectedPosition, refreshes the previously selected item and logs the chosen gift id.
 * selectedGift reads the choice back, giving null when the stored index falls outside the current
 * list.
 */
package com.talvetra.vchat.module_room.grouppk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.module_room.grouppk.api.ZtGiftInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GiftAdapter : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {
    /**
     * This is an index into gifts, not an id. Because it starts at 0, the first gift counts as
     * selected as soon as the list is filled.
     */
    private var selectedPosition = 0
    private val gifts: MutableList<ZtGiftInfo> = ArrayList()
    /**
     * One listener is shared by every item and learns which item was clicked from the view tag set
     * in onBindViewHolder.
     */
    private val itemClickListener = View.OnClickListener { view -> onItemClicked(this, view) }

    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val giftImage = itemView.findViewById(R.id.room_pk_change_team_send_gift_image) as ImageView
        val nameText = itemView.findViewById(R.id.room_pk_change_team_send_gift_name) as TextView
        val valueText = itemView.findViewById(R.id.room_pk_change_team_send_gift_value) as TextView

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * A null or empty list leaves the adapter empty. The elements are copied into gifts, so later
     * changes to the caller's list are not seen. selectedPosition is kept, so after a shorter list
     * selectedGift may return null.
     */
    fun setGifts(giftList: List<ZtGiftInfo>?) {
        if (PatchProxy.proxy(arrayOf(giftList), this, changeQuickRedirect, false, 49489, arrayOf<Class<*>>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        gifts.clear()
        if (!giftList.isNullOrEmpty()) {
            gifts.addAll(giftList)
        }
        notifyDataSetChanged()
    }

    /**
     * For example, selectedPosition 0 with an empty list gives null, and with three gifts it gives
     * the first gift.
     */
    val selectedGift: ZtGiftInfo?
        get() {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 49490, arrayOf<Class<*>>(), ZtGiftInfo::class.java)
            return if (proxy.isSupported) {
                proxy.result as ZtGiftInfo?
            } else if (selectedPosition < 0 || selectedPosition >= gifts.size) {
                null
            } else gifts[selectedPosition]
        }

    override fun onBindViewHolder(viewHodler: GiftViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(viewHodler, position), this, changeQuickRedirect, false, 49492, arrayOf<Class<*>>(GiftViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // RecyclerView supplies positions below getItemCount, which is gifts.size, so the indexing
        // here stays in range.
        GlideManagers.with(viewHodler.giftImage).load(gifts[position].giftImgUrl).into(viewHodler.giftImage)
        viewHodler.nameText.text = gifts[position].giftName
        // The price is shown as its number followed by the unit 钻石 (diamonds).
        viewHodler.valueText.text = gifts[position].giftPrice.toString() + "钻石"
        // The highlight is the item view's selected state, recomputed on every bind, so recycled
        // views do not keep a stale highlight.
        viewHodler.itemView.isSelected = selectedPosition == position
        // The bind-time position stored here is what onItemClicked reads back.
        viewHodler.itemView.tag = position
        viewHodler.itemView.setOnClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val proxy = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 49491, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), GiftViewHolder::class.java)
        if (proxy.isSupported) {
            return proxy.result as GiftViewHolder
        }
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.room_pk_change_team_send_gift_item_layout, parent, false)
        return GiftViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 49493, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else gifts.size
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private fun onItemClicked(adapter: GiftAdapter, view: View) {
            if (PatchProxy.proxy(arrayOf(adapter, view), null, changeQuickRedirect, true, 49494, arrayOf<Class<*>>(GiftAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Clicks that the interceptor treats as repeats are dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val position = view.tag as Int
            // Clicking the item that is already selected returns early, so the log call below runs
            // only when the selection changes.
            if (position == adapter.selectedPosition) {
                return
            }
            // The clicked view is marked selected directly, and only the old position is rebound,
            // which clears its highlight. Example: with item 0 selected, clicking item 2 sets item
            // 2 selected and rebinds item 0 as unselected.
            view.isSelected = true
            val old = adapter.selectedPosition
            adapter.selectedPosition = position
            adapter.notifyItemChanged(old)
            ResonanceLog.logChatUnlockGiftClick(adapter.gifts[position].giftId)
        }
    }
}
