/*
 * Feeds gift entries to an AdapterView as three-column cells, each showing an icon, a name, a
 * description and an optional tag line. setGifts replaces the backing list and asks for a redraw.
 * getView reuses convert views, sizes each cell from the parent's measured width and caches the
 * child views in the view's tag.
 */
package com.talvetra.vchat.bb.common.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftItemGiftsInfo

class RechargeGiftAdapter : BaseAdapter() {

    class GiftViewHolder(private val itemView:View?) {

        val icon = itemView?.findViewById<ImageView>(R.id.bbc_first_recharge_new_gift_image)
        val title = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_title)
        val desc = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_desc)
        val expTime = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_exp_time)
    }

    // Space taken from the parent width before it is split into three columns
    private val gridSpacing = UiUtils.dpToPx(20) * 2 + UiUtils.dpToPx(1)
    /**
     * Fallback width for when the parent is not measured yet: a measuredWidth of 0 minus
     * gridSpacing gives a negative width.
     */
    private val minItemWidth = UiUtils.dpToPx(72)

    private val gifts = mutableListOf<RechargeGiftItemGiftsInfo>()

    /**
     * Null or empty input only clears the list; in every case the data-changed notice follows.
     */
    fun setGifts(items: List<RechargeGiftItemGiftsInfo>?) {
        gifts.clear()
        if (!items.isNullOrEmpty()) gifts.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = gifts.size

    override fun getItem(position: Int): Any = gifts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(i: Int, view: View?, group: ViewGroup?): View {
        val gift = gifts[i]
        val convertView = view ?: LayoutInflater.from(group?.context).inflate(R.layout.bbc_first_recharge_new_gift_item, group, false)
        // Example: with gridSpacing at 121 px and a parent measuring 1000 px, each cell gets (1000
        // - 121) / 3 = 293 px, and integer division drops the remainder.
        convertView.layoutParams.width = ((group?.measuredWidth ?: 0) - gridSpacing) / 3
        if (convertView.layoutParams.width <= 0) convertView.layoutParams.width = minItemWidth
        // Reuses the holder cached in the tag. A view without one gets a new holder, which is
        // stored back into its tag for later reuse.
        val mViewHolder: GiftViewHolder = (convertView.tag as? GiftViewHolder) ?: GiftViewHolder(convertView)
            .apply { convertView.tag = this }
        mViewHolder.icon?.let { GlideManagers.with(it).load(gift.giftIcon).into(it) }
        mViewHolder.title?.text = gift.giftName
        mViewHolder.desc?.text = gift.desc
        // Both branches set visibility because a recycled view may still show the previous gift's
        // tag line.
        if (!TextUtils.isEmpty(gift.tag)) {
            mViewHolder.expTime?.visibility = View.VISIBLE
            mViewHolder.expTime?.text = gift.tag
        } else {
            mViewHolder.expTime?.visibility = View.GONE
        }
        return convertView
    }

}
