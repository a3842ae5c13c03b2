/*
 * Lists recommended party rooms as cards and opens a room when its card is tapped. Callers replace
 * the list through setItems or extend it through appendItems, and each refreshes the whole view.
 * onBindViewHolder then fills the avatar, sex icon, optional label image, topic, name, same-city
 * marker and room type from each item. The bound item is kept in the card's tag, so the shared
 * listener's onItemClick can open its goTo and log the click. The class is open, so subclasses can
 * override its adapter methods.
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

open class MatchRecommendPartyAdapter : RecyclerView.Adapter<MatchRecommendPartyAdapter.PartyViewHolder>() {
    /**
     * Public and mutable, but only setItems and appendItems also notify the view; changing it
     * directly leaves the cards stale until the next refresh.
     */
    val items = mutableListOf<MatchRecommendPartyRoomItem>()
    /**
     * A single listener is shared by all cards; the item is recovered from the view's tag.
     */
    private val clickListener = View.OnClickListener { onItemClick(it) }

    override fun onBindViewHolder(holder: PartyViewHolder, position: Int) {
        val item = items[position]

        holder.avatar?.let {
            it.mCircleImageView?.let { imageView ->
                GlideManagers.with(imageView)
                    .load(item.avatar?.smallUrl)
                    .into(imageView)
            }
        }
        // A case-insensitive "F" gives the female icon; every other value, null included, gives
        // the male icon.
        if (item.sex?.equals("F", ignoreCase = true) == true) {
            holder.sex?.setImageResource(R.drawable.bbc_profile_sex_female)
        } else {
            holder.sex?.setImageResource(R.drawable.bbc_profile_sex_male)
        }
        // label is an image URL; when it is null or empty the badge is hidden, so a recycled card
        // does not keep the previous room's image.
        if (TextUtils.isEmpty(item.label)) {
            holder.avatarRecommend?.visibility = View.GONE
        } else {
            holder.avatarRecommend?.visibility = View.VISIBLE
            holder.avatarRecommend?.let {
                GlideManagers.with(it).load(item.label).into(it)
            }
        }
        holder.title?.text = item.topic
        holder.desc?.text = item.name
        // sameCity is nullable, so only an explicit true shows the marker and its separator; null
        // and false hide both.
        if (item.sameCity == true) {
            holder.descSplit?.visibility = View.VISIBLE
            holder.sameCity?.visibility = View.VISIBLE
            holder.sameCity?.text = "同城"
        } else {
            holder.descSplit?.visibility = View.GONE
            holder.sameCity?.visibility = View.GONE
        }
        // Sets the room type text and always starts the same bundled SVGA beside it.
        holder.roomType?.text = item.subDescription
        holder.roomTypeSvga?.playAnimation("room_item_play.svga", 0)
        // The click handler reads this tag back to find the room.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.match_item_recommend_party_room_layout, parent, false)
        return PartyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list keeps the current items; an empty list clears them.
     */
    fun setItems(items: List<MatchRecommendPartyRoomItem>?) {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Appends without removing duplicates and redraws the whole list, not just the added range.
     */
    fun appendItems(items: List<MatchRecommendPartyRoomItem>?) {
        if (items != null) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Each view is looked up once per holder; binding uses ?. on each one because findViewById
     * gives null when the layout lacks that id.
     */
    class PartyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<PortraitView>(R.id.recommend_party_room_avatar)
        val avatarRecommend = itemView.findViewById<ImageView>(R.id.recommend_party_room_avatar_recommend)
        val sex = itemView.findViewById<ImageView>(R.id.recommend_party_room_sex)
        val title = itemView.findViewById<TextView>(R.id.recommend_party_room_title)
        val desc = itemView.findViewById<TextView>(R.id.recommend_party_room_desc)
        val descSplit = itemView.findViewById<View>(R.id.recommend_party_room_desc_split)
        val sameCity = itemView.findViewById<TextView>(R.id.recommend_party_room_same_city)
        val roomType = itemView.findViewById<TextView>(R.id.recommend_party_room_room_type)
        val roomTypeSvga = itemView.findViewById<MomoSVGARVFixImageView>(R.id.recommend_party_room_room_type_svga)
    }

    companion object {
        private fun onItemClick(v: View) {
            // Fast repeat taps stop here, so neither navigation nor logging happens.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            val tag = v.tag
            val item = if (tag is MatchRecommendPartyRoomItem) tag else null
            // Navigation is skipped when the tag is not a room item or goTo is null.
            item?.goTo?.let {
                ServiceManager.gotoHelperService?.gotoPage(v.context, it)
            }
            // The click is logged even when no navigation happened, with a null user id if the tag
            // held no room item.
            SocialEventLog.INSTANCE.logSelectedCardClick(item?.userId)
        }
    }
}
