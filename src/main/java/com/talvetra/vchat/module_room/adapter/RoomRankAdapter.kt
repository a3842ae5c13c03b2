/*
 * Shows a room ranking as a RecyclerView list with two row kinds. Items with a positive dataType
 * become header rows with a background and one avatar; the rest become numbered rows with avatar,
 * frame, badges and a sound value. setItems replaces the whole list, and appendItems adds a page
 * as a range insert. Binding the last normal row calls the bottom listener while load more is on.
 * Avatar taps on either row kind open the item's goto through the helper service.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.RoomRankListItemInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomRankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header rows use type 0 and normal rows type 1; getItemViewType and onCreateViewHolder must
     * agree on these values.
     */
    private var headerViewType = 0
    private val normalViewType = 1
    private val dayBgUrl = "https://cdn.example/s1/u/hcibhfgab/bg_day_ranking.png"
    private val weekBgUrl = "https://cdn.example/s1/u/hcibhfgab/bg_week_ranking.png"
    /**
     * Read only while binding header rows, so it affects headers bound after it changes.
     */
    private var topMarginEnabled: Boolean = false
    private val itemTopMargin = dpToPx(80)
    /**
     * Owned by the adapter; callers' lists are copied in, so later changes to a passed list do not
     * reach the rows.
     */
    private val items = mutableListOf<RoomRankListItemInfo>()
    private val topRankColor = Color.parseColor("#EED489")
    private val normalRankColor = Color.parseColor("#99FFFFFF")
    private var bottomListener: OnBottomReachedListener? = null
    /**
     * On by default; while on, every rebind of the last normal row fires onBottomReached again.
     */
    private var loadMoreEnabled = true

    interface OnBottomReachedListener {
        fun onBottomReached()
    }

    fun setBottomListener(listener: OnBottomReachedListener?) {
        this.bottomListener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        this.loadMoreEnabled = enabled
    }

    fun setTopMarginEnabled(enabled: Boolean) {
        this.topMarginEnabled = enabled
    }

    /**
     * A null or empty list just clears the rows; any list triggers a full refresh.
     */
    fun setItems(list: List<RoomRankListItemInfo>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Null or empty pages do nothing. With 20 rows and a page of 10, rows 20 to 29 are announced
     * as inserted and the old rows are not rebound.
     */
    fun appendItems(list: List<RoomRankListItemInfo>?) {
        if (list == null || list.isEmpty()) return
        val oldSize = items.size
        items.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }

    override fun getItemViewType(position: Int): Int {
        // Any dataType above zero, e.g. 1 or 2, gives a header row; position must be inside items.
        return if (items[position].dataType > 0) headerViewType else normalViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.room_rank_list_header_item_layout, parent, false)
            )
        } else {
            RankItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.room_rank_list_item_layout, parent, false)
            )
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is HeaderViewHolder) {
            val item = items[position]
            holder.nameText.text = item.name
            GlideManagers.with(holder.bgImage)
                .load(if (item.dataType == 1) dayBgUrl else weekBgUrl)
                .into(holder.bgImage)
            val avatarUrl: String?
            if (TextUtils.isEmpty(item.userId)) {
                avatarUrl = "https://cdn.example/s1/u/hcibhfgab/iv_default_avatar.png"
            } else {
                avatarUrl = item.avatar
            }
            GlideManagers.with(holder.avatarImage)
                .load(avatarUrl)
                .into(holder.avatarImage)
            // The listener captures the item bound now; rebinding the holder replaces it.
            holder.avatarImage.setOnClickListener { view ->
                openItemGoto(item, view)
            }
            // The margin is only raised to 80dp here, so turning the switch off leaves already
            // adjusted headers as they are.
            if (topMarginEnabled) {
                val lp = holder.itemView.layoutParams as? RecyclerView.LayoutParams
                // Comparing first avoids reassigning layoutParams, and so requesting a layout, on
                // every rebind.
                if (lp == null || lp.topMargin != itemTopMargin) {
                    lp?.topMargin = itemTopMargin
                    holder.itemView.layoutParams = lp
                }
            }
        } else if (holder is RankItemViewHolder) {
            // Ranks 1 to 3 get the top colour; any other value, including 0, gets the normal one.
            when (items[position].rank) {
                in 1..3 -> holder.rankText.setTextColor(topRankColor)
                else -> holder.rankText.setTextColor(normalRankColor)
            }
            holder.rankText.text = items[position].rank.toString()
            ViewUtil.applyTypeface(holder.rankText)
            GlideManagers.with(holder.avatarView.mCircleImageView)
                .load(items[position].avatar)
                .into(holder.avatarView.mCircleImageView)
            // Both branches set decorators, so a recycled row never keeps the previous user's
            // frame.
            if (TextUtils.isEmpty(items[position].avatarFrame)) {
                holder.avatarView.setDecorators(null)
            } else {
                holder.avatarView.setDecorators(listOf(items[position].avatarFrame ?: ""))
            }
            holder.nameText.text = items[position].name

            // Visibility is set in both branches, so a recycled row cannot show a stale badge.
            if (TextUtils.isEmpty(items[position].accompanyLevelUrl)) {
                holder.accompanyBadge.visibility = View.GONE
            } else {
                holder.accompanyBadge.visibility = View.VISIBLE
                GlideManagers.with(holder.accompanyBadge)
                    .load(items[position].accompanyLevelUrl)
                    .into(holder.accompanyBadge)
            }

            if (TextUtils.isEmpty(items[position].honorImg)) {
                holder.levelIcon.visibility = View.GONE
            } else {
                holder.levelIcon.visibility = View.VISIBLE
                // The custom target resizes the icon's width to fit the image once it has loaded.
                GlideManagers
                    .with(holder.levelIcon)
                    .load(items[position].honorImg)
                    .applyDefaultTransformation()
                    .into(HonorImageTarget(holder, holder.levelIcon))
            }

            holder.soundText.text = items[position].soundValue.toString()
            // The tag carries the item to the single shared click listener, which reads it at
            // click time.
            holder.avatarView.tag = items[position]
            holder.avatarView.setOnClickListener(itemClickListener)
            if (loadMoreEnabled) {
                // With 30 items, binding position 29 asks the listener for the next page.
                if (position == itemCount - 1) {
                    bottomListener?.onBottomReached()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_rank_bg)
        val avatarImage: CircleImageView =
            itemView.findViewById<CircleImageView>(R.id.iv_rank_avatar)
        val nameText: TextView = itemView.findViewById<TextView>(R.id.tv_rank_name)
    }

    /**
     * Views are looked up once per holder and reused on every rebind.
     */
    class RankItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rankText: TextView =
            itemView.findViewById<TextView>(R.id.room_rank_number)
        val avatarView: PortraitView =
            itemView.findViewById<PortraitView>(R.id.room_rank_avatar)
        val nameText: TextView =
            itemView.findViewById<TextView>(R.id.room_rank_username)
        val accompanyBadge: ImageView =
            itemView.findViewById<ImageView>(R.id.room_rank_accompany_badge_icon)
        val levelIcon: ImageView =
            itemView.findViewById<ImageView>(R.id.room_rank_level_icon)

        val soundText: TextView =
            itemView.findViewById<TextView>(R.id.room_rank_voice_value)

        init {
            ViewUtil.applyTypeface(rankText)
        }
    }

    /**
     * Keeps the holder so a loaded image can resize its level icon. The cast in onResourceReady
     * needs a RankItemViewHolder, which is the only holder passed here.
     */
    private class HonorImageTarget(
        private val holder: RecyclerView.ViewHolder,
        view: ImageView
    ) :
        CustomViewTarget<ImageView, Drawable>(view) {

        /**
         * A failed load leaves the icon untouched.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
        }

        /**
         * On clear, shows the placeholder instead of a recycled bitmap.
         */
        override fun onResourceCleared(placeholder: Drawable?) {
            getView().setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val rankItemViewHolder = holder as RankItemViewHolder
            val honorImageView = rankItemViewHolder.levelIcon
            val layoutParams = honorImageView.layoutParams
            // Width keeps the image's aspect ratio at a height of 18dp
            layoutParams.width =
                resource.intrinsicWidth * DensityUtil.dpToPx(honorImageView.context, 18f) /
                    resource.intrinsicHeight
            honorImageView.layoutParams = layoutParams
            honorImageView.setImageDrawable(resource)
        }
    }

    companion object {
        /**
         * Items with mysterious set to 1 do nothing on tap; other items pass userGoto to the
         * helper service, if one is registered.
         */
        private fun openItemGoto(
            item: RoomRankListItemInfo,
            view: View
        ) {
            if (item.mysterious == 1) {
                return
            }
            ServiceManager.gotoHelperService
                ?.gotoPage(view.context, item.userGoto)
        }

        /**
         * Clicks that DoubleClickInterceptor rejects as repeats are dropped. A tag that is not a
         * RoomRankListItemInfo sends a null goto.
         */
        private fun handleItemClick(view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val item = view.tag as? RoomRankListItemInfo
            ServiceManager.gotoHelperService?.gotoPage(view.context, item?.userGoto)
        }
    }

    /**
     * One listener is built with the adapter and shared by all normal rows; the tag tells it which
     * item was tapped.
     */
    private val itemClickListener = View.OnClickListener { view ->
        handleItemClick(view)
    }


}
