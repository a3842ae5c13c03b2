/*
 * Lays out room rules in a RecyclerView as a header row at position 0, then either one row per
 * rule or a single empty-state row that shows the title text. updateData replaces the headers,
 * rules and title together and forces a full rebind. getItemCount and getItemViewType derive the
 * row layout from the rule list alone. onBindViewHolder then sends each holder to the bind method
 * for its view type.
 */
package com.talvetra.vchat.module_room.blinddate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.RoomRuleInfo

class RoomRuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns these lists, and updateData copies callers' elements into them, so later
     * edits to the caller's lists show only after the next update.
     */
    private val rules = mutableListOf<RoomRuleInfo>()
    private val headers = mutableListOf<String>()

    /**
     * Read only by the empty-state row, which exists only while there are no rules.
     */
    private var title: String? = null

    /**
     * A null list and an empty list both clear the matching backing list, so null rules switch the
     * adapter to the empty row. notifyDataSetChanged is needed because both the row count and the
     * row types can change.
     */
    fun updateData(headerList: List<String>?, ruleList: List<RoomRuleInfo>?, titleText: String?, ) {
        headers.clear()
        if (!headerList.isNullOrEmpty()) headers.addAll(headerList)
        rules.clear()
        if (!ruleList.isNullOrEmpty()) rules.addAll(ruleList)
        title = titleText
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TITLE ->
                TitleViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.room_cp_top_rule_title_layout, parent, false)
                )
            TYPE_MEMBER ->
                MemberViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.room_cp_top_rule_item_layout, parent, false)
                )
            TYPE_EMPTY ->
                EmptyViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.super_room_member_data_empty_layout, parent, false)
                )
            else -> PlaceholderViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_TITLE -> {
                // With as?, a holder of another class is left unbound instead of throwing a
                // ClassCastException.
                val titleViewHolder = holder as? TitleViewHolder
                titleViewHolder?.also {
                    bindTitle(it)
                }
            }
            TYPE_MEMBER -> {
                val memberViewHolder = holder as? MemberViewHolder
                memberViewHolder?.also {
                    bindMember(it, position)
                }
            }
            TYPE_EMPTY -> {
                val emptyViewHolder = holder as? EmptyViewHolder
                emptyViewHolder?.also {
                    bindEmpty(it)
                }
            }
        }
    }

    private fun bindTitle(holder: TitleViewHolder) {
        // Each label slot is cleared when the header list is too short, so a recycled header row
        // never keeps an old label. For example, two headers leave the third title blank.
        if (headers.isNotEmpty()) {
            holder.memberTitle?.text = headers[0]
        } else {
            holder.memberTitle?.text = null
        }

        if (headers.size > 1) {
            holder.onMicTimeTitle?.text = headers[1]
        } else {
            holder.onMicTimeTitle?.text = null
        }

        if (headers.size > 2) {
            holder.onMicIncomeTitle?.text = headers[2]
        } else {
            holder.onMicIncomeTitle?.text = null
        }
    }

    // Position 0 is the title row, so rule rows are shifted by one.
    private fun bindMember(holder: MemberViewHolder, position: Int) {
        // Example: position 1 reads rules[0], and the last position, rules.size, reads the last
        // rule.
        holder.nickname?.text = rules[position - 1].name.orEmpty()
        holder.onMicTime?.text = rules[position - 1].diamond
        holder.income?.text = rules[position - 1].reward
    }

    private fun bindEmpty(holder: EmptyViewHolder) {
        holder.emptyTitle?.text = title
    }

    // Title row plus one row per rule, or title row plus the empty row.
    override fun getItemCount(): Int {
        // Example: three rules give 4 rows, and zero rules give 2 rows (the header and the empty
        // row).
        return if (rules.isNotEmpty()) {
            rules.size + 1
        } else {
            1 + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Position 0 is checked first, so the header appears even with no rules. In that case
            // position 1 is the only other position and becomes the empty row.
            position == 0 -> TYPE_TITLE
            rules.isEmpty() -> TYPE_EMPTY
            else -> TYPE_MEMBER
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in both onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val TYPE_TITLE = 0
        private const val TYPE_MEMBER = 1
        private const val TYPE_EMPTY = 2
    }

    private class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder. The nullable types let a layout without an id leave
         * the field null, and the bind methods use ?. on every field.
         */
        val memberTitle: TextView? = itemView.findViewById(R.id.member_title)
        val onMicTimeTitle: TextView? = itemView.findViewById(R.id.on_mic_time_title)
        val onMicIncomeTitle: TextView? = itemView.findViewById(R.id.online_mic_income_title)
    }

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: PortraitView? = itemView.findViewById(R.id.member_info_avatar)
        val nickname: TextView? = itemView.findViewById(R.id.member_info_nickname)
        val onMicTime: TextView? = itemView.findViewById(R.id.on_mic_time_item_tv)
        val income: TextView? = itemView.findViewById(R.id.online_mic_income_item)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyTitle: TextView? = itemView.findViewById(R.id.super_room_member_data_empty_title)
    }
}
