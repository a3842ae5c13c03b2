/*
 * Drives a group settings screen as a single RecyclerView list: a header row with the group name,
 * the user's nickname in the group, a mute switch and an invite entry, then one row per member,
 * then a quit/over button row. setMembers must run first, because it builds the backing list with
 * a header sentinel (itemType 3) at index 0 and a footer sentinel (itemType 1) at the end, and
 * several methods dereference that list with !!. getItemViewType maps each entry to a holder, and
 * onBindViewHolder fills the rows and sends taps to a GroupSettingListener. Select mode, the
 * group-over flag and the profile are shared state read at bind time, so changing them only shows
 * after the affected rows are rebound.
 */
package com.talvetra.vchat.module_group.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.BottomLineLinearLayout
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.R
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class GroupSettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

      /**
       * Holds the views of one member row; every lookup uses !!, so the member layout must contain
       * all five ids or construction throws.
       */
      class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar = itemView.findViewById<CircleImageView>(R.id.group_member_avatar)!!
            val nickName = itemView.findViewById<TextView>(R.id.group_member_nick_name)!!
            val companionTime = itemView.findViewById<TextView>(R.id.group_member_companion_time)!!
            val companionStatus = itemView.findViewById<TextView>(R.id.group_member_companion_status)!!
            val selectStatus = itemView.findViewById<ImageView>(R.id.group_member_remove_select_status)!!
        }
        /**
         * Holds the header views; nameMeasure is a second TextView whose text size is copied onto
         * name in bindHeader.
         */
        class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name = itemView.findViewById<TextView>(R.id.chat_group_name)!!
            val nameMeasure = itemView.findViewById<TextView>(R.id.chat_group_name_measure)!!
            val editIcon = itemView.findViewById<ImageView>(R.id.chat_group_name_edit_icon)!!
            val nickNameLayout =
                itemView.findViewById<BottomLineLinearLayout>(R.id.chat_group_user_nick_name_layout)!!
            val nickName = itemView.findViewById<TextView>(R.id.chat_group_user_nick_name)!!
            val muteSwitch = itemView.findViewById<SwitchCompat>(R.id.chat_group_msg_mute)!!
            val inviteLayout =
                itemView.findViewById<BottomLineLinearLayout>(R.id.chat_group_invite_member_layout)!!
        }

       /**
        * Holder for a zero-height row, used to hide an entry while it keeps its place in the list.
        */
       class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class OverExitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val exitText = itemView.findViewById<TextView>(R.id.group_over_exit_text)!!
        }
    }

    /**
     * Receives every click and toggle; while it is null, taps are silently ignored.
     */
    private var listener: GroupSettingListener? = null
    private var selectMode: Boolean = false
    /**
     * The entry whose user id equals the signed-in account, found in setMembers; getItemViewType
     * compares against it by equality to hide the user's own row in select mode.
     */
    private var currentUserMember: ChatGroupMemberResponse? = null
    /**
     * Null until the first setMembers call, so getItemCount reports 0 and no row is bound before
     * then.
     */
    private var items: MutableList<ChatGroupMemberResponse>? = null
    private var profile: ChatGroupProfileResponse? = null
    private var groupOver: Boolean = false

    /**
     * No notify call here, so the new value only takes effect when the header and footer rows are
     * next bound.
     */
    fun setGroupOver(groupOver: Boolean) {
        this.groupOver = groupOver
    }

    /**
     * The header always sits at index 0, so refreshing that single position is enough to show the
     * new profile.
     */
    fun setProfile(profile: ChatGroupProfileResponse?) {
        this.profile = profile
        notifyItemChanged(0)
    }

    /**
     * The list is reused rather than replaced, so the same instance stays owned by the adapter.
     * Example: 4 members give 6 entries, with the header at index 0, members at 1 to 4 and the
     * footer at 5.
     */
    fun setMembers(dataList: List<ChatGroupMemberResponse>) {
        val items = items ?: mutableListOf<ChatGroupMemberResponse>().also { this.items = it }
        items.clear()
        //第一个是头部
        items.add(ChatGroupMemberResponse().apply { this.itemType = 3 })
        items.addAll(dataList)
        //末尾是退出按钮
        items.add(ChatGroupMemberResponse().apply { this.itemType = 1 })
        // Scans the whole list including the sentinels; the user null check skips sentinels that
        // carry no user.
        for (chatGroupMemberResponse in items) {
            if (chatGroupMemberResponse.user != null && chatGroupMemberResponse.user.userid == AccountHelper.getSelfUserId()) {
                currentUserMember = chatGroupMemberResponse
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns only real members (itemType 0), leaving out the header, the footer and anything
     * else.
     */
    fun getMembers(): List<ChatGroupMemberResponse> {
        val list = ArrayList<ChatGroupMemberResponse>()
        if (items != null && items!!.size > 0) {
            for (chatGroupMemberResponse in items!!) {
                if (chatGroupMemberResponse.itemType == 0) {
                    list.add(chatGroupMemberResponse)
                }
            }
        }
        return list
    }


    /**
     * Turning select mode off clears every isSelected flag so stale choices do not reappear next
     * time; it dereferences items with !!, so setMembers must have run.
     */
    fun setSelectMode(enabled: Boolean) {
        this.selectMode = enabled
        if (!enabled) {
            for (chatGroupMemberResponse in items!!) {
                chatGroupMemberResponse.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Subtracts the two sentinel rows from the size. Example: 6 entries give 4; an empty or
     * missing list gives 0.
     */
    fun getMemberCount(): Int {
        var count = 0
        if (items != null && items!!.size > 2) {
            count = items!!.size - 2
        }
        return count
    }

    /**
     * position is an adapter position, which equals the index in items because the list is the
     * adapter data, header included.
     */
    fun setRelation(position: Int, relation: String?) {
        if (items != null && items!!.size > position) {
            items!![position].user.relation = relation
            notifyItemChanged(position)
        }
    }

    /**
     * Reads isSelected from every entry; the flags are written by the member row click handler in
     * select mode.
     */
    fun getSelectedUserIds(): List<String> {
        val list = ArrayList<String>()
        for (chatGroupMemberResponse in items!!) {
            if (chatGroupMemberResponse.isSelected) {
                list.add(chatGroupMemberResponse.user.userid)
            }
        }
        return list
    }

    /**
     * For each id, at most the first matching entry is removed. The header is skipped explicitly,
     * and the safe call on user lets other entries with no user fall through without matching.
     */
    fun removeUsers(list: List<String>?) {
        if (list == null) return
        val removeList = ArrayList<ChatGroupMemberResponse>()
        for (userId in list) {
            for (member in items!!) {
                if (member.itemType == 3) continue
                if (userId == member.user?.userid) {
                    removeList.add(member)
                    break
                }
            }
        }
        // Notifies only when something matched, so unknown ids do not trigger a full rebind.
        if (removeList.size > 0) {
            items?.removeAll(removeList)
            notifyDataSetChanged()
        }
    }
    /**
     * View.inflate is given a null parent, so the layout params are not taken from the parent and
     * each branch sets them by hand.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                holder =
                    MemberViewHolder(View.inflate(parent.context, R.layout.chat_group_setting_member_item, null).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_73_dp)
                        )
                    })
            }
            3 -> {
                holder =
                    HeaderViewHolder(View.inflate(parent.context, R.layout.chat_group_setting_header, null).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                    })
                // Caps the group name width at the screen width minus 80dp; for example, a 1080px
                // wide screen at density 3 leaves 1080 - 240 = 840px.
                holder.name.maxWidth =
                    ScreenUtil.getScreenWidth(DeviceInfo.getAppContext2()) - DeviceInfo.dpToPx(
                        80f
                    )
            }
            // Footer row, with a fixed 60dp height and a 17dp top margin.
            1 -> {
                holder =
                    OverExitViewHolder(View.inflate(parent.context, R.layout.chat_group_setting_over_layout, null).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_60_dp)
                        ).apply {
                            topMargin =
                                DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_17_dp)
                        }
                    })
            }
            else -> {
                // Type 2 (the user's own row in select mode) and any unknown type get an empty
                // zero-height view, so the entry takes no space.
                holder = SpacerViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        0
                    )
                })
            }
        }
        return holder
    }
    /**
     * Dispatches on the same type getItemViewType returned, so each cast matches the holder that
     * onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                bindMember(holder as MemberViewHolder, position)
            }
            3 -> {
                bindHeader(holder as HeaderViewHolder)
            }
            1 -> {
                (holder as OverExitViewHolder).apply {
                    // groupOver chooses between the over and quit labels; the click goes to
                    // onQuitClick either way.
                    if (groupOver) {
                        exitText.text =
                            DeviceInfo.getString2(R.string.group_over)
                    } else {
                        exitText.text =
                            DeviceInfo.getString2(R.string.group_quit)
                    }
                    itemView.setOnClickListener {
                        // Drops clicks that DoubleClickInterceptor reports as repeated taps on
                        // this view.
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                        listener?.onQuitClick(it)
                    }
                }
            }
            else -> {
                //占位

            }
        }
    }
    /**
     * Rebinds all header listeners and text every time the header row is bound.
     */
    private fun bindHeader(headerHolder: HeaderViewHolder) {
        headerHolder.apply {
            muteSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                listener?.onMuteChanged(buttonView, isChecked)
            }
            nickNameLayout.setOnClickListener {
                listener?.onNameClick(it, nickName.text.toString())
            }
            inviteLayout.setOnClickListener {
                listener?.onInviteClick(it)
            }
            // groupOver decides whether the name can be edited: true shows the edit icon, which
            // reports onNameEditClick, while false hides it and makes tapping the name show a
            // toast saying only the group owner may change the name.
            if (groupOver) {
                editIcon.visibility = View.VISIBLE
                editIcon.setOnClickListener {
                    listener?.onNameEditClick(it, name.text.toString())
                }
            } else {
                editIcon.visibility = View.INVISIBLE
                name.setOnClickListener {
                    ToastUtil.show(
                        "只有群主可修改群名称"
                    )
                }
            }
            nameMeasure.text = profile?.name
            //用测量控件的字号同步群名称的字号
            nameMeasure.run {
                // The listener removes itself on its first call, so the size is copied once per
                // bind, after nameMeasure has been laid out with the new text, and the copy is
                // given in raw pixels to keep the exact measured value.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        nameMeasure.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val textSize: Float = nameMeasure.textSize
                        VLog.info("testAutoSize", "measureSize=$textSize")
                        headerHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    }
                })
            }
            name.text = profile?.name
            // The group-specific nickname in the profile settings wins; otherwise the fallback
            // runs only when the profile has an owner, and then it uses the current member's group
            // name, then their user name, then an empty string.
            if (profile?.setting != null && !TextUtils.isEmpty(profile?.setting?.group_name)) {
                nickName.text = profile?.setting?.group_name
            } else {
                profile?.owner?.run {
                    if (currentUserMember?.group_name.isNullOrEmpty()) {
                        if (currentUserMember?.user != null) {
                            nickName.text = currentUserMember?.user?.name
                        } else {
                            nickName.text = ""
                        }
                    } else {
                        nickName.text = currentUserMember?.group_name
                    }
                }
            }
            // The switch is updated only when the profile has settings, and it is on exactly when
            // is_mute equals 1.
            profile?.setting?.apply {
                muteSwitch.isChecked = profile?.setting?.is_mute == 1

            }
        }
    }

    /**
     * Fills one member row from items at the given adapter position, which is also the index into
     * items.
     */
    private fun bindMember(memberHolder: MemberViewHolder, position: Int) {
        val chatGroupMemberResponse = items!![position]
        // Shows the member's group nickname when one is set, and otherwise the account name.
        if (!TextUtils.isEmpty(chatGroupMemberResponse.group_name)) {
            memberHolder.nickName.text = chatGroupMemberResponse.group_name
        } else {
            memberHolder.nickName.text = chatGroupMemberResponse.user.name
        }
        Glide.with(memberHolder.itemView)
            .load(UrlUtil.getAlbumImageUrl(chatGroupMemberResponse.user.avatar, UrlUtil.ImageSizeType.SMALL))
            .into(memberHolder.avatar)
        // The bound member is stored on the avatar view, so the click handler reads the member
        // currently shown in this recycled row instead of a captured one.
        memberHolder.avatar.setTag(R.id.group_setting_member_avatar, chatGroupMemberResponse)
        memberHolder.avatar.setOnClickListener {
            SoundEventLogger.INSTANCE.logUserProfileVisit("grouplist")
            listener?.onAvatarClick(it, it.getTag(R.id.group_setting_member_avatar) as ChatGroupMemberResponse)
        }
        val relation = chatGroupMemberResponse.user.relation ?: "none"
        val self = AccountHelper.getSelfUserId() == chatGroupMemberResponse.user.userid
        // The row stores its position in its tag, and the click handler reads it back to find its
        // entry in items.
        memberHolder.itemView.tag = position
        memberHolder.itemView.setOnClickListener {
            val index = it.tag as Int
            // In select mode a tap flips the checkmark view, copies its state onto the entry, then
            // counts selected entries across the whole list. Example: with 2 already selected,
            // tapping an unselected row reports 3.
            if (selectMode) {
                val removeSelectStatus =
                    it.findViewById<ImageView>(R.id.group_member_remove_select_status)
                removeSelectStatus.isSelected = !removeSelectStatus.isSelected
                items!![index].isSelected = removeSelectStatus.isSelected
                var count = 0
                for (chatGroupMemberResponse in items!!) {
                    if (chatGroupMemberResponse.isSelected) {
                        count++
                    }
                }
                notifyItemChanged(index)
                listener?.onSelectCountChanged(it, count)
            } else {
                listener?.onMemberClick(memberHolder.itemView, items!![index])
            }
        }
        // Select mode shows the checkmark and hides the relation badge; otherwise the badge shows
        // for everyone but the signed-in user.
        if (selectMode) {
            memberHolder.companionStatus.visibility = View.GONE
            memberHolder.selectStatus.visibility = View.VISIBLE
            memberHolder.selectStatus.isSelected = chatGroupMemberResponse.isSelected
        } else {
            memberHolder.selectStatus.visibility = View.GONE
            if (self) {
                memberHolder.companionStatus.visibility = View.GONE
            } else {
                memberHolder.companionStatus.visibility = View.VISIBLE
                bindRelation(
                    relation,
                    memberHolder.companionStatus
                )
                memberHolder.companionStatus.tag = position
                // Tapping the relation badge reports onMemberRemove with the bound position and
                // the entry found from the badge's tag.
                memberHolder.companionStatus.setOnClickListener {
                    val index = it.tag as Int
                    listener?.onMemberRemove(position, items!![index])
                }
            }
        }
        // Role 1 uses the owner strings: the companion time is shown only for another owner with a
        // positive time, and the plain owner label is shown otherwise.
        if (chatGroupMemberResponse.role == 1) {
            if (!self && chatGroupMemberResponse.companion_time > 0) {
                memberHolder.companionTime.text =
                    String.format(
                        DeviceInfo.getString2(R.string.group_setting_member_owner_companion),
                        chatGroupMemberResponse.companion_time
                    )
            } else {
                memberHolder.companionTime.text =
                    DeviceInfo.getString2(R.string.group_setting_owner)
            }
        } else {
            // Other members show the self label for the signed-in user, a formatted companion time
            // when it is positive, and an empty line otherwise.
            if (self) {
                memberHolder.companionTime.text =
                    DeviceInfo.getString2(R.string.group_setting_self)
            } else {
                if (chatGroupMemberResponse.companion_time > 0) {
                    memberHolder.companionTime.text =
                        String.format(
                            DeviceInfo.getString2(R.string.group_setting_member_companion),
                            chatGroupMemberResponse.companion_time
                        )
                } else {
                    memberHolder.companionTime.text = ""
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * In select mode the signed-in user's own entry reports type 2, which makes onCreateViewHolder
     * build a zero-height spacer, so users cannot select themselves.
     */
    override fun getItemViewType(position: Int): Int {
        val chatGroupMemberResponse = items!![position]
        return if (selectMode && currentUserMember == chatGroupMemberResponse) {
            2
        } else {
            chatGroupMemberResponse.itemType
        }
    }

    fun setListener(listener: GroupSettingListener?) {
        this.listener = listener
    }

    /**
     * Callbacks for every interactive part of the list; the adapter calls them from its click and
     * toggle handlers and handles none of these actions itself.
     */
    interface GroupSettingListener {
        fun onQuitClick(v: View)

        fun onMuteChanged(buttonView: CompoundButton, isChecked: Boolean)

        fun onNameClick(v: View, name: String)

        fun onInviteClick(v: View)

        fun onMemberClick(
            v: View,
            member: ChatGroupMemberResponse
        )

        fun onSelectCountChanged(v: View, selectCount: Int)

        fun onAvatarClick(v: View, member: ChatGroupMemberResponse)

        fun onMemberRemove(position: Int, member: ChatGroupMemberResponse)

        fun onNameEditClick(v: View, name: String)
    }

    /**
     * Styles the relation badge: "follow" and "friend" share the muted 20 percent text colour,
     * normal weight and follower background, while any other value, including the "none" default
     * from bindMember, gets black bold text, the follower label and the follow background.
     */
    private fun bindRelation(s: String, view: TextView) {
        when (s) {
            "follow" -> {
                view.setTextColor(
                    ContextCompat.getColor(
                        DeviceInfo.getAppContext2(),
                        R.color.color_20_percent_000000
                    )
                )
                view.paint.isFakeBoldText = false
                view.text = DeviceInfo.getString2(R.string.bbc_other_profile_follow)
                view.setBackgroundResource(R.drawable.im_user_profile_companion_follower)
            }
            "friend" -> {
                view.setTextColor(
                    ContextCompat.getColor(
                        DeviceInfo.getAppContext2(),
                        R.color.color_20_percent_000000
                    )
                )
                view.paint.isFakeBoldText = false
                view.text =
                    DeviceInfo.getString2(R.string.bbc_other_profile_friend)
                view.setBackgroundResource(R.drawable.im_user_profile_companion_follower)
            }
            else -> {
                view.setTextColor(
                    ContextCompat.getColor(
                        DeviceInfo.getAppContext2(),
                        R.color.color_000000
                    )
                )
                view.paint.isFakeBoldText = true
                view.text =
                    DeviceInfo.getString2(R.string.bbc_other_profile_follower)
                view.setBackgroundResource(R.drawable.im_user_profile_companion_follow)
            }
        }
    }

}
