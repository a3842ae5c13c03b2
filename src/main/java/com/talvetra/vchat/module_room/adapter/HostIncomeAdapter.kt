/*
 * Shows an income table in a RecyclerView: row zero is a header whose column titles come from
 * topNames, followed by one row per SuperRoomIncomeItem, or by a single empty-state row showing
 * the total text when there are no items. setData replaces all three pieces of state and redraws
 * every row. getItemCount and getItemViewType derive the row layout from incomeItems, so item rows
 * read incomeItems[position - 1]. The isHost flag, fixed at construction, picks the host layouts.
 * For items, host mode shows the userId with the avatar hidden; otherwise it shows the avatar,
 * which opens that user's profile on tap.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class HostIncomeAdapter(private val isHost : Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val incomeItems = mutableListOf<SuperRoomIncomeItem>()
    private val topNames = mutableListOf<String>()
    private var headerText: String? = null

    companion object {
        /**
         * Click handler for non-host avatars. DoubleClickInterceptor decides whether a tap is
         * accepted. The user to open comes from the SuperRoomIncomeItem that bindItem stores in
         * the view's tag.
         */
        private fun onItemClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }

            // A tag of any other type yields null, and openProfile then receives a null userId.
            val recentInfo = if (v.getTag() is SuperRoomIncomeItem?) {
                v.getTag() as SuperRoomIncomeItem?
            } else {
                null
            }

            ProfileNavigator.openProfile(v.context as? android.app.Activity, recentInfo?.userId, "")
        }
    }

    /**
     * One listener instance serves every avatar, because each row's data travels in the view tag
     * rather than in the listener.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        onItemClick(v)
    }

    /**
     * items：可以是排行数据或者是空列表
     * total：如果是空数据展示提示
     */
    fun setData(topNames: List<String>?, items: List<SuperRoomIncomeItem>?, total: String?) {
        // Both lists are copied into the adapter's own lists. A null input and an empty input both
        // leave the list empty.
        this.topNames.clear()
        if (!topNames.isNullOrEmpty()) {
            this.topNames.addAll(topNames)
        }
        incomeItems.clear()
        if (!items.isNullOrEmpty()) {
            incomeItems.addAll(items)
        }
        // Stored even when items are present, but only the empty-state row displays it.
        this.headerText = total
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 0 is the header. TitleHolder looks up the same view ids in either layout,
            // so host and non-host headers bind through the same code.
            0 -> TitleHolder(if (isHost) LayoutInflater.from(parent.context).inflate(R.layout.super_room_member_data_host_title_layout, parent, false) else LayoutInflater.from(parent.context).inflate(R.layout.super_room_member_data_title_layout, parent, false))
            1 -> ItemHolder(if (isHost) LayoutInflater.from(parent.context).inflate(R.layout.super_room_member_data_host_item_layout, parent, false) else LayoutInflater.from(parent.context).inflate(R.layout.super_room_member_data_item_layout, parent, false))
            2 -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.super_room_member_data_empty_layout, parent, false))
            else -> PlaceholderHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> bindTitle(holder as? TitleHolder)
            1 -> bindItem(holder as? ItemHolder, position)
            2 -> bindEmpty(holder as? EmptyHolder)
            else -> Unit
        }
    }

    private fun bindTitle(holder: TitleHolder?) {
        if (holder == null) return
        // Titles map in order: topNames[0] goes to the member column, [1] to on-mic time and [2]
        // to income. Missing entries clear the text, so a recycled header keeps no old titles.
        if (topNames.isNotEmpty()) {
            holder.memberTitle?.text = topNames[0]
        } else {
            holder.memberTitle?.text = null
        }
        if (topNames.size > 1) {
            holder.onMicTimeTitle?.text = topNames[1]
        } else {
            holder.onMicTimeTitle?.text = null
        }
        if (topNames.size > 2) {
            holder.incomeTitle?.text = topNames[2]
        } else {
            holder.incomeTitle?.text = null
        }
    }

    private fun bindItem(holder: ItemHolder?, position: Int) {
        if (holder == null) return
        // Visibility is set in both branches because item holders are recycled between modes'
        // rows.
        if (isHost) {
            holder.avatar?.visibility = View.GONE
            // position - 1 skips the header row; for example, position 1 shows incomeItems[0].
            holder.nickname?.text = incomeItems[position - 1].userId
        } else {
            holder.avatar?.visibility = View.VISIBLE
            holder.avatar?.let {
                GlideManagers.with(it.getMCircleImageView())
                    .load(UrlUtil.getAlbumImageUrl(incomeItems[position - 1].avatar, UrlUtil.ImageSizeType.SMALL))
                    .into(it.getMCircleImageView())
                // The tag carries this row's item to onItemClick.
                it.tag = incomeItems[position - 1]
                it.setOnClickListener(itemClickListener)
            }
            holder.nickname?.text = incomeItems[position - 1].userName ?: ""
        }
        holder.onMicTime?.text = incomeItems[position - 1].hostTime
        holder.income?.text = incomeItems[position - 1].income
    }

    private fun bindEmpty(holder: EmptyHolder?) {
        if (holder == null) return
        holder.emptyTitle?.text = headerText
    }

    override fun getItemCount(): Int {
        // Example: 3 items give 4 rows (the header plus 3). No items give 2 rows (the header plus
        // the empty-state row).
        return if (incomeItems.isNotEmpty()) incomeItems.size + 1 else 2
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header. Any other position is an item row, unless incomeItems
        // is empty; then it is the empty-state row, and only position 1 exists.
        var itemType = 1
        if (position == 0) {
            itemType = 0
        } else if (incomeItems.isEmpty()) {
            itemType = 2
        }
        return itemType
    }

    class PlaceholderHolder(view: View): RecyclerView.ViewHolder(view)

    class TitleHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val memberTitle = itemView.findViewById<TextView>(R.id.member_title)
        val onMicTimeTitle = itemView.findViewById<TextView>(R.id.on_mic_time_title)
        val incomeTitle = itemView.findViewById<TextView>(R.id.online_mic_income_title)
    }

    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<PortraitView>(R.id.member_info_avatar)
        val nickname = itemView.findViewById<TextView>(R.id.member_info_nickname)
        val onMicTime = itemView.findViewById<TextView>(R.id.on_mic_time_item_tv)
        val income = itemView.findViewById<TextView>(R.id.online_mic_income_item)
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyTitle = itemView.findViewById<TextView>(R.id.super_room_member_data_empty_title)
    }
}
