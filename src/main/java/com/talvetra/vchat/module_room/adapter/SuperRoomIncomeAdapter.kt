/*
 * Renders an income table in which row 0 is a header filled from up to three title strings and
 * each following row shows one income item. When there are no items, the table has exactly two
 * rows: the header and an empty-state row showing emptyText. setData replaces titles, items and
 * empty text together and redraws the list. The hostMode flag, fixed at construction, swaps which
 * of each item's hostTime and income fills the two value columns.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeItem

class SuperRoomIncomeAdapter(private val hostMode: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the first three titles are read, by bindTitle.
     */
    private val titles = mutableListOf<String>()
    private val incomeItems = mutableListOf<SuperRoomIncomeItem>()
    /**
     * Shown only by the empty row; null clears its text.
     */
    private var emptyText: String? = null

    /**
     * Titles and items are copied into the adapter's own lists; null or empty arguments clear
     * them.
     */
    fun setData(
        newTitles: List<String>?,
        newIncomeItems: List<SuperRoomIncomeItem>?,
        newEmptyText: String?
    ) {
        titles.clear()
        if (!newTitles.isNullOrEmpty()) {
            titles.addAll(newTitles)
        }
        incomeItems.clear()
        if (!newIncomeItems.isNullOrEmpty()) {
            incomeItems.addAll(newIncomeItems)
        }
        emptyText = newEmptyText
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.super_room_member_data_title_layout, parent, false)
                TitleHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.super_room_member_data_item_layout, parent, false)
                ItemHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.super_room_member_data_empty_layout, parent, false)
                EmptyHolder(view)
            }
            else -> BlankHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The as? casts skip binding instead of throwing when a holder doesn't match its view
        // type.
        when (getItemViewType(position)) {
            0 -> (holder as? TitleHolder)?.let {
                bindTitle(it)
            }
            1 -> (holder as? ItemHolder)?.let {
                bindItem(it, position)
            }
            2 -> (holder as? EmptyHolder)?.let {
                bindEmpty(it)
            }
        }
    }

    /**
     * Each missing title sets its column's text to null, so a reused header keeps no stale text;
     * with two titles, for example, the first two columns are filled and the third is blanked.
     */
    private fun bindTitle(titleHolder: TitleHolder) {
        if (titles.isNotEmpty()) {
            titleHolder.memberTitle?.text = titles[0]
        } else {
            titleHolder.memberTitle?.text = null
        }
        if (titles.size > 1) {
            titleHolder.onMicTimeTitle?.text = titles[1]
        } else {
            titleHolder.onMicTimeTitle?.text = null
        }
        if (titles.size > 2) {
            titleHolder.onlineMicIncomeTitle?.text = titles[2]
        } else {
            titleHolder.onlineMicIncomeTitle?.text = null
        }
    }

    /**
     * Row 0 is the header, so the item index is position - 1; position 3 shows incomeItems[2]. The
     * avatar is hidden on every item row, and the nickname column shows the item's range.
     */
    private fun bindItem(itemHolder: ItemHolder, position: Int) {
        itemHolder.avatar?.visibility = View.GONE
        itemHolder.nickname?.text = incomeItems[position - 1].range
        // In host mode onMicTime gets hostTime and income2 gets income; otherwise the two values
        // swap columns.
        if (hostMode) {
            itemHolder.onMicTime?.text = incomeItems[position - 1].hostTime
            itemHolder.income2?.text = incomeItems[position - 1].income
        } else {
            itemHolder.onMicTime?.text = incomeItems[position - 1].income
            itemHolder.income2?.text = incomeItems[position - 1].hostTime
        }
    }

    private fun bindEmpty(emptyHolder: EmptyHolder) {
        emptyHolder.emptyTitle?.text = emptyText
    }

    /**
     * Three items give four rows; zero items still give two.
     */
    override fun getItemCount(): Int {
        return if (incomeItems.isNotEmpty()) {
            incomeItems.size + 1
        } else {
            2 // first for title, second for empty
        }
    }

    /**
     * Position 0 is always the header. Every other position is an item row when items exist, or
     * else the empty row, which getItemCount limits to position 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> if (incomeItems.isNotEmpty()) 1 else 2
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val memberTitle: TextView? = itemView.findViewById(R.id.member_title)
        val onMicTimeTitle: TextView? = itemView.findViewById(R.id.on_mic_time_title)
        val onlineMicIncomeTitle: TextView? =
            itemView.findViewById(R.id.online_mic_income_title)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: PortraitView? = itemView.findViewById(R.id.member_info_avatar)
        val nickname: TextView? = itemView.findViewById(R.id.member_info_nickname)
        val onMicTime: TextView? = itemView.findViewById(R.id.on_mic_time_item_tv)
        val income2: TextView? = itemView.findViewById(R.id.online_mic_income_item)
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyImage: ImageView? =
            itemView.findViewById(R.id.super_room_member_data_empty_image)
        val emptyTitle: TextView? =
            itemView.findViewById(R.id.super_room_member_data_empty_title)
    }

    class BlankHolder(view: View) : RecyclerView.ViewHolder(view)

}
