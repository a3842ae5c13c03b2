/*
 * Shows a ranked list of paired-user relation entries from an auction room, one row per
 * RoomAuctionRelationBean, with an optional footer row. setItems replaces the backing list and
 * redraws everything. getItemViewType decides per position whether a row is an entry or the
 * footer, and both onCreateViewHolder and onBindViewHolder branch on that result. Entry rows load
 * avatars, the relation icon and the label background through Glide, and route avatar taps to a
 * profile screen through ARouter.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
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
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.chat.common.util.CountFormatter
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * showFooter is fixed at construction and only matters once the list holds more than 50 entries.
 */
class RoomAuctionRelationAdapter(private var showFooter: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These two values are the view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    private var itemType = 0
    private var footerType = 1

    /**
     * The adapter keeps its own list, so later changes to the caller's list are not seen until
     * setItems is called again.
     */
    private val items:MutableList<RoomAuctionRelationBean> = mutableListOf()
    /**
     * One Paint is shared by every bind and is only used to measure label text, never to draw.
     */
    private val textPaint = Paint()

    /**
     * Both a null list and an empty list clear the rows, and the whole list is redrawn either way.
     */
    fun setItems(list: List<RoomAuctionRelationBean>?){
        if (list != null && list.isNotEmpty()){
            items.clear()
            items.addAll(list)
        }else{
            items.clear()
        }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == itemType) {
            ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.dialog_auction_rank_list_item, parent, false))
        } else {
            FooterViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.dialog_auction_rank_footer_item, parent, false))
        }
    }

    // With the footer enabled and more than 50 entries, the last row is shown as the footer
    override fun getItemViewType(position: Int): Int {
        return if (showFooter && items.size > 50 && position == items.size - 1) {
            footerType
        } else {
            itemType
        }
    }

    /**
     * Footer rows get no binding; their layout is shown as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == itemType){
            bindItem(holder as ItemViewHolder, position)
        }
    }

    private fun bindItem(holder: ItemViewHolder, i: Int) {
        val bean = items[i]
        // Ranks are one-based, so position 0 shows "1".
        holder.rankView.text = (i + 1).toString()

        // Every branch sets a background so that a recycled holder from a top-three row does not
        // keep its highlight.
        when(i){
            0 ->  {holder.rankView.setBackgroundResource(R.drawable.black_ffdc2b_round_btn_bg) }
            1 ->  {holder.rankView.setBackgroundResource(R.drawable.black_d3d5d5_round_btn_bg) }
            2 ->  {holder.rankView.setBackgroundResource(R.drawable.black_ffb33b_round_btn_bg) }
            else ->  { holder.rankView.setBackgroundResource(R.color.white) }
        }

        // Both avatars load into the PortraitView's inner circle image rather than into the
        // PortraitView itself.
        Glide.with(holder.leftAvatar).load(bean.leftUseravatar).into(holder.leftAvatar.mCircleImageView)

        Glide.with(holder.relationIcon).load(bean.typeInfo?.image).into(holder.relationIcon)

        Glide.with(holder.rightAvatar).load(bean.rightUseravatar).into(holder.rightAvatar.mCircleImageView)

        // Each listener captures the bean for this bind, so a rebind replaces it with the current
        // row's data.
        holder.leftAvatar.setOnClickListener { view: View ->  openLeftProfile(bean,view)  }

        holder.rightAvatar.setOnClickListener { view:View -> openRightProfile(bean,view) }

        // With no background URL a fixed drawable is used; otherwise the image arrives later
        // through BackgroundTarget.
        if (TextUtils.isEmpty(bean.typeInfo?.background)) {
            holder.relationLabel.setBackgroundResource(R.drawable.black_7_round_corner_btn_bg)
        } else {
            Glide.with(holder.relationLabel).asDrawable().load(bean.typeInfo?.background).into(BackgroundTarget(holder))
        }

        // The label reads as the relation name, then "*", then the duration, and this same text is
        // measured below.
        holder.relationLabel.text = "${bean.typeInfo?.name}*${bean.duration}"

        // An empty color string falls back to a fixed resource color; otherwise the string goes to
        // Color.parseColor.
        holder.relationLabel.setTextColor(if (TextUtils.isEmpty(bean.typeInfo?.color)) AppEnvironment.getColor(R.color.color_40_percent_000000) else Color.parseColor(bean.typeInfo?.color))
        textPaint.textSize = 9f
        val textWidth = textPaint.measureText("${bean.typeInfo?.name}*${bean.duration}")
        val lp = holder.relationLabel.layoutParams
        // The label's width is the measured text width plus 12, converted by dpToPx, but never
        // less than dpToPx(68). For example, a measured width of 40 gives dpToPx(52), so the 68
        // floor wins.
        lp.width = maxOf(DeviceInfo.dpToPx(textWidth + 12), DeviceInfo.dpToPx(68f))
        holder.relationLabel.layoutParams = lp
        holder.fireValue.text= "抢拍值：" + CountFormatter.INSTANCE.formatWanCount(bean.auctionDiamond)
        // Each value line is hidden when the formatter returns empty text for its count.
        holder.fireValue.visibility= if (TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(bean.auctionDiamond))) View.GONE else View.VISIBLE
        holder.relationValue.text = "亲密值：" + CountFormatter.INSTANCE.formatWanCount(bean.upgradeDiamond)
        holder.relationValue.visibility = if (TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(bean.upgradeDiamond))) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class FooterViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)

    }

    class ItemViewHolder : RecyclerView.ViewHolder {
        val rankView = itemView.findViewById<TextView>(R.id.auction_person_index)
        val leftAvatar = itemView.findViewById<PortraitView>(R.id.user_profile_avatar_iv)
        val rightAvatar = itemView.findViewById<PortraitView>(R.id.other_profile_avatar)
        val fireValue = itemView.findViewById<TextView>(R.id.fire_value)
        val relationValue = itemView.findViewById<TextView>(R.id.relation_value)
        val relationLabel = itemView.findViewById<TextView>(R.id.relation_label)
        val relationIcon = itemView.findViewById<ImageView>(R.id.relation_icon)

        constructor(itemView: View) : super(itemView)
    }

    /**
     * Sets the downloaded drawable as the label's background once Glide has finished loading it.
     */
    class BackgroundTarget(private val holder: ItemViewHolder) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            holder.relationLabel.setBackgroundDrawable(resource)
        }
    }

    private fun openLeftProfile(bean: RoomAuctionRelationBean,view: View){
        // Taps that DoubleClickInterceptor rejects as repeats return before any navigation
        // happens.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("bundle_key_4_user_id",bean.leftUserid)
        bundle.putString("bundle_key_4_source", "native_room")
        ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
    }

    /**
     * Opens the same profile route as the left avatar, but with the right user's id.
     */
    private fun openRightProfile(bean: RoomAuctionRelationBean,view: View){
        val bundle = Bundle()
        bundle.putString("bundle_key_4_user_id",bean.rightUserid)
        bundle.putString("bundle_key_4_source", "native_room")
        ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
    }


}
