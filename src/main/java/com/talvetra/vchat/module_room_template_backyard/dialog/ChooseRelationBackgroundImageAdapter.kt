/*
 * Shows relation background images in a list with sections. submitLevels flattens the given levels
 * into one list of rows: a title row first, then for each level a section header followed by one
 * row per background. The RecyclerView callbacks map each row's type to a layout and fill it in.
 * selectedInfo and selectedIndex are written by submitLevels, selectById and the click listener,
 * and bindViewHolder reads them to draw the selected border. A click changes the selection only
 * when selectable is true and the row's level has status 1, and adapterType only decides whether
 * the paired bottom label appears.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.annotation.SuppressLint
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
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationBackgroundInfo
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationBackgroundLevel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * adapterType is fixed at construction, and only BLIND_DATE changes how rows are bound.
 */
class ChooseRelationBackgroundImageAdapter(
    val adapterType: AdapterType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order. Adapter positions index straight into this list, so it must be
     * rebuilt together with a notifyDataSetChanged call.
     */
    private val items = ArrayList<InnerViewItem>()

    /**
     * Holds, in input order, only the levels that produced rows.
     */
    private val levels = ArrayList<AuctionV2LimitedRelationBackgroundLevel>()

    var listener: BackgroundClickListener? = null

    /**
     * While false, every click is dropped before the selection or the listener is touched.
     */
    var selectable = false
    /**
     * Highlighting compares this by id, not by object identity.
     */
    var selectedInfo: AuctionV2LimitedRelationBackgroundInfo? = null
        private set
    /**
     * This is the index inside its own level's backgrounds list, not an adapter position. For
     * example, the second background of any level gives 1.
     */
    var selectedIndex: Int? = null
        private set

    private val clickListener = View.OnClickListener {
        // The double-click guard runs first, so a rapid repeat neither changes the selection nor
        // reaches the listener.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener

        if (!selectable) return@OnClickListener

        val tag = it.tag
        if (tag is InnerViewItem) {
            // Only rows whose level has status 1 can be chosen; for any other status the click
            // returns before the listener is called.
            if (tag.level?.status != 1) {
                return@OnClickListener
            } else if (selectedInfo?.id != tag.backgroundInfo?.id) {
                selectedInfo = tag.backgroundInfo
                selectedIndex = tag.backgroundInfoIndex
                // A full refresh is needed because the previously selected row must lose its
                // border, and its position is not tracked.
                notifyDataSetChanged()
            }

            listener?.onBackgroundClick(it)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitLevels(list: List<AuctionV2LimitedRelationBackgroundLevel>?, selectedId: Int) {
        items.clear()
        levels.clear()
        if (!list.isNullOrEmpty()) {
            for (level in list) {
                // A level with null or empty backgrounds gets no header either.
                if (level.backgrounds.isNullOrEmpty()) continue
                levels.add(level)
                // Any status other than 1 gets the locked-section header.
                if (level.status != 1) {
                    items.add(InnerViewItem(type = ItemType.HEADER_UNLOCK, level = level, backgroundInfo = null, backgroundInfoIndex = null))
                } else {
                    items.add(InnerViewItem(type = ItemType.HEADER, level = level, backgroundInfo = null, backgroundInfoIndex = null))
                }
                level.backgrounds?.forEachIndexed { index, backgroundInfo ->
                    items.add(
                        InnerViewItem(
                            type = ItemType.ITEM,
                            level = level,
                            backgroundInfo = backgroundInfo,
                            backgroundInfoIndex = index
                        )
                    )
                    // If several backgrounds share selectedId, the last one seen wins, because the
                    // loop keeps overwriting.
                    if (backgroundInfo.id == selectedId) {
                        selectedInfo = backgroundInfo
                        selectedIndex = index
                    }
                }
            }
        }
        // The title row always comes first.
        items.add(0, InnerViewItem(type = ItemType.TITLE, level = null, backgroundInfo = null, backgroundInfoIndex = null))
        notifyDataSetChanged()
    }

    fun getItemType(position: Int): ItemType {
        return items[position].type
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectById(id: String?) {
        for (item in items) {
            if (item.backgroundInfo?.id.toString() == id) {
                item.backgroundInfo?.run {
                    if (this.id != selectedInfo?.id) {
                        selectedInfo = item.backgroundInfo
                        selectedIndex = item.backgroundInfoIndex
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Maps the TITLE, HEADER and HEADER_UNLOCK values to their own layouts. Every other value,
     * including ITEM's 3, gets the image-row layout.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        if (viewType == ItemType.TITLE.value) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.choose_relation_background_title_layout, parent, false)

            return TitleViewHolder(itemView)
        } else if (viewType == ItemType.HEADER.value) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.choose_relation_background_section_layout, parent, false)

            return SectionViewHolder(itemView)
        } else if (viewType == ItemType.HEADER_UNLOCK.value) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.choose_relation_background_section_unlock_layout, parent, false)

            return UnlockSectionViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.choose_relation_background_image_item_layout, parent, false)

            return BackgroundItemViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder only returns subclasses of
        // AdapterViewHolder.
        bindViewHolder(viewHolder as AdapterViewHolder, position)
    }

    fun bindViewHolder(viewHolder: AdapterViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            ItemType.HEADER -> {
                // If a holder of another type arrives, the safe cast returns without binding.
                val holder = viewHolder as? SectionViewHolder ?: return

                holder.titleView?.text = item.level?.name
            }

            ItemType.HEADER_UNLOCK -> {
                val holder = viewHolder as? UnlockSectionViewHolder ?: return

                holder.titleView?.text = item.level?.name
                // The level's value is placed in front of a fixed unlock label.
                holder.unlockView?.text = "${item.level?.value}进阶值解锁"
            }

            ItemType.ITEM -> {
                val holder = viewHolder as? BackgroundItemViewHolder ?: return
                // A url ending exactly in ".svga" (case-sensitive) plays in the SVGA view.
                // Anything else, a null url included, is loaded by Glide into the plain image
                // view. Both branches set the visibility of both views because holders are
                // recycled between the two kinds.
                if (item.backgroundInfo?.url?.endsWith(".svga") == true) {
                    holder.imageView?.apply {
                        visibility = View.GONE
                    }
                    holder.svgaView?.apply {
                        visibility = View.VISIBLE
                        // The row index is appended as a cpos query parameter, so the same url at
                        // different positions yields different strings.
                        playAnimation(
                            UrlUtil.appendQuery(
                                item.backgroundInfo?.url, "cpos=${item.backgroundInfoIndex}"
                            ), 0
                        )
                    }
                } else {
                    holder.svgaView?.apply {
                        visibility = View.GONE
                    }
                    holder.imageView?.apply {
                        visibility = View.VISIBLE
                        GlideManagers.with(this).load(item.backgroundInfo?.url).into(this)
                    }
                }

                holder.nameView?.text = item.backgroundInfo?.name
                // The displayed number is one-based: index 0 shows "1", and a null index also
                // shows "1".
                holder.indexView?.text = (item.backgroundInfoIndex ?: 0).plus(1).toString()

                if (item.backgroundInfo?.id == selectedInfo?.id) {
                    holder.selectedBorderView?.setBackgroundResource(R.drawable.choose_relation_image_selected_border_bg)
                    holder.selectedTagView?.visibility = View.VISIBLE
                } else {
                    // The background is removed rather than the view hidden, because a recycled
                    // holder may still carry the border from an earlier row.
                    holder.selectedBorderView?.let { ViewCompat.setBackground(it, null) }
                    holder.selectedTagView?.visibility = View.GONE
                }

                // The top tag needs a non-empty topTitle. Its icon also needs a non-empty
                // topTitleBackground.
                if (item.backgroundInfo?.topTitle?.isNotEmpty() == true) {
                    holder.topTagView?.text = item.backgroundInfo?.topTitle
                    holder.topTagView?.visibility = View.VISIBLE
                    if (item.backgroundInfo?.topTitleBackground?.isNotEmpty() == true) {
                        holder.topTagIconView?.apply {
                            GlideManagers.with(this)
                                .load(item.backgroundInfo?.topTitleBackground)
                                .into(this)
                        }
                        holder.topTagIconView?.visibility = View.VISIBLE
                    } else {
                        holder.topTagIconView?.visibility = View.GONE
                    }
                } else {
                    holder.topTagView?.visibility = View.GONE
                    holder.topTagIconView?.visibility = View.GONE
                }

                // Shown only in BLIND_DATE mode when both titles are non-empty, joined with "&":
                // left "A" and right "B" give "A&B".
                if (adapterType == AdapterType.BLIND_DATE
                    && item.backgroundInfo?.leftTitle?.isNotEmpty() == true
                    && item.backgroundInfo?.rightTitle?.isNotEmpty() == true
                ) {
                    holder.bottomTagView?.text =
                        "${item.backgroundInfo?.leftTitle}&${item.backgroundInfo?.rightTitle}"
                    holder.bottomTagView?.visibility = View.VISIBLE
                } else {
                    holder.bottomTagView?.visibility = View.GONE
                }

                // The lock overlay is hidden only for status 1, the same rule the click listener
                // uses.
                if (item.level != null && item.level.status == 1) {
                    holder.unlockLayout?.visibility = View.GONE
                } else {
                    holder.unlockLayout?.visibility = View.VISIBLE
                }

                // The tag carries the row, so clickListener can read its level and background
                // without looking up a position.
                holder.itemView.tag = item
                holder.itemView.setOnClickListener(clickListener)
            }

            else -> {

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the enum's int value, which createItemViewHolder maps back to a layout.
        return items[position].type.value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Title rows carry no level, header rows carry only a level, and image rows carry all three
     * fields.
     */
    data class InnerViewItem(
        val type: ItemType,
        val level: AuctionV2LimitedRelationBackgroundLevel?,
        val backgroundInfo: AuctionV2LimitedRelationBackgroundInfo?,
        val backgroundInfoIndex: Int?
    )

    /**
     * These values serve as RecyclerView view types, so they must stay distinct.
     */
    enum class ItemType(val value: Int) {
        TITLE(0),
        HEADER(1),
        HEADER_UNLOCK(2),
        ITEM(3)
    }

    enum class AdapterType {
        AUCTION,
        BACKYARD,
        BLIND_DATE
    }

    /**
     * The shared base type lets onBindViewHolder cast once for every kind of row.
     */
    open class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TitleViewHolder(itemView: View) : AdapterViewHolder(itemView)

    /**
     * findViewById gives null if the layout lacks the id, which is why binding uses ?. throughout.
     */
    class SectionViewHolder(itemView: View) : AdapterViewHolder(itemView) {
        val titleView =
            itemView.findViewById<TextView>(R.id.tv_choose_relation_section_name)
    }

    class UnlockSectionViewHolder(itemView: View) : AdapterViewHolder(itemView) {
        val titleView =
            itemView.findViewById<TextView>(R.id.tv_choose_relation_section_name)
        val unlockView =
            itemView.findViewById<TextView>(R.id.tv_choose_relation_section_unlock)
    }

    /**
     * Each view is looked up once per holder and reused on every later bind.
     */
    class BackgroundItemViewHolder(itemView: View) : AdapterViewHolder(itemView) {
        val imageView = itemView
            .findViewById<ImageView>(R.id.auction_choose_relation_background_image_content)
        val svgaView = itemView
            .findViewById<MomoSVGARVFixImageView>(R.id.auction_choose_relation_background_image_content_svga)
        val indexView = itemView
            .findViewById<TextView>(R.id.tv_auction_choose_relation_background_index)
        val topTagView = itemView
            .findViewById<TextView>(R.id.tv_auction_choose_relation_background_top_tag)
        val topTagIconView = itemView
            .findViewById<ImageView>(R.id.iv_auction_choose_relation_background_top_tag)
        val selectedBorderView = itemView
            .findViewById<View>(R.id.auction_choose_relation_background_image_selected_border)
        val selectedTagView = itemView
            .findViewById<ImageView>(R.id.auction_choose_relation_background_image_selected_tag)
        val unlockLayout = itemView
            .findViewById<View>(R.id.auction_choose_relation_background_image_unlock_layout)
        val nameView = itemView
            .findViewById<TextView>(R.id.tv_auction_choose_relation_item_name)
        val bottomTagView = itemView
            .findViewById<TextView>(R.id.tv_auction_choose_relation_background_bottom_tag)
    }

    /**
     * Called with the clicked row view, whose tag holds its InnerViewItem.
     */
    interface BackgroundClickListener {
        fun onBackgroundClick(view: View)
    }

}
