/*
 * Supplies gift cells for a first-recharge list: setGifts replaces the data and redraws, and
 * getView inflates or reuses a cell, sets its width to a third of the parent's width less fixed
 * gaps, caches child views in a GiftViewHolder kept in the view tag, and fills in icon, name,
 * description and an amount label.
 */
package com.talvetra.vchat.bb.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftItem
import com.talvetra.vchat.app.common.UiUtils

class FirstRechargeGiftAdapter : BaseAdapter() {

    private val gifts = mutableListOf<RechargeReceiveGiftItem>()

    /**
     * Two 20dp gaps plus 1dp, removed from the parent's width before it is split into three equal
     * columns.
     */
    private val totalGapPx: Int =
        UiUtils.dpToPx(20) * 2 + UiUtils.dpToPx(1)

    private val minItemWidth: Int =
        UiUtils.dpToPx(72)

    /**
     * Null or empty input leaves the adapter empty, and the redraw is still triggered.
     */
    fun setGifts(list: List<RechargeReceiveGiftItem>?) {
        gifts.clear()
        if (!list.isNullOrEmpty()) {
            gifts.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = gifts.size

    override fun getItem(i: Int): Any = gifts[i]

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(i: Int, view: View?, group: ViewGroup?): View {
        val item = gifts[i]
        var v: View? = view
        if (v == null) {
            val inflater = LayoutInflater.from(group?.context)
            v = inflater.inflate(
                R.layout.bbc_first_recharge_new_gift_item,
                group,
                false
            )
        }

        val lp = v.layoutParams
        // Example: a 1080px parent and a 123px gap give (1080 - 123) / 3 = 319px; an unmeasured or
        // null parent gives a negative value, and minItemWidth is used instead.
        val width = ((group?.measuredWidth ?: 0) - totalGapPx) / 3
        lp.width = if (width > 0) width else minItemWidth

        val holder = (v.tag as? GiftViewHolder) ?: GiftViewHolder(v).also {
            v.tag = it
        }

        holder.icon?.let {
            GlideManagers.with(it).load(item.giftIcon).into(it)
        }

        holder.title?.text = item.giftName
        holder.desc?.text = item.desc

        // A positive userTime is shown as a number of days; otherwise num is shown as a count,
        // with null counted as 0.
        if ((item.userTime ?: 0) > 0) {
            holder.expTime?.text = "${item.userTime}天"
        } else {
            holder.expTime?.text = "${item.num ?: 0}个"
        }

        return v
    }

    /**
     * Each lookup is nullable, so an id missing from the layout leaves its field null and binding
     * skips it.
     */
    class GiftViewHolder(private val itemView: View?) {
        val icon: ImageView? =
            itemView?.findViewById(R.id.bbc_first_recharge_new_gift_image)

        val title: TextView? =
            itemView?.findViewById(R.id.bbc_first_recharge_new_gift_title)

        val desc: TextView? =
            itemView?.findViewById(R.id.bbc_first_recharge_new_gift_desc)

        val expTime: TextView? =
            itemView?.findViewById(R.id.bbc_first_recharge_new_gift_exp_time)
    }
}
