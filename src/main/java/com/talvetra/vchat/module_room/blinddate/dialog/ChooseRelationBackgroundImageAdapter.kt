/*
 * Feeds a RecyclerView that lets the user pick a relation background from levels, flattening each
 * level into a header row followed by one tile per background, with a single title row on top.
 * submitLevels rebuilds the flat items list, and getItemViewType hands each row's ItemType value
 * to onCreateViewHolder, which picks the matching layout and holder. onBindViewHolder fills the
 * holder from the same list. The shared itemClick listener reads the row from the view's tag and
 * changes selectedBackgroundInfo. It then refreshes every row so only tiles with the chosen id
 * show the selected border.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.room.api.response.LimitedRelationBackgroundInfo
import com.talvetra.vchat.roomlink.room.api.response.LimitedRelationBackgroundLevel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * adapterType changes binding only in one place: BLIND_DATE rows may show a bottom tag joining
 * leftTitle and rightTitle.
 */
class ChooseRelationBackgroundImageAdapter(val adapterType: AdapterType) : RecyclerView.Adapter<ChooseRelationBackgroundImageAdapter.BaseItemViewHolder>() {
    enum class AdapterType {
        AUCTION, BACKYARD, BLIND_DATE
    }

    /**
     * Called after a click passes every check in itemClick, including a click on the tile that is
     * already selected; it receives the clicked item view.
     */
    var itemClickListener: OnItemClickListener? = null

    /**
     * When false, itemClick drops every tile click, so selection cannot change and
     * itemClickListener is not called.
     */
    var selectable = false

    /**
     * Set from the selectedBackgroundId passed to submitLevels or by a click. Rows are compared to
     * it by id, not by identity.
     */
    var selectedBackgroundInfo: LimitedRelationBackgroundInfo? = null
        private set

    /**
     * Index within its level's backgrounds list, not an adapter position.
     */
    private var selectedBackgroundIndex: Int? = null

    /**
     * The value is what getItemViewType returns and what onCreateViewHolder switches on, so each
     * value must stay distinct.
     */
    enum class ItemType(val value: Int) {
        TITLE(0), HEADER(1), HEADER_UNLOCK(2), ITEM(3)
    }

    /**
     * level is set for HEADER, HEADER_UNLOCK and ITEM rows. backgroundInfo and backgroundInfoIndex
     * are set only for ITEM rows, and TITLE carries nulls.
     */
    data class InnerViewItem(
            val type: ItemType,
            val level: LimitedRelationBackgroundLevel?,
            val backgroundInfo: LimitedRelationBackgroundInfo?,
            val backgroundInfoIndex: Int?
    )

    /**
     * Flat row list indexed by adapter position. Position 0 is always the TITLE row once
     * submitLevels has run.
     */
    private val items = mutableListOf<InnerViewItem>()
    private val levels = mutableListOf<LimitedRelationBackgroundLevel>()

    // Levels without backgrounds are skipped; the title row is always placed first.
    fun submitLevels(levels: List<LimitedRelationBackgroundLevel>?, selectedBackgroundId: Int) {
        /**
         * Both lists are rebuilt from scratch on each call, and notifyDataSetChanged then redraws
         * every row.
         */
        items.clear()
        this.levels.clear()

        if (levels.isNullOrEmpty()) {
            // With no levels the list holds only the title, so getItemCount is 1.
            items.add(0, InnerViewItem(ItemType.TITLE, null, null, null))
            notifyDataSetChanged()
            return
        }

        /**
         * Example: level A (status 1, two backgrounds), B (empty), C (status 0, one background)
         * gives TITLE, HEADER A, ITEM A0, ITEM A1, HEADER_UNLOCK C, ITEM C0.
         */
        for (level in levels) {
            if (level.backgrounds.isNullOrEmpty()) continue

            this.levels.add(level)

            if (level.status != 1) {
                items.add(InnerViewItem(ItemType.HEADER_UNLOCK, level, null, null))
            } else {
                items.add(InnerViewItem(ItemType.HEADER, level, null, null))
            }
            level.backgrounds?.forEachIndexed { index, backgroundInfo ->
                items.add(InnerViewItem(ItemType.ITEM, level, backgroundInfo, index))
                // If several backgrounds share the id, the last one met wins. If none match, the
                // previous selection is left as it was.
                if (backgroundInfo.id == selectedBackgroundId) {
                    selectedBackgroundInfo = backgroundInfo
                    selectedBackgroundIndex = index
                }
            }
        }
        /**
         * Inserted after the loop so the level rows keep their order behind it.
         */
        items.add(0, InnerViewItem(ItemType.TITLE, null, null, null))
        notifyDataSetChanged()
    }

    open class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TitleViewHolder(itemView: View) : BaseItemViewHolder(itemView)

    class ImageItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        val image: ImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_content)
        val svgaImage: MomoSVGARVFixImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_content_svga)
        val indexText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_index)
        val topTagText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_top_tag)
        val topTagImage: ImageView? = itemView.findViewById(R.id.iv_auction_choose_relation_background_top_tag)
        val selectedBorder: View? = itemView.findViewById(R.id.auction_choose_relation_background_image_selected_border)
        val selectedTag: ImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_selected_tag)
        val selectedTagLayout: View? = itemView.findViewById(R.id.auction_choose_relation_background_image_unlock_layout)
        val itemName: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_item_name)
        val bottomTagText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_bottom_tag)
    }

    class SectionViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        val sectionName: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_name)
    }

    class UnlockSectionViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        val sectionName: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_name)
        val unlockText: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_unlock)
    }

    /**
     * Lets callers such as a span size lookup tell header rows from tiles. It throws if position
     * is outside items.
     */
    fun getItemType(position: Int): ItemType {
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return when (viewType) {
            ItemType.TITLE.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.choose_relation_background_title_layout, parent, false)
                TitleViewHolder(view)
            }
            ItemType.HEADER.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.choose_relation_background_section_layout, parent, false)
                SectionViewHolder(view)
            }
            ItemType.HEADER_UNLOCK.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.choose_relation_background_section_unlock_layout, parent, false)
                UnlockSectionViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.choose_relation_background_image_item_layout, parent, false)
                ImageItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        val data = items[position]

        when (data.type) {
            ItemType.TITLE -> {

            }
            ItemType.HEADER -> {
                // A holder of the wrong class is left unbound rather than causing a crash.
                val sectionViewHolder = (holder as? SectionViewHolder) ?: return
                sectionViewHolder.sectionName?.text = data.level?.name
            }
            ItemType.HEADER_UNLOCK -> {
                val sectionViewHolder = (holder as? UnlockSectionViewHolder) ?: return
                sectionViewHolder.sectionName?.text = data.level?.name
                // Shows the level's value followed by a fixed unlock label.
                sectionViewHolder.unlockText?.text = "${data.level?.value}进阶值解锁"
            }
            ItemType.ITEM -> {
                val imageViewHolder = (holder as? ImageItemViewHolder) ?: return
                // The file extension alone picks the renderer. A null url counts as a static
                // image.
                val isSvgaContent = data.backgroundInfo?.url?.endsWith(".svga") ?: false

                if (isSvgaContent) {
                    imageViewHolder.image?.visibility = View.GONE
                    imageViewHolder.svgaImage?.apply {
                        visibility = View.VISIBLE
                        // The row's index within its level goes into the query passed to
                        // UrlUtil.getFeedVideoUrl before playback.
                        val url = UrlUtil.getFeedVideoUrl(data.backgroundInfo?.url, "cpos=${data.backgroundInfoIndex}")
                        playAnimation(url, 0)
                    }
                } else {
                    imageViewHolder.svgaImage?.visibility = View.GONE
                    imageViewHolder.image?.apply {
                        visibility = View.VISIBLE
                        // Each branch hides the other view because recycled holders may still show
                        // the last row's content.
                        GlideManagers.with(this).load(data.backgroundInfo?.url).into(this)
                    }
                }

                imageViewHolder.itemName?.text = data.backgroundInfo?.name
                // Shows a 1-based number, so index 0 becomes "1". Numbering restarts in each
                // level.
                imageViewHolder.indexText?.text = ((data.backgroundInfoIndex?.toInt() ?: 0) + 1).toString()

                // Every row is recomputed on bind, so a selection change reaches the screen only
                // after a notify call such as the one in itemClick.
                if (data.backgroundInfo?.id?.toInt() == selectedBackgroundInfo?.id?.toInt()) {
                    imageViewHolder.selectedBorder?.setBackgroundResource(R.drawable.choose_relation_image_selected_border_bg)
                    imageViewHolder.selectedTag?.visibility = View.VISIBLE
                } else {
                    imageViewHolder.selectedBorder?.let { ViewCompat.setBackground(it, null) }
                    imageViewHolder.selectedTag?.visibility = View.GONE
                }

                if (!data.backgroundInfo?.topTitle.isNullOrEmpty()) {
                    imageViewHolder.topTagText?.text = data.backgroundInfo?.topTitle
                    imageViewHolder.topTagText?.visibility = View.VISIBLE

                    // The tag background image is loaded only when a top title exists. Otherwise
                    // both tag views are hidden.
                    if (!data.backgroundInfo?.topTitleBackground.isNullOrEmpty()) {
                        imageViewHolder.topTagImage?.let {
                            GlideManagers.with(it).load(data.backgroundInfo?.topTitleBackground).into(it)
                        }
                        imageViewHolder.topTagImage?.visibility = View.VISIBLE
                    } else {
                        imageViewHolder.topTagImage?.visibility = View.GONE
                    }
                } else {
                    imageViewHolder.topTagText?.visibility = View.GONE
                    imageViewHolder.topTagImage?.visibility = View.GONE
                }

                // Starts true so every other adapter type, and blind-date rows missing either
                // title, hide a bottom tag left over from a recycled view.
                var hideBottomTag = true
                if (adapterType == AdapterType.BLIND_DATE) {
                    if (!data.backgroundInfo?.leftTitle.isNullOrEmpty() && !data.backgroundInfo?.rightTitle.isNullOrEmpty()) {
                        // For example, leftTitle "A" and rightTitle "B" show "A&B".
                        imageViewHolder.bottomTagText?.text = "${data.backgroundInfo?.leftTitle}&${data.backgroundInfo?.rightTitle}"
                        imageViewHolder.bottomTagText?.visibility = View.VISIBLE
                        hideBottomTag = false
                    }
                }

                if (hideBottomTag) {
                    imageViewHolder.bottomTagText?.visibility = View.GONE
                }

                // The lock overlay is shown while the level is not unlocked.
                if (data.level?.status != 1) {
                    imageViewHolder.selectedTagLayout?.visibility = View.VISIBLE
                } else {
                    imageViewHolder.selectedTagLayout?.visibility = View.GONE
                }

                imageViewHolder.itemView.apply {
                    // The tag is how itemClick recovers this row's data, since one listener
                    // instance serves every tile.
                    tag = data
                    setOnClickListener(itemClick)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    /**
     * Checks run in order: the double-click guard, then selectable, then the row tag, then whether
     * the level is unlocked. Any failure returns without notifying itemClickListener.
     */
    private val itemClick = View.OnClickListener {
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener
        if (!selectable) return@OnClickListener

        val itemData = it.tag as? InnerViewItem ?: return@OnClickListener
        if (itemData.level?.status != 1) return@OnClickListener
        // The list is redrawn only when the id differs, so a repeat click on the selected tile
        // just reaches the listener.
        if (selectedBackgroundInfo?.id?.toInt() != itemData.backgroundInfo?.id?.toInt()) {
            selectedBackgroundInfo = itemData.backgroundInfo
            selectedBackgroundIndex = itemData.backgroundInfoIndex?.toInt()
            notifyDataSetChanged()
        }
        itemClickListener?.onItemClick(it)
    }

    fun interface OnItemClickListener {
        fun onItemClick(view: View)
    }
}
