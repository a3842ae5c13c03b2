/*
 * Holds a list of recommended game items, inflates one row layout per item, and fills each
 * GameViewHolder from the item at its position. setGameItems replaces the whole list and redraws
 * every row. appendGameItems adds to the end and notifies only the inserted range plus the former
 * last row. Each bound item is stored as its row view's tag, which onItemClick reads back to
 * navigate and log the click. Subclasses can override createGameViewHolder and bindGameViewHolder
 * to change the layout or the binding.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.match.model.response.MatchRecommendGameItem
import com.talvetra.vchat.match.util.SafeNumberParser
import com.talvetra.vchat.satistics.log.GameLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * RecyclerView adapter for match game items.
 */
open class MatchGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list; getGameItems hands out this same mutable list, so a caller that edits it
     * directly must also call a notify method on the adapter.
     */
    private val gameItems: MutableList<MatchRecommendGameItem> = ArrayList()

    /**
     * One listener instance is shared by every row; it learns which item was tapped only from the
     * view's tag set during binding.
     */
    private val itemClickListener = View.OnClickListener { v -> onItemClick(v) }

    fun getGameItems(): MutableList<MatchRecommendGameItem> {
        return gameItems
    }

    /**
     * viewType is ignored, so every row uses the same layout; attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    open fun createGameViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.match_item_game_play_layout,
            parent, false
        )
        return GameViewHolder(view)
    }

    open fun bindGameViewHolder(holder: GameViewHolder, position: Int) {
        // position must lie within gameItems, otherwise this throws IndexOutOfBoundsException.
        val mi: MatchRecommendGameItem = gameItems[position]

        val imageView = holder.avatarView?.mCircleImageView
        if (imageView != null) {
            val avatar = mi.avatar
            GlideManagers.with(imageView)
                .load(
                    if (avatar != null)
                        avatar.smallUrl
                    else
                        null
                )
                .into(imageView)
        }
        holder.titleView?.text = mi.topic

        // The win label shows only above 10 and is capped: "12" shows 12, "15000" shows the 9999+
        // text, and "10" hides it. The explicit GONE matters because holders are recycled and
        // could keep a previous row's label.
        val winsNum = SafeNumberParser.safeParseLong(mi.wins)
        if (winsNum > 10L) {
            holder.winCountView?.visibility = View.VISIBLE
            if (winsNum > 9999L) {
                holder.winCountView?.text = "获胜局数 9999+"
            } else {
                holder.winCountView?.text = "获胜局数 $winsNum"
            }
        } else {
            holder.winCountView?.visibility = View.GONE
        }

        holder.sexAgeView?.text = mi.age

        // Only "F" in any case counts as female; null or any other value gets the male icon and
        // background.
        val isFemale = mi.sex != null && mi.sex.equals("F", ignoreCase = true)
        if (isFemale) {
            holder.sexAgeView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.match_icon_femal_small, 0, 0, 0
            )
            holder.sexAgeView?.setBackgroundResource(R.drawable.match_new_room_user_join_female_bg)
        } else {
            holder.sexAgeView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.match_icon_male_small, 0, 0, 0
            )
            holder.sexAgeView?.setBackgroundResource(R.drawable.match_new_room_user_join_male_bg)
        }

        if (holder.bgView != null) {
            GlideManagers.with(holder.bgView)
                .load(mi.bgUrl2)
                .into(holder.bgView)
        }

        // The icon shows only when medalIcon has a non-empty listTag; hiding it otherwise stops a
        // recycled row from keeping an earlier icon.
        if (holder.levelIconView != null) {
            if (mi.medalIcon != null && !StringUtil.isEmpty(mi.medalIcon.listTag)) {
                val levelImageView = holder.levelIconView
                GlideManagers.with(levelImageView)
                    .load(mi.medalIcon.listTag)
                    .into(levelImageView)
                holder.levelIconView.visibility = View.VISIBLE
            } else {
                holder.levelIconView.visibility = View.GONE
            }
        }

        holder.typeView?.text = mi.gameName

        // Every status other than "readiness" reads as in game, and a null userCount prints as 0.
        holder.descView?.text = (
            if (mi.gameStatus == "readiness") "找人中" else "游戏中"
        ) + " · " + (mi.userCount ?: 0) + "人在玩"

        holder.itemView.setOnClickListener(itemClickListener)
        // onItemClick depends on this tag; resetting it on each bind keeps a recycled row pointing
        // at its current item.
        holder.itemView.tag = mi

        if (holder.svgaView != null) {
            holder.svgaView.playAnimation("room_item_play.svga", 0)
        }
    }

    override fun getItemCount(): Int {
        return gameItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createGameViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only GameViewHolder; a subclass that
        // returns another holder type from onCreateViewHolder would fail here.
        bindGameViewHolder(holder as GameViewHolder, position)
    }

    /**
     * Null leaves the list and the display untouched, while an empty list clears both.
     */
    fun setGameItems(data: List<MatchRecommendGameItem>?) {
        if (data != null) {
            getGameItems().clear()
            getGameItems().addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Example: with 5 items and 3 appended, row 4 is rebound and rows 5 to 7 are reported
     * inserted. The former last row is rebound only when the list was not empty.
     */
    fun appendGameItems(data: List<MatchRecommendGameItem>?) {
        if (data != null && !data.isEmpty()) {
            val oldSize = getGameItems().size
            getGameItems().addAll(data)
            if (oldSize > 0) {
                notifyItemChanged(oldSize - 1)
            }
            notifyItemRangeInserted(oldSize, data.size)
        }
    }

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: PortraitView? = itemView.findViewById(
            R.id.game_party_room_avatar
        )
        val titleView: TextView? = itemView.findViewById(
            R.id.game_party_room_title
        )
        val sexAgeView: TextView? = itemView.findViewById(
            R.id.game_party_room_sex_age_icon
        )
        val descView: TextView? = itemView.findViewById(
            R.id.game_party_room_desc
        )
        val winCountView: TextView? = itemView.findViewById(
            R.id.tv_game_win_count
        )
        val typeView: TextView? = itemView.findViewById(
            R.id.game_party_room_type_title
        )
        val bgView: ImageView? = itemView.findViewById(
            R.id.game_party_room_bg
        )
        val levelIconView: ImageView? = itemView.findViewById(
            R.id.iv_user_achievement_level
        )
        val svgaView: MomoSVGARVFixImageView? = itemView.findViewById(
            R.id.game_party_room_game_svga
        )
    }

    companion object {
        /**
         * Returns before doing anything when DoubleClickInterceptor.isNoDoubleClick reports false.
         * A view without a game-item tag still logs the click, with null fields, but does not
         * navigate.
         */
        private fun onItemClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            val mi = v.tag as? MatchRecommendGameItem

            val goTo = mi?.goTo
            if (goTo != null) {
                ServiceManager.gotoHelperService?.gotoPage(v.context, goTo)
            }

            // A permanent value of 1 gives "custom"; any other value, or no item, gives "normal".
            // The reward flag sent to the log follows the same test against 1.
            val unionType = if (mi != null && 1 == mi.permanent)
                "custom"
            else
                "normal"

            GameLog.INSTANCE.clickGameListRoom(
                mi?.gameName,
                mi?.gameStatus,
                mi?.userId,
                mi != null && 1 == mi.reward,
                mi?.medalIcon?.level,
                mi?.wins,
                unionType
            )
        }
    }
}
