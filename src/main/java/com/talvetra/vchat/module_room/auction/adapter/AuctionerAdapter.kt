/*
 * Shows a ranked, display-only list of auction participants in a RecyclerView, with no row
 * listener. setAuctioners replaces the backing list and rebinds every row. Binding gives the first
 * three rank badges their own backgrounds and loads the avatar and badge images. It shows the
 * auction-count and total-diamond texts only when CountFormatter produces non-empty text for them.
 * Tapping an avatar opens the profile page through ARouter after a double-click check.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.CountFormatter
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerBean
import com.talvetra.vchat.room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val auctioners: MutableList<RoomAuctionerBean> = mutableListOf()
    /**
     * A null or empty list clears all rows. Either way every row is rebound and renumbered.
     */
    fun setAuctioners(list: List<RoomAuctionerBean>?) {
        if (list != null && list.isNotEmpty()) {
            auctioners.clear()
            auctioners.addAll(list)
        } else {
            auctioners.clear()
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return createAuctionerViewHolder(parent, viewType)
    }

    fun createAuctionerViewHolder(parent: ViewGroup, viewType: Int): AuctionerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_auction_saler_list_item, parent, false)
        return AuctionerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AuctionerViewHolder.
        bindAuctionerViewHolder(holder as AuctionerViewHolder, position)
    }

    fun bindAuctionerViewHolder(
        holder: AuctionerViewHolder,
        position: Int
    ) {
        val bean = auctioners[position]
        // The rank shown is 1-based, so position 0 shows "1".
        holder.indexView.text = (position + 1).toString()
        // Positions 0, 1 and 2 get distinct badge drawables. Every later position is reset to
        // white, which stops a recycled holder from keeping a top-three background.
        when(position) {
            0-> holder.indexView.setBackgroundResource(R.drawable.black_ffdc2b_round_btn_bg)
            1-> holder.indexView.setBackgroundResource(R.drawable.black_d3d5d5_round_btn_bg)
            2-> holder.indexView.setBackgroundResource(R.drawable.black_ffb33b_round_btn_bg)
            else-> holder.indexView.setBackgroundResource(R.color.white)
        }
        Glide.with(holder.avatarView).load(bean.avatar).into(holder.avatarView.mCircleImageView)
        Glide.with(holder.levelView).load(bean.badge?.image).into(holder.levelView)
        holder.avatarView.setOnClickListener { openProfile(bean, it) }
        holder.nameView.text = bean.name
        // formatWanCount is called once for visibility and again for the text. When it returns
        // empty text the view is GONE, although its text is still set to the bare prefix.
        holder.applyView.visibility = if(TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(bean.times))) View.GONE else View.VISIBLE
        holder.applyView.text = "拍卖场*" + CountFormatter.INSTANCE.formatWanCount(bean.times)
        // Same rule as the count above, applied to bean.diamond for the total-amount line.
        holder.totalPriceView.visibility = if(TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(bean.diamond))) View.GONE else View.VISIBLE
        holder.totalPriceView.text = "拍卖总额：" + CountFormatter.INSTANCE.formatWanCount(bean.diamond)
    }

    override fun getItemCount(): Int {
        return auctioners.size
    }

    class AuctionerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val indexView : TextView = itemView.findViewById(R.id.auction_person_index)
        val avatarView: PortraitView = itemView.findViewById(R.id.user_profile_avatar_iv)
        val nameView: TextView = itemView.findViewById(R.id.user_name)
        val levelView: ImageView = itemView.findViewById(R.id.room_auction_level)
        val totalPriceView : TextView = itemView.findViewById(R.id.auction_total_price)
        val applyView : TextView = itemView.findViewById(R.id.auction_apply)
    }

    companion object {
        private fun openProfile(bean: RoomAuctionerBean, view: View) {
            // The click is dropped when DoubleClickInterceptor reports it as a repeat within its
            // interval.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // There is no mystery-user check here. Every click that passes the interceptor
            // navigates, carrying the same two bundle keys as the seller list.
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", bean.userid)
            bundle.putString("bundle_key_4_source", "native_room")
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
        }
    }
}
