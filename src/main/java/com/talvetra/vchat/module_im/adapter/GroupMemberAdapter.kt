/*
 * Backs a member picker list. updateMembers rebuilds the list, optionally with a synthetic "all"
 * entry first. onBindViewHolder shows the avatar, name and a role tag for each entry, and a tap
 * toggles that entry's selected flag, redraws the row and notifies the SelectionListener.
 * Selection is not exclusive: several rows can be selected at once, and getSelectedMember reports
 * only the earliest. setClan changes tag wording for some roles but triggers no redraw, so it only
 * affects rows bound after the call.
 */
package com.talvetra.vchat.module_im.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class GroupMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val members = mutableListOf<GroupProfileMemberInfo>()

    private var selectionListener: SelectionListener? = null
    /**
     * Switches the owner label between the two wordings for role "1001" and shows or hides the
     * tags for roles "1002" and "1003".
     */
    private var isClan = false

    //region ==================interface=======================
    interface SelectionListener {
        fun onSelectionChanged()
    }
    //endregion

    //region ==================setter,getter===================
    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    fun setClan(isClan: Boolean) {
        this.isClan = isClan
    }

    /**
     * A null or empty list with isGroup true leaves only the "all" entry. With isGroup false it
     * leaves the list empty. Entries from newMembers keep whatever selected flag they already
     * carry.
     */
    fun updateMembers(newMembers: List<GroupProfileMemberInfo>?, isGroup: Boolean) {
        members.clear()
        if (isGroup) {
            // Bind recognises this row by userId equal to "all", not by its position, and gives it
            // a fixed icon and no tag.
            members.add(GroupProfileMemberInfo("all", "所有人", null, null, null, null, 0, ""))
        }
        if (!newMembers.isNullOrEmpty()) {
            members.addAll(newMembers)
        }
        // The whole list is replaced, so every row is redrawn rather than individual changes being
        // reported.
        notifyDataSetChanged()
    }

    fun getSelectedMember(): GroupProfileMemberInfo? {
        // Returns the first selected entry in list order, or null when nothing is selected.
        return members.find { it.selected }
    }
    //endregion

    //region ==================first-init,bind===================
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.at_chat_group_member_item_layout, parent, false)
        return GroupMemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GroupMemberViewHolder).run {
            val member = members[position]

            // 设置头像和昵称
            if (member.userId == "all") {
                avatarView?.setImageResource(R.drawable.group_at_all_icon)
                nameView?.text = "所有人"
                tagView?.visibility = View.GONE
            } else {
                // The avatar's small URL variant is loaded into the circular view.
                avatarView?.run { GlideManagers.with(this).load(member.avatar?.smallUrl).into(this) }
                nameView?.text = member.userName

                // 设置标签和颜色
                when (member.role) {
                    "1" -> {
                        tagView?.visibility = View.VISIBLE
                        tagView?.text = "群主"
                        tagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                        tagView?.setTextColor(Color.parseColor("#603404"))
                    }
                    "2" -> {
                        // Role "2" reuses the owner background and changes only the text and its
                        // colour.
                        tagView?.visibility = View.VISIBLE
                        tagView?.text = "管理员"
                        tagView?.setTextColor(Color.parseColor("#C36814"))
                        tagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                    }
                    "1001" -> {
                        tagView?.visibility = View.VISIBLE
                        // Role "1001" always shows a tag; isClan only decides which of the two
                        // labels it carries.
                        tagView?.text = if (isClan) "族长" else "群主"
                        tagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                        tagView?.setTextColor(Color.parseColor("#603404"))
                    }
                    "1002" -> {
                        if (isClan) {
                            tagView?.visibility = View.VISIBLE
                            tagView?.text = "副族长"
                            tagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                            tagView?.setTextColor(Color.parseColor("#135243"))
                        } else {
                            tagView?.visibility = View.GONE
                        }
                    }
                    "1003" -> {
                        if (isClan) {
                            tagView?.visibility = View.VISIBLE
                            tagView?.text = "长老"
                            tagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                            tagView?.setTextColor(Color.parseColor("#5127A6"))
                        } else {
                            tagView?.visibility = View.GONE
                        }
                    }
                    else -> {
                        // 默认标签处理
                        tagView?.visibility = View.GONE
                    }
                }
            }

            // 选中状态
            selectView?.isSelected = member.selected

            // 设置点击事件
            itemView.tag = position
            // One shared listener serves every row; it finds the row through the position stored
            // in the tag just above.
            itemView.setOnClickListener(itemClickListener)
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }
    //endregion

    //region ==================other-function=======================
    private val itemClickListener = View.OnClickListener {
        // Rapid repeated taps are dropped before any state changes.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }
        // A view whose tag is not an Int is ignored rather than throwing a cast exception.
        val position = it.tag as? Int ?: return@OnClickListener

        // Toggles only this row, so tapping row 2 twice returns it to unselected and leaves any
        // other selected rows as they were.
        members[position].selected = !members[position].selected
        // Only the tapped row is rebound, which refreshes its select indicator from the new flag.
        notifyItemChanged(position)
        // Called after the flag flips, so the listener can call getSelectedMember and see the new
        // state.
        selectionListener?.onSelectionChanged()
    }
    //endregion

    //region ==================inner class=======================
    class GroupMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable so a layout missing one of these ids leaves that view blank instead of failing
         * at bind.
         */
        val avatarView: CircleImageView? = itemView.findViewById(R.id.at_chat_group_member_avatar)
        val nameView: TextView? = itemView.findViewById(R.id.at_chat_group_member_name)
        val tagView: TextView? = itemView.findViewById(R.id.at_chat_group_member_tag)
        val selectView: ImageView? = itemView.findViewById(R.id.at_chat_group_member_select_status)
    }
    //endregion
}
