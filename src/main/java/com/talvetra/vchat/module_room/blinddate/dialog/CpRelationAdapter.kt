/*
 * Shows a list of couple pairings, where each row has two users' avatars, names and relation tags
 * laid over a chosen background. The row can also carry an optional frame, each drawn either as an
 * SVGA animation or as a static image. updateData replaces the rows and sets the click mode.
 * selectBackground records a background id on one row and clears its relation names. The next bind
 * then looks up that background among the row's levels and fills the names back in from the
 * background's left and right titles. In choose mode, tapping the middle image swaps the two
 * relation names in place.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.CpVO
import com.talvetra.vchat.roomlink.room.api.response.LimitedRelationBackgroundInfo
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Rows are bound only when a CpVO has at least two cpInfos: index 0 is drawn on the left and index
 * 1 on the right.
 */
class CpRelationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps its own list of the CpVO objects, so name edits made here change those
     * objects directly.
     */
    private val cpVOs = mutableListOf<CpVO>()
    /**
     * True lets the middle image swap relation names; false gives it a different icon and a click
     * handler that does nothing.
     */
    private var chooseMode = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as CpViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCpViewHolder(parent, viewType)
    }

    fun createCpViewHolder(parent: ViewGroup, viewType: Int): CpViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_room_blind_date_cp, parent, false)
        return CpViewHolder(v)
    }

    /**
     * Every view is set from the row's stored state on each bind. A recycled holder therefore
     * shows this row's background, tags and click behaviour rather than those of an earlier row.
     */
    fun bindViewHolder(holder: CpViewHolder, position: Int) {
        val cpVO = cpVOs[position]
        var bg: LimitedRelationBackgroundInfo? = null
        // With fewer than two cpInfos, or a null list, this method changes nothing on the holder.
        cpVO.cpInfos?.takeIf { it.size > 1 }?.let { cpInfos ->
            val levels = cpVO.levels
            // This is the position of the matching background inside its own level's list, not the
            // position of the level. It stays null when no background matches.
            var finalLevelIndex: Int? = null
            // Find the selected background; its index is passed on to the animation urls
            levels?.takeIf { it.isNotEmpty() }?.let { levelsL ->
                for (level in levelsL) {
                    // The search runs only when a background id has been selected. It stops at the
                    // first background whose id matches.
                    if (bg == null && cpVO.selectBackgroundId != null) {
                        level.backgrounds?.withIndex()?.forEach { (bgIndex, background) ->
                            if (background.id == cpVO.selectBackgroundId) {
                                finalLevelIndex = bgIndex
                                bg = background
                                // Names are filled from the background only when both are empty,
                                // as they are right after selectBackground clears them. Names the
                                // user has already swapped are kept as they are.
                                if (cpInfos[0].relationName.isNullOrEmpty()
                                    && cpInfos[1].relationName.isNullOrEmpty()
                                ) {
                                    cpInfos[0].relationName = background.leftTitle
                                    cpInfos[1].relationName = background.rightTitle
                                }
                                // This leaves the levels lambda, so no later level is searched
                                // once a match is found.
                                return@let
                            }
                        }
                    }
                }
            }
            holder.dayLimit?.text = cpVO.relationDesc
            // When no background matched, the row falls back to the default drawable and hides
            // every cover, content and frame view.
            bg.run {
                if (this == null) {
                    holder.itemView.setBackgroundResource(R.drawable.auction_choose_relation_background_avatar_back)
                    holder.userCover?.visibility = View.GONE
                    holder.contentImage?.visibility = View.GONE
                    holder.contentSvga?.visibility = View.GONE
                    holder.frameImage?.visibility = View.GONE
                    holder.frameSvga?.visibility = View.GONE
                } else {
                    // A resource id of 0 clears the row's own drawable, so only the chosen content
                    // shows behind the users.
                    holder.itemView.setBackgroundResource(0)
                    holder.userCover?.visibility = View.VISIBLE
                    // The URL suffix decides the renderer: ".svga" goes to the animation view and
                    // any other URL goes to Glide. The view that is not used is hidden.
                    if (url?.endsWith(".svga") == true) {
                        holder.contentImage?.visibility = View.GONE
                        holder.contentSvga?.apply {
                            visibility = View.VISIBLE
                            // The background's position is added as a query parameter. For
                            // example, the third background in its level gives cpos=2, and a
                            // missing match would add cpos=null.
                            playAnimation(UrlUtil.appendQuery(url, "cpos=$finalLevelIndex"), 0)
                        }
                    } else {
                        holder.contentSvga?.visibility = View.GONE
                        holder.contentImage?.apply {
                            visibility = View.VISIBLE
                            GlideManagers.with(this).load(url).into(this)
                        }
                    }

                    // A frame URL that is null or empty hides both frame views through the run
                    // branch below. Otherwise the same suffix rule picks the SVGA or image view,
                    // and the query uses fpos.
                    subWidgets?.frame?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                        if (url.endsWith(".svga")) {
                            holder.frameImage?.visibility = View.GONE
                            holder.frameSvga?.apply {
                                visibility = View.VISIBLE
                                playAnimation(UrlUtil.appendQuery(url, "fpos=$finalLevelIndex"), 0)
                            }
                        } else {
                            holder.frameSvga?.visibility = View.GONE
                            holder.frameImage?.apply {
                                visibility = View.VISIBLE
                                GlideManagers.with(this).load(url).into(this)
                            }
                        }
                    } ?: run {
                        holder.frameSvga?.visibility = View.GONE
                        holder.frameImage?.visibility = View.GONE
                    }
                }
            }
            holder.leftName?.text = cpInfos[0].name
            holder.leftTag?.run {
                text = cpInfos[0].relationName
                // A tag is hidden when its relation name is null or empty, so a row with no
                // selected background shows no tags.
                visibility = if (cpInfos[0].relationName.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            holder.leftAvatar?.mCircleImageView?.apply {
                GlideManagers.with(this).load(cpInfos[0].avatar?.smallUrl).into(this)
            }
            holder.rightName?.text = cpInfos[1].name
            holder.rightTag?.run {
                text = cpInfos[1].relationName
                visibility =
                    if (cpInfos[1].relationName.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            holder.rightAvatar?.mCircleImageView?.apply {
                GlideManagers.with(this).load(cpInfos[1].avatar?.smallUrl).into(this)
            }

            if (chooseMode) {
                holder.animateImage?.run {
                    setImageResource(R.drawable.icon_room_blind_date_choose_relation_user_margin)
                    setOnClickListener {
                        // Rapid repeat taps are dropped by the interceptor before any swap
                        // happens.
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                        // The swap writes into the shared CpVO objects and updates the tag text
                        // directly, without asking the adapter to rebind. Later binds then show
                        // the swapped order.
                        val name = cpInfos[0].relationName
                        cpInfos[0].relationName = cpInfos[1].relationName
                        cpInfos[1].relationName = name
                        holder.leftTag?.text = cpInfos[0].relationName
                        holder.rightTag?.text = cpInfos[1].relationName
                    }
                }
            } else {
                holder.animateImage?.run {
                    setImageResource(R.drawable.icon_room_auction_choose_relation_user_margin)
                    // A no-op listener replaces any swap listener that a recycled holder may still
                    // carry from choose mode.
                    setOnClickListener(::ignoreClick)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return cpVOs.size
    }

    /**
     * All rows are replaced with the response's list and the whole list is redrawn, so the new
     * mode applies to every row.
     */
    fun updateData(data: RelationHostControlResponse, boolean: Boolean) {
        chooseMode = boolean
        cpVOs.clear()
        data.cpVOList.forEach {
            cpVOs.add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * The position must be a valid index into the current rows. The row is redrawn, and that bind
     * applies the new background and its titles.
     */
    fun selectBackground(backgroundInfo: LimitedRelationBackgroundInfo, position: Int) {
        cpVOs[position].selectBackgroundId = backgroundInfo.id
        // Names are cleared only when there are at least two cpInfos. This lets the bind copy the
        // new background's left and right titles in.
        cpVOs[position].cpInfos?.takeIf { it.isNotEmpty() }?.let {
            if (it.size > 1) {
                it[0].relationName = null
                it[1].relationName = null
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Indexes the list directly, so a position out of range throws instead of returning null.
     */
    fun getItem(position: Int): CpVO? {
        return cpVOs[position]
    }

    /**
     * Views are looked up once per holder. An id missing from the inflated layout leaves that
     * field null, and the bind skips it through safe calls.
     */
    class CpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftAvatar: PortraitView? =
            itemView.findViewById(R.id.auction_choose_relation_background_user_left_avatar)
        val leftTag: TextView? = itemView.findViewById(R.id.auction_choose_relation_background_user_left_tag)
        val leftName: TextView? = itemView.findViewById(R.id.auction_choose_relation_background_user_left_name)
        val rightAvatar: PortraitView? =
            itemView.findViewById(R.id.auction_choose_relation_background_user_right_avatar)
        val rightTag: TextView? = itemView.findViewById(R.id.auction_choose_relation_background_user_right_tag)
        val rightName: TextView? = itemView.findViewById(R.id.auction_choose_relation_background_user_right_name)
        val dayLimit: TextView? =
            itemView.findViewById(R.id.auction_choose_relation_background_user_day_limit)
        val animateImage: ImageView? =
            itemView.findViewById(R.id.auction_choose_relation_background_animate_image)
        val contentImage: ImageView? =
            itemView.findViewById(R.id.auction_choose_relation_background_image_content)
        val frameImage: ImageView? =
            itemView.findViewById(R.id.auction_choose_relation_background_image_frame)
        val contentSvga: MomoSVGARVFixImageView? =
            itemView.findViewById(R.id.auction_choose_relation_background_image_content_svga)
        val frameSvga: MomoSVGARVFixImageView? =
            itemView.findViewById(R.id.auction_choose_relation_background_image_frame_svga)
        val userCover: View? = itemView.findViewById(R.id.auction_choose_relation_background_user_cover)
    }

    companion object {
        /**
         * Passed as a method reference so that choose-off rows still set a listener, which
         * overwrites the earlier one.
         */
        private fun ignoreClick(it: View) {}
    }

}
