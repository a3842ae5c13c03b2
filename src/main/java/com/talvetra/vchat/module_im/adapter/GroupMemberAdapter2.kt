/*
 * Shows a list of group members, each with an avatar, name, room-mode text, a running ripple and a
 * role tag. setMembers fills the adapter's own list and redraws every row. onBindViewHolder
 * reports a member's exposure only when their userId is not yet in loggedUserIds, then adds it to
 * the set. Every row shares one click listener, which finds its member through the position stored
 * in the row's tag and asks the room service to open that member's room. The groupId prefix picks
 * the source string used by both the exposure report and the room request.
 */
package com.talvetra.vchat.module_im.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * groupId is kept only to choose between the family and group source strings through
 * GroupHelper.hasGpfPrefix.
 */
class GroupMemberAdapter2(mContext: Context,groupId:String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context
    private var members: MutableList<GroupProfileMemberInfo>
    /**
     * Ids of members whose exposure has been reported; setMembers never clears it, so a member who
     * comes back in a new list is not reported again.
     */
    private var loggedUserIds: HashSet<String> = hashSetOf()
    private var groupId = groupId

    /**
     * Returns the live set rather than a copy, so a caller that adds or removes ids changes which
     * members get reported.
     */
    fun getLoggedUserIds(): HashSet<String> {
        return loggedUserIds
    }

    init {
        this.context = mContext
        // The list starts empty, so getItemCount is 0 until setMembers is called.
        members = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_group_list_tip_item_layout, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberViewHolder) {
            // The click listener reads this tag to find the member, so it must be reset on every
            // bind because holders are recycled.
            holder.itemView.tag = position
            // A single listener instance serves all rows and tells them apart only by the tag set
            // above.
            holder.itemView.setOnClickListener(itemClick)
            holder.getAvatarView()?.apply {
                GlideManagers.with(mCircleImageView)
                    .load(members[position]?.avatar)
                    .into(mCircleImageView)
            }

            holder.getNameView()?.apply { setText(members[position]?.userName) }
            holder.getTipView()?.apply { setText(members[position]?.roomModeName) }
            // The ripple is started and enabled on every bind, including binds of recycled
            // holders.
            holder.getRippleLayout()?.start()
            holder.getRippleLayout()?.setEnableRipple(true)
            // Each member's exposure is reported only once
            val isLogged = getLoggedUserIds()?.contains(members[position]?.userId ?: "") ?: false
            // For example, if member A is bound, scrolled away and bound again, the first bind
            // reports A and adds A's id, and the second bind finds it and skips the report.
            if (!isLogged) {
                // The "1" and the trailing null are passed through as they are, and only the
                // source string depends on the group id prefix.
                FollowUsersTracker.INSTANCE.reportFollowUsersShow(members[position]?.userId, "1",
                    if (GroupHelper.hasGpfPrefix(groupId)) "family_mag_chat_toproom" else "group_mag_chat_toproom",null)
                val userId = members[position]?.userId
                if (userId != null) {
                    getLoggedUserIds()?.add(userId)
                }
            }

            // Holders are recycled, so every branch must set the tag's visibility, and every shown
            // tag sets its own text, colour and background.
            when(members[position]?.role) {
                "1" ->
                    holder.getOwnerTagView()?.apply {
                        setVisibility(View.VISIBLE)
                        setText("群主")
                        setTextColor(Color.parseColor("#603404"))
                        setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                    }
                "2" ->
                    holder.getOwnerTagView()?.apply {
                        setVisibility(View.VISIBLE)
                        setText("管理员")
                        setTextColor(Color.parseColor("#C36814"))
                        setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                    }
                "1001" -> holder.getOwnerTagView()?.apply {
                    setVisibility(View.VISIBLE)
                    setBackgroundResource(R.drawable.group_profile_owner_tag_bg)
                    setText("族长")
                    setTextColor(Color.parseColor("#603404"))
                }
                "1002" -> holder.getOwnerTagView()?.apply {
                    setVisibility(View.VISIBLE)
                    setText("副族长")
                    setTextColor(Color.parseColor("#135243"))
                    setBackgroundResource(R.drawable.group_profile_sub_owner_tag_bg)
                }
                "1003" -> holder.getOwnerTagView()?.apply {
                    setVisibility(View.VISIBLE)
                    setText("长老")
                    setTextColor(Color.parseColor("#5127A6"))
                    setBackgroundResource(R.drawable.group_profile_master_tag_bg)
                }
                "1004" -> holder.getOwnerTagView()?.apply {
                    // This role hides the tag exactly as an unknown role does.
                    setVisibility(View.GONE)
                }
                else -> holder.getOwnerTagView()?.apply {
                    setVisibility(View.GONE)
                }
            }
        }
    }


    private val itemClick = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        // A tag that is not an Int falls back to index 0.
        val index = if (v.tag is Int) v.tag as Int else 0
        val member = members[index]
        if (member != null) {
            // Navigation happens only when both userId and roomGoto are non-empty, and otherwise
            // the click does nothing.
            if (!TextUtils.isEmpty(member.userId) && !TextUtils.isEmpty(member.roomGoto)) {
                // The same prefix-based source string is passed twice, with true between them.
                ServiceManager.roomBehaveService!!.checkInRoomAndGoTo(member.userId,
                if (GroupHelper.hasGpfPrefix(groupId)) "family_mag_chat_toproom" else "group_mag_chat_toproom",true,
                    if (GroupHelper.hasGpfPrefix(groupId)) "family_mag_chat_toproom" else "group_mag_chat_toproom",null)
            }
        }
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to tagList do not reach
     * the adapter, and an empty tagList clears every row.
     */
    fun setMembers(tagList: MutableList<GroupProfileMemberInfo>) {
        members.clear()
        members.addAll(tagList)
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once when the holder is created, and every getter returns null if the
     * layout lacks that id.
     */
    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var rippleLayout: ExtRippleCircleFrameLayout? = null
        private var avatarView: PortraitView? = null
        private var ownerTagView: TextView? = null
        private var nameView: TextView? = null
        private var tipView: TextView? = null

        init {

            rippleLayout = itemView.findViewById(R.id.fl_container)
            rippleLayout?.apply {
                setRippleColor(255, 0, 241, 247)
                // The 14dp ripple width is converted to pixels and truncated to an Int.
                setRippleWidth(DisplayUtils2.dpToPx(14f, null).toInt())
            }

            avatarView = itemView.findViewById(R.id.group_member_avatar)
            ownerTagView = itemView.findViewById(R.id.group_member_owner_tag)
            nameView = itemView.findViewById(R.id.group_member_name)
            tipView = itemView.findViewById(R.id.group_member_tip)
        }

        fun getRippleLayout(): ExtRippleCircleFrameLayout? {
            return rippleLayout
        }

        fun getAvatarView(): PortraitView? {
            return avatarView
        }

        fun getOwnerTagView(): TextView? {
            return ownerTagView
        }

        fun getNameView(): TextView? {
            return nameView
        }

        fun getTipView(): TextView? {
            return tipView
        }
    }


}
