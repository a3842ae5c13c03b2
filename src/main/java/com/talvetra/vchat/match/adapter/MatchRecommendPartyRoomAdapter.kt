/*
 * Shows recommended party rooms as cards. setItems replaces the backing list, and bindViewHolder
 * fills the avatar, sex icon, optional badge, title, description and room type, then starts an
 * SVGA animation. Every card shares one click listener: each bind stores its item as the card's
 * view tag, and the companion handler reads that tag back to navigate and log. The tag has to be
 * set during binding, or a click finds no room.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomItem
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class MatchRecommendPartyRoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Ignores repeated taps. If the tag is not a room item or its goTo is null, only the
         * navigation is skipped; the same-city log still runs, with a null user id when no item
         * was found.
         */
        private fun onItemClick(view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val roomItem = view.getTag() as? MatchRecommendPartyRoomItem
            roomItem?.let {
                val gotoStr = it.goTo ?: return@let
                ServiceManager.gotoHelperService?.gotoPage(view.context, gotoStr)
            }
            SocialEventLog.INSTANCE.logSameCityCardClick(roomItem?.userId)
        }
    }

    private val items = mutableListOf<MatchRecommendPartyRoomItem>()

    /**
     * A single listener instance serves every card, because each card's data travels through its
     * view tag instead of a captured item.
     */
    private val itemClickListener = View.OnClickListener {
        onItemClick(it)
    }

    /**
     * A null or empty list clears the adapter, and in either case every card is rebound.
     */
    fun setItems(items: List<MatchRecommendPartyRoomItem>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createRecommendViewHolder(parent, viewType)
    }

    fun createRecommendViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MatchRecommendViewHolder {
        // The card is inflated against the parent without attaching, so the layout parameters on
        // its XML root apply; viewType is not used.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.match_item_recommend_party_room_layout,
            parent,
            false
        )
        return MatchRecommendViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindViewHolder(holder as MatchRecommendViewHolder, position)
    }

    fun bindViewHolder(
        holder: MatchRecommendViewHolder,
        position: Int
    ) {
        val data = items[position]
        //绑定头像
        holder.avatarView?.mCircleImageView?.let { avatarView ->
            GlideManagers.with(avatarView)
                .load(data.avatar?.smallUrl)
                .into(avatarView)
        }
        //绑定性别
        if (data.sex.equals("F", ignoreCase = true)) {
            // Only a sex of F, in either case, selects the female icon; any other value shows the
            // male icon.
            holder.sexIcon?.setImageResource(R.drawable.bbc_profile_sex_female)
        } else {
            holder.sexIcon?.setImageResource(R.drawable.bbc_profile_sex_male)
        }
        //绑定标签
        if (TextUtils.isEmpty(data.label)) {
            // A null or empty label hides the badge; otherwise the label is loaded as the image
            // source for the badge.
            holder.recommendBadge?.visibility = View.GONE
        } else {
            holder.recommendBadge?.visibility = View.VISIBLE
            holder.recommendBadge?.let { recommendBadge ->
                GlideManagers.with(recommendBadge)
                    .load(data.label)
                    .into(recommendBadge)
            }
        }
        //绑定名称
        holder.titleView?.text = data.topic
        //绑定描述
        holder.descView?.text = data.name
        //城市
        holder.descDivider?.visibility = View.GONE
        // The city divider and the same-city text are hidden on every bind, whatever the item
        // holds.
        holder.sameCityView?.visibility = View.GONE
        //绑定房间类型
        holder.roomTypeView?.text = data.subDescription
        holder.roomTypeSvgaView?.playAnimation("room_item_play.svga",0)

        //绑定点击事件
        holder.itemView.tag = data
        // The tag is set before the shared listener is attached, so a tap reads the item this
        // recycled holder currently shows.
        holder.itemView.setOnClickListener(itemClickListener)
    }

    class MatchRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView: PortraitView? = itemView.findViewById(R.id.recommend_party_room_avatar)

        val recommendBadge: ImageView? = itemView.findViewById(R.id.recommend_party_room_avatar_recommend)

        val sexIcon: ImageView? = itemView.findViewById(R.id.recommend_party_room_sex)

        val titleView: TextView? = itemView.findViewById(R.id.recommend_party_room_title)

        val descView: TextView? = itemView.findViewById(R.id.recommend_party_room_desc)

        val descDivider: View? = itemView.findViewById(R.id.recommend_party_room_desc_split)

        val sameCityView: TextView? = itemView.findViewById(R.id.recommend_party_room_same_city)

        val roomTypeView: TextView? = itemView.findViewById(R.id.recommend_party_room_room_type)

        val roomTypeSvgaView: MomoSVGARVFixImageView? = itemView.findViewById(R.id.recommend_party_room_room_type_svga)

    }

}
