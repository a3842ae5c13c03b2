/*
 * Shows a room's member list in a RecyclerView, one row per member with avatar, gender icon,
 * nickname, a hidden sign line and a delete button. setMembers replaces the backing list and
 * redraws the list, and removeMember drops a single entry by user id. onBindViewHolder fills each
 * row and wires two clicks. The delete button passes the member's user id to the optional
 * MemberDeleteListener, and the avatar opens either the member's gotoAction or the profile route.
 * The avatar click reads its member back from a view tag set during binding, so a row must be
 * bound before that handler can fire.
 */
package com.talvetra.vchat.module_room.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.GotoHelper2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomManagerAdapter(
    private val listener: MemberDeleteListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the first setMembers call; getItemCount treats null as an empty list.
     */
    private var members: MutableList<RoomMemberInfo>? = null
    /**
     * Kept from the last parent seen in onCreateViewHolder; the bind and click code take their
     * context from views instead.
     */
    private var context: Context? = null

    companion object {
        /**
         * Static, so each row's lambda passes the adapter in explicitly; with a null listener the
         * click does nothing.
         */
        private fun onDeleteClick(adapter: RoomManagerAdapter, info: RoomMemberInfo, view: View) {
            // Returns early whenever DoubleClickInterceptor.isNoDoubleClick returns false for this
            // view, so no delete is reported for that click.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            adapter.listener?.onDeleteMember(info.userid)

        }

        /**
         * Takes the member stored under the avatar tag, so the handler needs no captured row
         * state. An empty or null gotoAction routes to the profile page with the user id and a
         * source marker; any other value is opened as a URL.
         */
        private fun onAvatarClick(view: View) {
            val info = view.getTag(R.id.room_manager_list_avatar_tag_id) as RoomMemberInfo
            if (TextUtils.isEmpty(info.gotoAction)) {
                val bundle = Bundle()
                bundle.putString("bundle_key_4_user_id", info.userid)
                bundle.putString("bundle_key_4_source", "native_room")
                ARouter.getInstance()
                    .build("/profile/other_profile")
                    .with(bundle)
                    .navigation()
            } else {
                GotoHelper2.openUrl(view.context, info.gotoAction)
            }
        }
    }

    interface MemberDeleteListener {
        fun onDeleteMember(userId: String?)
    }

    /**
     * Copies into an internal list rather than keeping the caller's, so later changes to the
     * argument don't reach the adapter; null or empty input leaves zero rows.
     */
    fun setMembers(members: List<RoomMemberInfo>?) {
        if (this.members == null) {
            this.members = mutableListOf()
        }
        this.members!!.clear()
        if (members != null && members.size > 0) {
            this.members!!.addAll(members)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MemberHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_manager, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return members?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (members == null) {
            return
        }
        if (members!!.size <= 0) {
            return
        }
        val info = members!![position] ?: return
        val memberHolder = holder as MemberHolder
        memberHolder.nickName.text = info.name
        // Only the exact string "M" picks the male icon; any other value, including null, shows
        // the female icon.
        val gender =
            if ("M" == info.sex) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female
        memberHolder.genderLogo.setImageResource(gender)
        // Writes the default text back into the member object, so the sign stays filled for later
        // binds and for any other holder of this same instance.
        if (TextUtils.isEmpty(info.sign)) {
            info.sign = "这个人很神秘,神秘都没留下"
        }
        memberHolder.otherMsg.text = info.sign
        memberHolder.otherMsg.visibility = View.GONE
        // The same colour shows while loading and on failure; the URL comes from UrlUtil at the
        // SMALL size.
        val requestOptions = RequestOptions()
            .skipMemoryCache(false).error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE)
        Glide.with(memberHolder.avatar.mCircleImageView)
            .load(UrlUtil.getAlbumImageUrl(info.avatar, UrlUtil.ImageSizeType.SMALL))
            .apply(requestOptions)
            .into(memberHolder.avatar.mCircleImageView)
        memberHolder.avatar.decorators = info.decorators
        memberHolder.relationButton.text = "删除"
        // The listener is replaced on every bind, so a recycled row deletes the member it now
        // shows, not the one it held before.
        memberHolder.relationButton.setOnClickListener {
            onDeleteClick(
                this,
                info,
                it
            )
        }
        // The tag is set here before the avatar gets a click listener, because onAvatarClick casts
        // it back to RoomMemberInfo.
        memberHolder.avatar.setTag(R.id.room_manager_list_avatar_tag_id, info)
        memberHolder.avatar.setOnClickListener { onAvatarClick(it) }
    }

    // Removes the first member whose user id matches and refreshes the list.
    fun removeMember(userId: String?) {
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // Matching is case-sensitive, and the method returns right after the removal, so iteration
        // never continues over the list it just changed.
        for (info in members!!) {
            if (userId.equals(info.userid, false)) {
                members!!.remove(info)
                notifyDataSetChanged()
                return
            }
        }
    }

    class MemberHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val avatar: PortraitView = itemView.findViewById(R.id.civ_portrait)
        val genderLogo: ImageView = itemView.findViewById(R.id.iv_gender_logo)
        val nickName: TextView = itemView.findViewById(R.id.tv_nick_name)
        val otherMsg: TextView = itemView.findViewById(R.id.tv_other_msg)
        val relationButton: TextView = itemView.findViewById(R.id.tv_relation_button)

    }
}
