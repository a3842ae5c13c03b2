/*
 * Shows a RecyclerView picker of relation background images grouped by level, and tracks which
 * background is selected. setData flattens the level list into one row list: a title row first,
 * then each level's header followed by its image rows. Each row's type picks its layout in
 * createItemViewHolder and its binding in bindItemViewHolder. The selection lives in selectedInfo
 * and selectedIndex. It is set by setData's defaultId, by selectBackgroundById, or by tapping an
 * image in an unlocked level, and each change redraws the whole list.
 */
package com.talvetra.vchat.module_room_template_auction.dialog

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
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationBackgroundInfo
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationBackgroundLevel
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChooseRelationBackgroundImageAdapter(val adapterType: AdapterType) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat row list that backs every adapter position, so position N here is exactly adapter
     * position N.
     */
    private val items: MutableList<InnerViewItem> = mutableListOf()
    private val levels: MutableList<AuctionV2LimitedRelationBackgroundLevel> = mutableListOf()
    /**
     * Gates taps only; selectBackgroundById and setData still change the selection when this is
     * false.
     */
    var selectable: Boolean = false
    var itemClickListener: OnItemClickListener? = null
    var selectedInfo: AuctionV2LimitedRelationBackgroundInfo? = null
        private set
    /**
     * Index of the selected background within its own level's backgrounds list, not an adapter
     * position.
     */
    var selectedIndex: Int? = null
        private set

    /**
     * Rebuilds all rows from scratch. Levels with null or empty backgrounds are skipped entirely,
     * header included. Example: level A (status 1, two backgrounds) and level B (status 0, one
     * background) give TITLE, HEADER A, ITEM A0, ITEM A1, HEADER_UNLOCK B, ITEM B0, which is six
     * rows.
     */
    fun setData(
        data: List<AuctionV2LimitedRelationBackgroundLevel>?,
        defaultId: Int,
    ) {
        items.clear()
        levels.clear()

        if (!data.isNullOrEmpty()) {
            data.forEach { level ->
                if (level.backgrounds.isNullOrEmpty()) {
                    return@forEach
                }

                levels.add(level)
                // Only status 1 counts as unlocked; any other value, including 0, gets the locked
                // header.
                if (level.status != 1) {
                    items.add(InnerViewItem(ItemType.HEADER_UNLOCK, level, null, null))
                } else {
                    items.add(InnerViewItem(ItemType.HEADER, level, null, null))
                }

                level.backgrounds?.forEachIndexed { index, info ->
                    items.add(InnerViewItem(ItemType.ITEM, level, info, index))
                    // If several backgrounds share defaultId, the last one wins. If none match,
                    // selectedInfo and selectedIndex keep whatever they held before this call.
                    if (info.id == defaultId) {
                        selectedInfo = info
                        selectedIndex = index
                    }
                }
            }
        }

        // Added after the loop at index 0, so the title is always the first row, even when data is
        // null or empty and it is the only row.
        items.add(0, InnerViewItem(ItemType.TITLE, null, null, null))
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getItemCount().
     */
    fun getItemType(position: Int): ItemType {
        return items[position].type
    }

    /**
     * Matches by comparing the id's string form with the given string, so the string "12" selects
     * id 12. It ignores selectable and the level's lock status. It refreshes only when the match
     * differs from the current selection, and a null or unmatched id leaves everything unchanged.
     */
    fun selectBackgroundById(id: String?) {
        for (item in items) {
            if (item.backgroundInfo != null && item.backgroundInfo.id.toString() == id) {
                if (item.backgroundInfo!!.id != selectedInfo?.id) {
                    selectedInfo = item.backgroundInfo
                    selectedIndex = item.backgroundInfoIndex
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Any viewType other than TITLE, HEADER or HEADER_UNLOCK falls through to the image item
     * layout.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == ItemType.TITLE.value) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.choose_relation_background_title_layout,
                parent,
                false
            )
            return TitleViewHolder(view)
        } else if (viewType == ItemType.HEADER.value) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.choose_relation_background_section_layout,
                parent,
                false
            )
            return SectionViewHolder(view)
        } else if (viewType == ItemType.HEADER_UNLOCK.value) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.choose_relation_background_section_unlock_layout,
                parent,
                false
            )
            return UnlockSectionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.choose_relation_background_image_item_layout,
                parent,
                false
            )
            return ItemViewHolder(view)
        }
    }

    /**
     * Holders are recycled across rows. Every branch therefore sets both the VISIBLE and the GONE
     * state of each optional view, so no state leaks in from a previously bound row. A holder of
     * the wrong class for the row type makes the method return without binding.
     */
    fun bindItemViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]

        if (item.type == ItemType.HEADER) {
            val sectionHolder = holder as? SectionViewHolder ?: return
            sectionHolder.sectionName?.text = item.level?.name
        } else if (item.type == ItemType.HEADER_UNLOCK) {
            val unlockSectionHolder = holder as? UnlockSectionViewHolder ?: return
            unlockSectionHolder.sectionName?.text = item.level?.name
            // The level's value is followed by a fixed suffix that marks it as the amount needed
            // to unlock.
            unlockSectionHolder.unlockText?.text = "${item.level?.value}进阶值解锁"
        } else if (item.type == ItemType.ITEM) {
            val imageHolder = holder as? ItemViewHolder ?: return

            //image
            if (item.backgroundInfo?.url?.endsWith(".svga") == true) {
                // SVGA and static images share one slot, so the image view that is not used is
                // hidden.
                imageHolder.contentImage?.visibility = View.GONE
                imageHolder.svgaImage?.run {
                    visibility = View.VISIBLE
                    // Adds the row's in-level index as a cpos query parameter. Backgrounds with
                    // the same URL in different slots therefore get distinct URLs.
                    playAnimation(UrlUtil.appendQuery(item.backgroundInfo?.url, "cpos=${item.backgroundInfoIndex}"), 0)
                }
            } else {
                imageHolder.svgaImage?.run {
                    visibility = View.GONE
                }
                imageHolder.contentImage?.run {
                    visibility = View.VISIBLE
                    // Static (non-.svga) URLs go through Glide. A null URL is still passed to
                    // load.
                    GlideManagers.with(this).load(item.backgroundInfo?.url).into(this)
                }
            }

            //名称
            imageHolder.nameText?.text = item.backgroundInfo?.name

            //下标
            imageHolder.indexText?.text = "${(item.backgroundInfoIndex ?: 0) + 1}"

            //选中
            if (item.backgroundInfo?.id == selectedInfo?.id) {
                imageHolder.selectedBorder?.setBackgroundResource(R.drawable.choose_relation_image_selected_border_bg)
                imageHolder.selectedTag?.visibility = View.VISIBLE
            } else {
                imageHolder.selectedBorder?.let { ViewCompat.setBackground(it, null) }
                imageHolder.selectedTag?.visibility = View.GONE
            }

            //顶标
            val topTag = item.backgroundInfo?.topTitle
            if (!topTag.isNullOrEmpty()) {
                imageHolder.topTagText?.run {
                    text = topTag
                    visibility = View.VISIBLE
                }

                // The tag background image is considered only when the top title text is
                // non-empty. A background URL without a title stays hidden.
                var bgUrl = item.backgroundInfo?.topTitleBackground
                if (!bgUrl.isNullOrEmpty()) {
                    imageHolder.topTagImage?.run {
                        GlideManagers.with(this).load(bgUrl).into(this)
                        visibility = View.VISIBLE
                    }
                } else {
                    imageHolder.topTagImage?.visibility = View.GONE
                }
            } else {
                imageHolder.topTagText?.visibility = View.GONE
                imageHolder.topTagImage?.visibility = View.GONE
            }

            //底标
            if (adapterType == AdapterType.BLIND_DATE
                && !item.backgroundInfo?.leftTitle.isNullOrEmpty()
                && !item.backgroundInfo?.rightTitle.isNullOrEmpty()
            ) {
                imageHolder.bottomTagText?.run {
                    text = "${item.backgroundInfo?.leftTitle}&${item.backgroundInfo?.rightTitle}"
                }
                imageHolder.bottomTagText?.visibility = View.VISIBLE
            } else {
                imageHolder.bottomTagText?.visibility = View.GONE
            }

            //未解锁
            if (item.level?.status != 1) {
                imageHolder.unlockLayout?.visibility = View.VISIBLE
            } else {
                imageHolder.unlockLayout?.visibility = View.GONE
            }

            //点击
            imageHolder.itemView.tag = item
            imageHolder.itemView.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder returns only BaseViewHolder subclasses.
        return bindItemViewHolder(holder as BaseViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the same ints that createItemViewHolder compares against, so ItemType values
        // must stay distinct.
        return items[position].type.value
    }

    /**
     * Checks run in order: repeated-tap filter, selectable flag, row tag, lock status. Any failed
     * check ends the click silently, without notifying itemClickListener.
     */
    private val clickListener = View.OnClickListener {
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener

        if (!selectable) {
            return@OnClickListener
        }

        val info = it.tag as? InnerViewItem ?: return@OnClickListener

        if (info.level?.status != 1) {
            return@OnClickListener
        }

        // A changed selection refreshes the whole list so the old border clears and the new one
        // draws.
        if (selectedInfo?.id != info.backgroundInfo?.id) {
            selectedInfo = info.backgroundInfo
            selectedIndex = info.backgroundInfoIndex
            notifyDataSetChanged()
        }

        // Called even when the tapped background was already selected.
        itemClickListener?.onItemClick(it)
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The header for the group list
     */
    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val sectionName: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_name)
    }

    /**
     * The group is not unlocked
     */
    class UnlockSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val sectionName: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_name)
        val unlockText: TextView? = itemView.findViewById(R.id.tv_choose_relation_section_unlock)
    }

    /**
     * The image item
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val contentImage: ImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_content)
        val svgaImage: MomoSVGARVFixImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_content_svga)
        val indexText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_index)
        val topTagText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_top_tag)
        val topTagImage: ImageView? = itemView.findViewById(R.id.iv_auction_choose_relation_background_top_tag)
        val selectedBorder: View? = itemView.findViewById(R.id.auction_choose_relation_background_image_selected_border)
        val selectedTag: ImageView? = itemView.findViewById(R.id.auction_choose_relation_background_image_selected_tag)
        val unlockLayout: View? = itemView.findViewById(R.id.auction_choose_relation_background_image_unlock_layout)
        val nameText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_item_name)
        val bottomTagText: TextView? = itemView.findViewById(R.id.tv_auction_choose_relation_background_bottom_tag)
    }

    class TitleViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Only BLIND_DATE changes binding (the bottom tag); AUCTION and BACKYARD bind identically in
     * this adapter.
     */
    enum class AdapterType {
        AUCTION,
        BACKYARD,
        BLIND_DATE,
    }

    /**
     * The value is the RecyclerView view type, shared by getItemViewType and createItemViewHolder.
     */
    enum class ItemType(val value: Int) {
        TITLE(0),
        HEADER(1),
        HEADER_UNLOCK(2),
        ITEM(3)
    }

    /**
     * For TITLE rows all three optional fields are null. For header rows only level is set. For
     * ITEM rows all three are set, and backgroundInfoIndex is the position within
     * level.backgrounds.
     */
    data class InnerViewItem(
        val type: ItemType,
        val level: AuctionV2LimitedRelationBackgroundLevel?,
        val backgroundInfo: AuctionV2LimitedRelationBackgroundInfo?,
        val backgroundInfoIndex: Int?
    )

    /**
     * Receives the tapped item view, whose tag holds its InnerViewItem. It fires after the adapter
     * has already updated its selection.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?)
    }
}
