/*
 * Shows group members as avatar-only rows in a RecyclerView. setMembers copies the given users
 * into an adapter-owned list and refreshes every row. Binding loads each member's small-size
 * avatar URL with Glide and stores the member in the row's tag. Every row shares one click
 * listener. It drops clicks that DoubleClickInterceptor rejects and forwards the rest to the
 * listener set through setOnItemClickListener, which can read the member from the clicked view's
 * tag.
 */
package com.talvetra.vchat.module_group.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_group.R
import com.talvetra.vchat.module_group.entity.VchatGroupUser
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 群成员适配器
 */
class GroupMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var members: MutableList<VchatGroupUser>? = null
    private var itemClickListener: View.OnClickListener? = null

    /**
     * Shared by all rows; it reads itemClickListener at click time, so a listener set after
     * binding still receives clicks.
     */
    private val internalClickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        itemClickListener?.onClick(v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMemberViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMemberViewHolder(holder as GroupMemberViewHolder, position)
    }

    fun setMembers(members: List<VchatGroupUser>?) {
        //若已包含成员的列表(members不为null)，清空成员再添加新的成员;反之，则新建一个成员列表
        val existMembers = this.members
        if (existMembers != null) {
            existMembers.clear()
        } else {
            this.members = mutableListOf<VchatGroupUser>()
        }
        // Null or empty input leaves the list empty, so getItemCount returns 0.
        if (members != null && members.isNotEmpty()) {
            this.members?.addAll(members)
        }
        notifyDataSetChanged()
    }


    fun createMemberViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        val itemView = View.inflate(parent.context, R.layout.chat_group_member_item, null)
        return GroupMemberViewHolder(itemView)
    }

    fun bindMemberViewHolder(holder: GroupMemberViewHolder, position: Int) {
        // members is non-null here because rows exist only when getItemCount is above 0, and that
        // needs the list to exist.
        val member = members!![position]
        Glide.with(holder.avatar)
                .load(UrlUtil.getAlbumImageUrl(member.avatar,
                        UrlUtil.ImageSizeType.SMALL))
                .into(holder.avatar)
        // The tag carries the bound member to the click listener.
        holder.itemView.tag = member
        holder.itemView.setOnClickListener(internalClickListener)
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return if (members != null) members!!.size else 0
    }


    companion object {

        class GroupMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: CircleImageView

            init {
                avatar = itemView.findViewById<View>(R.id.group_user_member)!! as CircleImageView
            }
        }

    }

}
