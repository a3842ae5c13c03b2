/*
 * Shows a ranked list of hosts in a RecyclerView, one row per CpHostInfo, with its rank number,
 * avatar, optional badge, name and score. Data comes in only through setItems, which replaces the
 * adapter's own list and redraws every row. onCreateViewHolder inflates each row and
 * CpHostViewHolder caches its views, and onBindViewHolder fills them for one position. A tap on a
 * row's avatar opens that user's profile through an ARouter route.
 */
package com.talvetra.vchat.module_room.blinddate.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.CpHostInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class CpHostRankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    /**
     * Backing list owned by the adapter; only setItems changes it, and getItemCount and
     * onBindViewHolder read it.
     */
    private val items = mutableListOf<CpHostInfo>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.room_cp_hoster_top_item, parent, false)
        return CpHostViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Null or empty input returns before clearing, so the rows already shown stay on screen;
     * otherwise the elements are added to the adapter's own list, so later changes to the caller's
     * list object do not alter it.
     */
    fun setItems(items: List<CpHostInfo>?) {
        items ?: return
        if (items.isEmpty()) {
            return
        }
        this.items.clear()
        this.items.addAll(items)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CpHostViewHolder.
        holder as CpHostViewHolder
        val cpHostInfo = items[position]
        if (cpHostInfo == null){
            return
        }
        // The rank is shown as its raw number, so rank 0 shows "0" with the first colour, rank 2
        // shows "2" with the third, and rank 5 falls to the else branch.
        holder.rankView.text = cpHostInfo.rank.toString()
        // The first three ranks get their own colours, the rest share grey
        when {
            cpHostInfo.rank == 0 -> holder.rankView.setTextColor(Color.parseColor("#ff4d3c"))
            cpHostInfo.rank == 1 -> holder.rankView.setTextColor(Color.parseColor("#ff9600"))
            cpHostInfo.rank == 2 -> holder.rankView.setTextColor(Color.parseColor("#00bdff"))
            else -> holder.rankView.setTextColor(Color.parseColor("#cccccc"))
        }
        // Views are recycled, so when the avatar is blank the image and click listener a previous
        // item left on the holder are cleared.
        if (!StringUtil.isBlank(cpHostInfo.user.avatar)) {
            Glide.with(holder.avatar.mCircleImageView)
                    .load(UrlUtil.getAlbumImageUrl(cpHostInfo.user.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .into(holder.avatar.mCircleImageView)
            // The listener captures this position's item, and rebinding replaces it, so a recycled
            // row opens the user it currently shows.
            holder.avatar.setOnClickListener { v -> openProfile(cpHostInfo, v) }
        } else {
            Glide.with(holder.avatar.mCircleImageView).clear(holder.avatar.mCircleImageView)
            holder.avatar.mCircleImageView.setImageDrawable(null)
            holder.avatar.setOnClickListener(null)
        }
        // Like the avatar, a blank badge image clears the last badge that was loaded into the
        // recycled view.
        if (!StringUtil.isBlank(cpHostInfo.badge?.image)) {
            // A null badge and a blank badge image both take the else branch, because the safe
            // call yields null for a missing badge.
            Glide.with(holder.badgeView).load(cpHostInfo.badge?.image).into(holder.badgeView)
        } else {
            Glide.with(holder.badgeView).clear(holder.badgeView)
            holder.badgeView.setImageDrawable(null)
        }
        holder.nameView.text = cpHostInfo.user.name
        // The score is assigned as text exactly as received, with no formatting.
        holder.amountView.text = cpHostInfo.score
    }


    /**
     * Drops the tap when isNoDoubleClick returns false for the view; otherwise it passes the user
     * id and a fixed source value in a Bundle to the profile route.
     */
    private fun openProfile(cpHostInfo: CpHostInfo, view: View) {
        if(!DoubleClickInterceptor.isNoDoubleClick(view)){
            return
        }
        val extras = Bundle().apply {
            putString("bundle_key_4_user_id", cpHostInfo.user.userid)
            putString("bundle_key_4_source", "native_room")
        }
        ARouter.getInstance().build("/profile/other_profile").with(extras).navigation()
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    class CpHostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatar: PortraitView = itemView.findViewById(R.id.pv_avatar)

        val rankView: TextView = itemView.findViewById(R.id.tv_rank)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val amountView: TextView = itemView.findViewById(R.id.tv_amount)
        val badgeView: ImageView = itemView.findViewById(R.id.iv_badge)


    }
}
