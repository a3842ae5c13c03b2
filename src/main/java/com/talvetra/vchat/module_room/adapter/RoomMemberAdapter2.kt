/*
 * Shows room members as a row of circular avatars. reloadMembers copies the other-members list
 * from RoomMemberManager into a private list and redraws every row, and each bind reads that copy
 * by position. Binding sets the avatar border, image and decorators, and stores the member in the
 * row's tag. Every filled row shares one click handler, which drops repeated taps and hands the
 * clicked view to the registered listener, so the listener can read the member from the tag.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomMemberAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setClickListener is called; taps are ignored while it is null.
     */
    private var clickListener: OnMemberClickListener? = null
    private val avatarOptions = RequestOptions()
        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)
    private val members: MutableList<RoomMemberInfo> = ArrayList()
    private var defaultBorderColor = ContextCompat.getColor(
        DeviceInfo.getAppContext2(),
        R.color.color_FFFFFF
    )
    /**
     * Both border colours are read once, at construction, from the same colour resource.
     */
    private var maleBorderColor = ContextCompat.getColor(
        DeviceInfo.getAppContext2(),
        R.color.color_FFFFFF
    )
    private var borderWidth = DeviceInfo.getResources2()
        .getDimensionPixelSize(R.dimen.dimens_1_5_dp)

    companion object {
        class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarView: PortraitView = itemView.findViewById(R.id.room_not_on_mic_member_avatar) as PortraitView
        }
    }

    interface OnMemberClickListener {
        fun onMemberClick(viewItem: View)
    }

    /**
     * A single instance is shared by all rows instead of a new listener per bind.
     */
    private val itemClickHandler = View.OnClickListener { v ->
        run {
            // A repeated tap that DoubleClickInterceptor rejects ends here without reaching the
            // listener.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@OnClickListener
            }
            // The field is read into a local, so the null check and the call use the same value.
            val toolListener = clickListener
            if (toolListener != null) {
                toolListener.onMemberClick(v)
            }
        }
    }

    fun setClickListener(listener: OnMemberClickListener?) {
        clickListener = listener
    }
    /**
     * The view is inflated without a parent, so layout params are set by hand: wrap-content width
     * and the full height of the list.
     */
    fun createMemberViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val inflated =
            View.inflate(parent.context, R.layout.room_not_on_mic_member_item, null)
        inflated.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return MemberViewHolder(inflated)
    }

    fun bindMemberViewHolder(holder: MemberViewHolder, position: Int) {
        // A position past the end of the list yields null, and the row is cleared instead of
        // throwing.
        val member = if (members.size <= position) null else members[position]
        // The tag is set even when it is null, so a recycled row cannot keep an earlier member.
        holder.itemView.tag = member
        if (member != null) {
            holder.avatarView.mCircleImageView.borderWidth = borderWidth
            // Putting the literal first means a null sex falls through to the default colour.
            if ("M" == member.sex) {
                holder.avatarView.mCircleImageView.borderColor = maleBorderColor
            } else {
                holder.avatarView.mCircleImageView.borderColor = defaultBorderColor
            }
            // A member in mystery mode shows the mystery avatar when one is set
            Glide.with(holder.avatarView.mCircleImageView)
                .load(
                    UrlUtil.getAlbumImageUrl(
                        if (member.isMysteryMen == 1 && member.mysteryMen != null && member.mysteryMen.avatar != null) member.mysteryMen.avatar else member.avatar,
                        UrlUtil.ImageSizeType.SMALL
                    )
                )
                .apply(avatarOptions)
                .into(holder.avatarView.mCircleImageView)
            holder.avatarView.setDecorators(member.decorators)

            holder.itemView.setOnClickListener(itemClickHandler)
        } else {
            // Clears everything a recycled holder may still show from a previous member.
            holder.avatarView.mCircleImageView.borderWidth = 0
            holder.avatarView.mCircleImageView.setImageDrawable(null)
            holder.avatarView.setDecorators(null)
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }

    fun reloadMembers() {
        members.clear()
        // The elements are copied into this adapter's own list, so later changes in the manager
        // show up only on the next reload.
        members.addAll(RoomMemberManager.getInstance().otherMembers)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns MemberViewHolder.
        bindMemberViewHolder(holder as MemberViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMemberViewHolder(parent, viewType)
    }
}
