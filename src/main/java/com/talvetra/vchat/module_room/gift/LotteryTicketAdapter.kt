/*
 * Lists lottery ticket options in a RecyclerView, showing each option's ticket count and diamond
 * count. It keeps one selected item, which the host reads through selectedItem(). setTicketItems
 * copies the list and, while nothing is selected, takes the first item flagged selected == 1. A
 * tap replaces the selection and redraws every row, and rows are highlighted by comparing
 * lotteryTicketCount values, not by identity. Each method first calls PatchProxy and uses its
 * result when it isSupported.
 */
package com.talvetra.vchat.module_room.gift

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.TicketItemInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class LotteryTicketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Stays null until the first setTicketItems call, and getItemCount reports 0 until then.
     */
    private var ticketItems: MutableList<TicketItemInfo?>? = null

    /**
     * The selection survives list replacement: setTicketItems fills it only while it is null, so a
     * choice made earlier by a tap or an earlier list is kept even when the new list lacks that
     * item.
     */
    private var selectedItem: TicketItemInfo? = null

    fun selectedItem(): TicketItemInfo? = selectedItem

    fun setTicketItems(ticketItems: List<TicketItemInfo?>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(ticketItems), this, changeQuickRedirect, false, 48138, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) return
        if (this.ticketItems != null) {
            this.ticketItems!!.clear()
        } else {
            this.ticketItems = ArrayList()
        }
        if (ticketItems != null && ticketItems.size > 0) {
            this.ticketItems!!.addAll(ticketItems)
            // A null item or a null selected flag counts as 0. When two items are flagged 1, the
            // first one wins, because the null check blocks any later assignment.
            for (item in ticketItems) {
                //选中状态
                if (selectedItem == null) {
                    var selected = 0
                    if (item != null && item.selected != null) {
                        selected = item.selected!!
                    }
                    if (selected == 1) {
                        selectedItem = item
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = arrayOf<Any?>(parent, viewType)
        val parameterTypes = arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType)
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48144, parameterTypes, RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        } else {
            return createTicketViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val params = arrayOf<Any?>(holder, position)
        val parameterTypes = arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48145, parameterTypes, Void.TYPE).isSupported) {
            return
        } else {
            bindTicketViewHolder(holder as TicketViewHolder, position)
        }
    }

    fun createTicketViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val params = arrayOf<Any?>(parent, viewType)
        val parameterTypes = arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType)
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48139, parameterTypes, TicketViewHolder::class.java)
        if (result.isSupported) {
            return result.result as TicketViewHolder
        } else {
            val view = View.inflate(parent.context, R.layout.room_big_wheel_gift_item, null)
            return TicketViewHolder(view)
        }
    }

    fun bindTicketViewHolder(holder: TicketViewHolder, position: Int) {
        val params = arrayOf<Any?>(holder, position)
        val parameterTypes = arrayOf<Class<*>?>(LotteryTicketAdapter.TicketViewHolder::class.java, Int::class.javaPrimitiveType)
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 48140, parameterTypes, Void.TYPE).isSupported) {
            return
        }
        // ticketItems is non-null here: RecyclerView binds only positions below getItemCount, and
        // that count is 0 while the list is null.
        val ticketItemInfo = ticketItems!![position]
        holder.itemView.tag = ticketItemInfo
        // A null item or a null count shows as zero, so a missing count renders as "0个".
        holder.getGiftCountView().text = (if (ticketItemInfo != null && ticketItemInfo.lotteryTicketCount != null) ticketItemInfo.lotteryTicketCount else 0).toString() + "个"
        holder.getDiamondCountView().text = (if (ticketItemInfo != null && ticketItemInfo.diamondCount != null ) ticketItemInfo.diamondCount else 0).toString() + ""
        // Values are compared, not identity. Items sharing a ticket count all highlight. With no
        // selection, a null item or an item with a null count matches the null and is highlighted
        // too.
        holder.getGiftCountView().isSelected = ticketItemInfo?.lotteryTicketCount == selectedItem?.lotteryTicketCount
        // The lambda captures this position's item, and each rebind replaces the listener, so a
        // recycled row always reports the item it currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener { view -> onTicketItemClick(this@LotteryTicketAdapter, ticketItemInfo, view) })
    }

    override fun getItemCount(): Int {
        val params = arrayOf<Any?>()
        val parameterTypes = arrayOf<Class<*>?>()
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48141, parameterTypes, Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        } else {
            return if (ticketItems != null) ticketItems!!.size else 0
        }
    }

    inner class TicketViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        private val giftCountView: TextView = cardView.findViewById(R.id.tv_gift_nums)
        private val diamondCountView: TextView = cardView.findViewById(R.id.tv_dio_nums)

        fun getGiftCountView(): TextView {
            return giftCountView
        }

        fun getDiamondCountView(): TextView {
            return diamondCountView
        }
    }

    /**
     * The selection changes only on a tap that is not a repeat. A full notifyDataSetChanged is
     * needed because the position of the previously highlighted row is not tracked.
     */
    private fun onTicketItemClick(adapter: LotteryTicketAdapter, item: TicketItemInfo?, view: View) {
        val params = arrayOf<Any?>(adapter, item, view)
        val parameterTypes = arrayOf<Class<*>?>(LotteryTicketAdapter::class.java, TicketItemInfo::class.java, View::class.java)
        if (PatchProxy.proxy(params, null, changeQuickRedirect, true, 48143, parameterTypes, Void.TYPE).isSupported) {
            return
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        adapter.selectedItem = item
        adapter.notifyDataSetChanged()
    }
}
