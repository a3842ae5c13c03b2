/*
 * Lists CustomTagUser entries in a RecyclerView, one fixed-height row per user. Each row shows the
 * avatar with its decorators, the name, the tag name and the follower count. setUsers replaces the
 * backing list and redraws. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindUser.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomTagUser

/**
 *  用户列表适配器
 */
class UserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * Looks up the row's views once, so each bind reuses them instead of searching the layout
         * again.
         */
        class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar = itemView.findViewById<PortraitView>(R.id.super_room_user_avatar)
            val name = itemView.findViewById<TextView>(R.id.super_room_user_name)
            val tag = itemView.findViewById<TextView>(R.id.super_room_tag_name)
            val followerCount = itemView.findViewById<TextView>(R.id.super_room_user_follower_count)
        }
    }

    private val users = mutableListOf<CustomTagUser>()

    /**
     * Used as the row height in createHolder, not as the avatar's own size.
     */
    private val avatarSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_67_dp)

    fun setUsers(users: List<CustomTagUser>?) {
        // A null or empty list returns early, so the rows already shown stay as they are.
        if (users != null && users.size > 0) {
            this.users.clear()
            this.users.addAll(users)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): UserHolder {
        // Inflated without a parent, so the layout root's own size attributes are not applied. The
        // row is instead given full width and a height of avatarSize.
        val view = View.inflate(parent.context, R.layout.super_room_member_item, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, avatarSize)
        return UserHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder returns only UserHolder.
        bindUser(holder as UserHolder, position)
    }

    fun bindUser(holder: UserHolder, position: Int) {

        val user = users[position]

        GlideManagers.with(holder.avatar.getMCircleImageView())
            .load(UrlUtil.getAlbumImageUrl(user.avatar, UrlUtil.ImageSizeType.SMALL))
            .into(holder.avatar.getMCircleImageView())
        holder.avatar.setDecorators(user.decorators)

        holder.name.text = user.name
        // apply returns the non-null tag, so the run block executes only when the user has no tag.
        // It blanks the text so a recycled row shows no earlier user's tag.
        user.tag?.apply {
            holder.tag.text = this.name
        } ?: run {
            holder.tag.text = ""
        }

        // The count is followed by a fixed suffix; for example, 12 gives "12粉丝".
        holder.followerCount.text = "${user.followerCount}粉丝"
    }

    override fun getItemCount(): Int {
        return users.size
    }

}
