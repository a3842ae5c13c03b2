/*
 * Shows a RecyclerView with one header row for a group or family (name, id, description, level
 * badge, sort tabs), followed by one row per member, and lets a manager select members for a
 * pending action. Position 0 is always the header and member i sits at adapter position i + 1, so
 * every member lookup subtracts one. Callers supply data through setGroupProfile, setMembers,
 * setMemberCount and setOtherInfo. The adapter keeps members in display order plus a parallel
 * editedMembers list of copies; sorting realigns that list, and selection clicks and
 * commitRoleChanges write proposed roles into it. setManageMode clears selection and sets the
 * pending action before the caller reads getSelectedMembers or commitRoleChanges.
 */
package com.talvetra.vchat.module_im.group.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.UserBadgeListLinearLayout
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.module_im.activity.CreateGroupV2Activity
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.io.Serializable
import java.util.HashMap
import java.util.HashSet

class GroupProfileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Header data; while it is null the header text fields are bound to null and show empty, and
     * the edit icon stays hidden.
     */
    private var boundGroupProfile: GroupProfileResponse? = null
    /**
     * Used only as the denominator in the header title, e.g. "(12/50)" when groupMemberCount is 12
     * and this is 50; it does not size the list.
     */
    private var memberCount = 0
    /**
     * Backs rows 1..size; getItemCount is size + 1 for the header. The two sort handlers reorder
     * it in place.
     */
    private val members = mutableListOf<GroupProfileMemberInfo>()
    // 用来重新设置编辑角色时对成员角色及勾选状态的变更
    private val editedMembers = mutableListOf<GroupProfileMemberInfo>()
    /**
     * When true, rows show selection icons instead of active values, and item taps toggle
     * selection instead of opening profiles.
     */
    private var manageMode = false
    /**
     * Decides whether member rows show userActive; only the two sort tabs change it.
     */
    private var sortByActive = false
    /**
     * Compared by exact string against the Chinese action labels in bindMember, onItemClick,
     * updateMemberRole and commitRoleChanges; setManageMode resets it to the remove label.
     */
    private var pendingAction = ""
    /**
     * Recomputed from the group id prefix on every header bind, so member rows and click handlers
     * read whatever the last header bind stored (false before the first one).
     */
    private var isFamily = false
    private var otherInfo: GroupOtherInfoResponse? = null
    /**
     * Upper bound on the selected count checked in updateMemberRole; setManageMode sets it to the
     * current member count.
     */
    private var selectionLimit = 0
    /**
     * User ids already reported through reportFollowUsersShow, so each in-room member is reported
     * at most once per adapter instance however often its row is rebound.
     */
    private var reportedUserIds: HashSet<String> = hashSetOf()

    /**
     * Only stored; it is read when the family help icon is tapped, so no rebind is needed.
     */
    fun setOtherInfo(otherInfo: GroupOtherInfoResponse?) {
        this.otherInfo = otherInfo
    }

    /**
     * Does not notify; the new value appears in the header title only on the next header bind,
     * e.g. after setGroupProfile.
     */
    fun setMemberCount(memberCount: Int) {
        this.memberCount = memberCount
    }

    /**
     * View type 1 inflates the header layout and any other type inflates the member row;
     * getItemViewType only ever returns 1 or 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.group_profile_top_layout, parent, false
            )
            viewHolder = GroupProfileTopViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.group_profile_member_item_layout, parent, false
            )
            viewHolder = GroupMemberViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == 1) {
            // as? yields null for a mismatched holder, and every bind step below uses ?. so a null
            // holder binds nothing.
            bindTop(holder as? GroupProfileTopViewHolder)
        } else if (type == 0) {
            // Member rows start at position 1, so position 1 binds members[0].
            bindMember(holder as? GroupMemberViewHolder, members[position - 1], position)
        }

    }

    /**
     * Family groups get the sort tabs, help icon, level badge and a 15dp top margin; other groups
     * get a 51dp margin with those controls hidden. The isFamily value computed here is later read
     * by member binds and click handlers.
     */
    private fun bindTop(holder: GroupProfileTopViewHolder?) {
        holder?.nameView?.text = boundGroupProfile?.groupName
        holder?.typeView?.text = boundGroupProfile?.groupCategory
        holder?.groupIdView?.text = boundGroupProfile?.groupId
        holder?.groupIdCopyIcon?.setOnClickListener(onCopyIdClick)
        holder?.descView?.text = boundGroupProfile?.groupDetail

        holder?.descView?.visibility =
            if (TextUtils.isEmpty(boundGroupProfile?.groupDetail)) View.GONE else View.VISIBLE

        isFamily = GroupHelper.hasGpfPrefix(boundGroupProfile?.groupId)

        if (isFamily) {
            // 家族群
            holder?.sortContainer?.visibility = if (boundGroupProfile?.groupRole == "-1") View.GONE else View.VISIBLE
            holder?.topContainer?.let {
                // The cast requires the container's params to be LinearLayout.LayoutParams, and
                // the params are reassigned so the new margin is applied.
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtil.dp2px(it.context, 15f)
                it.layoutParams = params
            }
            // For families the type line is replaced with the active value; a null activeNum
            // prints the literal "null".
            holder?.typeView?.text = "${boundGroupProfile?.activeNum?.toString() ?: "null"}活跃值"
            // Shows groupMemberCount over memberCount, e.g. 8 and 20 give "(8/20)".
            holder?.memberTitleView?.text = "家族主要成员(${boundGroupProfile?.groupMemberCount?.toString() ?: "null"}/${memberCount})"
            // Each tab listener captures this holder so it can recolor both tabs when tapped.
            holder?.allTabView?.setOnClickListener{onSortByRoleClick(holder)}
            holder?.sortTabView?.setOnClickListener{onSortByActiveClick(holder)}
            holder?.helpIcon?.visibility = View.VISIBLE
            holder?.helpIcon?.setOnClickListener{
                onFamilyRuleClick(it)
            }
        } else {
            holder?.topContainer?.let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtil.dp2px(it.context, 51f)
                it.layoutParams = params
            }
            holder?.helpIcon?.visibility = View.GONE
            holder?.sortContainer?.visibility = View.GONE
            holder?.memberTitleView?.text = "群成员列表(${boundGroupProfile?.groupMemberCount?.toString() ?: "null"}/${memberCount})"
        }

        // The edit icon is visible only when groupRole passes GroupHelper's owner or admin check;
        // the listener is attached either way, but a GONE view receives no taps.
        val canEdit =
            GroupHelper.isOwnerRole(boundGroupProfile?.groupRole) || GroupHelper.isRoleAdmin(boundGroupProfile?.groupRole)
        if (canEdit) {
            holder?.editIcon?.visibility = View.VISIBLE
        } else {
            holder?.editIcon?.visibility = View.GONE
        }
        holder?.editIcon?.setOnClickListener(onEditClick)


        if (isFamily) {
            // Levels 1 to 10 map to matching drawables; null or any other level hides the badge.
            val levelIconRes = when (boundGroupProfile?.groupLevel) {
                1 -> R.drawable.group_family_level_1
                2 -> R.drawable.group_family_level_2
                3 -> R.drawable.group_family_level_3
                4 -> R.drawable.group_family_level_4
                5 -> R.drawable.group_family_level_5
                6 -> R.drawable.group_family_level_6
                7 -> R.drawable.group_family_level_7
                8 -> R.drawable.group_family_level_8
                9 -> R.drawable.group_family_level_9
                10 -> R.drawable.group_family_level_10
                else -> null
            }
            if (levelIconRes != null) {
                holder?.levelIcon?.setImageResource(levelIconRes)
                holder?.levelIcon?.visibility = View.VISIBLE
                // Adds 1dp of left padding each time the badge is shown.
                holder?.levelIcon?.setPadding(DisplayUtils2.dpToPx(1, null), 0, 0, 0)
            } else {
                holder?.levelIcon?.visibility = View.GONE
            }
        } else {
            holder?.levelIcon?.visibility = View.GONE
        }
    }

    /**
     * Binds one member row: avatar, name, badges, role tag, frame and in-room state, selection
     * icon, active value, click listener and label icon. Each state sets visibility in both
     * directions because rows are recycled.
     */
    private fun bindMember(holder: GroupMemberViewHolder?, member: GroupProfileMemberInfo, position: Int) {
        // 头像
        holder?.portraitView?.let {
            GlideManagers.with(it.mCircleImageView)
                .load(member.avatar?.smallUrl)
                .into(it.mCircleImageView)
        }
        // 名称
        holder?.nameView?.text = member.userName

        // 徽章: wealthIcon charmIcon starIcon
        holder?.badgeListLayout?.setBadges(member.wealthIcon?.icon, member.charmIcon?.icon, member.starIcon?.icon)
        // 角色
        var used = true
        // "1001", "1002", "1003" and "2" set the tag's text, color and background; "1004" hides
        // it; "1" changes only its visibility; any other value, including null, hides it through
        // used = false.
        when (member.role) {
            "1001" -> {
                holder?.ownerTagView?.visibility = View.VISIBLE
                holder?.ownerTagView?.setBackgroundResource(R.drawable.group_profile_owner_tag_bg)
                holder?.ownerTagView?.text = "族长"
                holder?.ownerTagView?.setTextColor(Color.parseColor("#603404"))
            }
            "1002" -> {
                holder?.ownerTagView?.visibility = View.VISIBLE
                holder?.ownerTagView?.text = "副族长"
                holder?.ownerTagView?.setTextColor(Color.parseColor("#135243"))
                holder?.ownerTagView?.setBackgroundResource(R.drawable.group_profile_sub_owner_tag_bg)
            }
            "1003" -> {
                holder?.ownerTagView?.visibility = View.VISIBLE
                holder?.ownerTagView?.text = "长老"
                holder?.ownerTagView?.setTextColor(Color.parseColor("#5127A6"))
                holder?.ownerTagView?.setBackgroundResource(R.drawable.group_profile_master_tag_bg)
            }
            "1004" -> {
                holder?.ownerTagView?.visibility = View.GONE
            }
            "2" -> {
                holder?.ownerTagView?.visibility = View.VISIBLE
                holder?.ownerTagView?.text = "管理员"
                holder?.ownerTagView?.setTextColor(Color.parseColor("#C36814"))
                holder?.ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
            }
            "1" -> {
                holder?.ownerTagView?.visibility = View.VISIBLE
            }
            else -> used = false
        }
        if (!used) {
            holder?.ownerTagView?.visibility = View.GONE
        }

        // display avatar
        if (member.avatarFrame != null && member.avatarFrame?.size ?: 0 > 0) {
            // A non-empty avatarFrame draws the frame decorators and keeps the ripple off. An
            // in-room member then gets the room tag, and a tap on the avatar goes to
            // onMemberAvatarClick.
            holder?.portraitView?.setDecorators(member.avatarFrame)
            if (member.inRoom == 1) {
                holder?.onlineRoomTagView?.visibility = View.VISIBLE
                // With a frame, the ripple stays disabled and hidden even while the member is in a
                // room.
                holder?.avatarRippleLayout?.setEnableRipple(false)
                holder?.avatarRippleLayout?.hide()
                holder?.portraitView?.setOnClickListener {
                    onMemberAvatarClick(member, it)
                }

                // The set lookup limits the show event to one report per user id across rebinds
                // and scrolls.
                if (!reportedUserIds.contains(member.userId ?: "")) {
                    FollowUsersTracker.INSTANCE.reportFollowUsersShow(member.userId, "1", if (isFamily) "family_member_list" else "group_member_list", null)
                    reportedUserIds.add(member.userId!!)
                }

            } else {
                holder?.onlineRoomTagView?.visibility = View.GONE
                holder?.avatarRippleLayout?.setEnableRipple(false)
                holder?.avatarRippleLayout?.hide()
            }
        } else {
            if (member.inRoom == 1) {

                if (!reportedUserIds.contains(member.userId ?: "")) {
                    FollowUsersTracker.INSTANCE.reportFollowUsersShow(member.userId, "1", if (isFamily) "family_member_list" else "group_member_list", null)
                    reportedUserIds.add(member.userId!!)
                }

                // Without a frame, an in-room member gets the ripple animation and room tag, and
                // an avatar tap goes to onMemberRoomEnterClick.
                holder?.portraitView?.setDecorators(null)
                holder?.onlineRoomTagView?.visibility = View.VISIBLE
                holder?.avatarRippleLayout?.start()
                holder?.avatarRippleLayout?.setEnableRipple(true)
                holder?.portraitView?.setOnClickListener {
                    onMemberRoomEnterClick(member, it)
                }
            } else {
                holder?.portraitView?.setDecorators(null)
                holder?.onlineRoomTagView?.visibility = View.GONE
                holder?.avatarRippleLayout?.setEnableRipple(false)
                holder?.avatarRippleLayout?.hide()
            }
        }

        // 这里只能剔除自己和族长


        if (manageMode && member.role != "1" && member.role != "1001"
            && AccountHelper.getSelfUserId() != member.userId) {
            // 自己是副族长时，副族长不可选择
            if(TextUtils.equals(pendingAction, "设为长老") && "1002" == member.role
                && members.firstOrNull { it.userId == AccountHelper.getSelfUserId() }?.role == "1002") {
                // A hidden icon also blocks selection, because onItemClick ignores taps on rows
                // whose select icon is not visible.
                holder?.selectStatusIcon?.visibility = View.GONE
            } else if (TextUtils.equals(pendingAction, "移出") && "1002" == member.role
                && members.firstOrNull { it.userId == AccountHelper.getSelfUserId() }?.role == "1002") {
                holder?.selectStatusIcon?.visibility = View.GONE
            }
            // 移出时自己是长老，副族长和长老不可选择
            else if(TextUtils.equals(pendingAction, "移出") && ("1002" == member.role || "1003" == member.role)
                && members.firstOrNull { it.userId == AccountHelper.getSelfUserId() }?.role == "1003") {
                // The caller's role comes from searching members for the signed-in user id. A
                // caller with role "1003" removing members cannot select "1002" or "1003" rows,
                // and a caller absent from the list matches none of these rules.
                holder?.selectStatusIcon?.visibility = View.GONE
            } else {
                holder?.selectStatusIcon?.visibility = View.VISIBLE
                // The icon state mirrors member.selected, which onItemClick flips before calling
                // notifyItemChanged.
                holder?.selectStatusIcon?.isSelected = member.selected
            }
        } else {
            // Outside manage mode, and for role "1", role "1001" or the signed-in user, the icon
            // is always hidden.
            holder?.selectStatusIcon?.visibility = View.GONE
        }

        if (manageMode) {
            // 管理模式下活跃值隐藏
            holder?.activeNumView?.visibility = View.GONE
        } else {
            val sortByActive = sortByActive
            if (sortByActive) {
                holder?.activeNumView?.visibility = View.VISIBLE
                // The active value is shown only when sorting by activity outside manage mode.
                holder?.activeNumView?.text = member.userActive.toString()
            } else {
                holder?.activeNumView?.visibility = View.GONE
            }
        }

        // Stores the adapter position so the shared onItemClick can read members[tag - 1]; the tag
        // is rewritten on every bind.
        holder?.itemView?.tag = position
        holder?.itemView?.setOnClickListener(onItemClick)

        // lord label
        val lordLabel = member.lordLabel
        // The label icon shows only when lordLabel exists and has a non-empty icon URL.
        if (lordLabel != null && !TextUtils.isEmpty(lordLabel.icon)) {
            holder?.lordLabelIcon?.visibility = View.VISIBLE
            holder?.lordLabelIcon?.let {
                GlideManagers.with(it).load(lordLabel.icon).into(it)
            }
        } else {
            holder?.lordLabelIcon?.visibility = View.GONE
        }
    }


    /**
     * 成员根据角色进行排序
     */
    private fun onSortByRoleClick(holder: GroupProfileTopViewHolder?) {
        // Marks this tab as active and the other as inactive; onSortByActiveClick swaps the same
        // two colors.
        holder?.allTabView?.setTextColor(Color.parseColor("#0BC8F7"))
        holder?.sortTabView?.setTextColor(Color.parseColor("#242323"))

        this.sortByActive = false
        // Snapshot of the pre-sort order, which alignEditedMembers needs to pair each old position
        // with its editedMembers copy.
        val previous = members.toList()
        val memberList = members
        // Role strings compare lexicographically, not numerically: null < "1" < "1001" < "1004" <
        // "2". sortWith is stable, so members with equal roles keep their relative order.
        if (memberList.size > 1) memberList.sortWith(Comparator { o1, o2 ->
            compareValues(o1.role, o2.role)
        })
        alignEditedMembers(previous)
        notifyDataSetChanged()
    }

    /**
     * 根据活跃度排序
     */
    private fun onSortByActiveClick(holder: GroupProfileTopViewHolder?) {
        this.sortByActive = true

        holder?.allTabView?.setTextColor(Color.parseColor("#242323"))
        holder?.sortTabView?.setTextColor(Color.parseColor("#0BC8F7"))

        val previous = members.toList()
        val memberList = members
        // Sorts descending by userActive, e.g. 30, 12, 5; ties keep their previous order because
        // the sort is stable.
        if (memberList.size > 1) memberList.sortWith(Comparator { o1, o2 ->
            o2.userActive.compareTo(o1.userActive)
        })
        alignEditedMembers(previous)
        notifyDataSetChanged()

    }

    /**
     * zip pairs each pre-sort member with its copy by old index, then each member in the new order
     * finds its pair by reference identity (===). Example: previous [A, B] with copies [a, b],
     * sorted to [B, A], gives editedMembers [b, a]. A member with no pair makes first() throw
     * NoSuchElementException, and the lookup is quadratic in the member count.
     */
    private fun alignEditedMembers(previous: List<GroupProfileMemberInfo>) {
        val copies = previous.zip(editedMembers)
        editedMembers.clear()
        for (member in members) {
            editedMembers.add(copies.first { it.first === member }.second)
        }
    }


    /**
     * 点击item
     */
    private val onItemClick = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return@OnClickListener
        }
        // The tag holds the position set in bindMember; a non-Int tag falls back to 1, the first
        // member.
        var tag = view.tag
        if (tag !is Int) {
            tag = 1
        }
        val index = tag as Int
        if (manageMode) {
            // Reads the select icon from the tapped row itself; rows whose icon is not visible
            // cannot be toggled.
            if (view.findViewById<View>(R.id.group_member_select_status)?.visibility != View.VISIBLE) {
                return@OnClickListener
            }
            // 管理模式下， 为勾选
            members[index - 1].selected = !members[index - 1].selected
            // 家族群才需要限制勾选数量
            val isGroupOwner = GroupHelper.hasGpfPrefix(boundGroupProfile?.groupId)
            // 通过判断有效变更成员数量，来控制勾选
            if (isGroupOwner) {
                // Only the two promotion labels run the limit check; for any other action the
                // toggle stands and editedMembers is left untouched.
                if (TextUtils.equals(pendingAction, "设为副族长")) {
                    // 角色变更了范围限定处理下
                    val isBeyond = updateMemberRole(index - 1, members[index - 1].role, members[index - 1].selected) // 每次点击时提前将变更的角色预存在一个新的List中
                    // Over the limit, the toggle is undone on members only; updateMemberRole
                    // returned before writing editedMembers.
                    if (isBeyond) {
                        ToastUtil.show("当前等级下无法选择更多")
                        // 每次都是从最新选定的成员开始点击，因此取消只需取消当前这一次点击
                        members[index - 1].selected = false
                    }
                } else if (TextUtils.equals(pendingAction, "设为长老")) {
                    val isBeyond = updateMemberRole(index - 1, members[index - 1].role, members[index - 1].selected)
                    if (isBeyond) {
                        members[index - 1].selected = false
                        ToastUtil.show("当前等级下无法选择更多")
                    }
                }
            }
            // Rebinds just this row; index is already the adapter position.
            notifyItemChanged(index)
        } else {
            // 查看群成员信息
            view.context?.let { it ->
                ProfileNavigator.openProfile(it.findActivity() ?: return@OnClickListener,
                    members[index - 1].userId, null)
            }
        }
    }

    /**
     * Clears every selection, copies each member's role back into editedMembers, sets the pending
     * action to the remove label and the limit to the member count, then rebinds rows 1..size but
     * not the header. This relies on editedMembers having the same length as members, which
     * setMembers ensures.
     */
    fun setManageMode(manageMode: Boolean) {
        this.manageMode = manageMode
        pendingAction = "移出"
        if (members.size > 0) {
            for (i in members.indices) {
                members[i].selected = false
                editedMembers[i].role = members[i].role
                editedMembers[i].selected = false
            }
            selectionLimit = members.size
            notifyItemRangeChanged(1, members.size)
        }
    }

    /**
     * 获取选中成员
     */
    fun getSelectedMembers(): List<GroupProfileMemberInfo> {
        // Returns the selected member objects themselves, in the current display order.
        val selectedMembers = arrayListOf<GroupProfileMemberInfo>()
        for (member in members) {
            if (member.selected) {
                selectedMembers.add(member)
            }
        }
        return selectedMembers
    }

    /**
     * 根据修改成员的角色来对已经勾选的成员进行标记
     * @return true:范围超出； false:范围无误
     */
    private fun updateMemberRole(position: Int, currentRole: String?, selected: Boolean): Boolean {
        // 根据不同的点击操作，角色变更时做转换，之后用来标记
        val role = if (TextUtils.equals(pendingAction, "设为副族长")) {
            "1002"
        } else {
            "1003"
        }
        // Runs after onItemClick has already flipped the tapped member, so the new selection is
        // counted. With a limit of 3, a fourth selection makes counts 4 and returns true without
        // touching editedMembers.
        val chosenMembers = members.filter {
            member -> member.selected
        }
        val counts = chosenMembers.size
        if (counts > selectionLimit) return true

        // A selected copy takes the target role; a deselected copy gets currentRole back, which
        // onItemClick passes as the member's role in members.
        if (selected) {
            editedMembers[position].role = role
            editedMembers[position].selected = true
        } else {
            editedMembers[position].role = currentRole
            editedMembers[position].selected = false
        }
        return false
    }

    /**
     * 设置编辑角色后的成员等级
     */
    fun commitRoleChanges(): List<GroupProfileMemberInfo> {
        // 进入到方法，当前成员的角色和是否勾选状态已经发生了变化，需要保存
        for (ind in editedMembers.indices) {
            // For a promotion, selected copies get the target code and unselected copies holding
            // that code drop to "1004"; other actions leave the list as it is. Example with the
            // elder label: copies [("1003", unselected), ("1004", selected)] become ["1004",
            // "1003"]. The internal list itself is returned, so later edits in this adapter change
            // what the caller holds.
            val member = editedMembers[ind]
            if (TextUtils.equals("设为副族长", pendingAction)) {
                if (member.selected) {
                    editedMembers[ind].role = "1002"
                } else {
                    // 如果已经取消勾选，那么就恢复为普通成员
                    if (member.role == "1002") {
                        editedMembers[ind].role = "1004"
                    }
                }
            } else if (TextUtils.equals("设为长老", pendingAction)) {
                if (member.selected) {
                    editedMembers[ind].role = "1003"
                } else {
                    // 如果已经取消勾选，那么就恢复为普通成员
                    if (member.role == "1003") {
                        editedMembers[ind].role = "1004"
                    }
                }
            }
        }
        return editedMembers
    }

    /**
     * 家族规则介绍
     */
    private fun onFamilyRuleClick(view: View) {
        // Uses a fixed fallback URL when otherInfo or its ruleUrl is null or empty.
        var url = otherInfo?.ruleUrl
        if (url.isNullOrEmpty()) url = "https://cdn.example/s1/u/jbbbgbbib/familyruleurl.png"
        val bundle = Bundle()
        // The page parameters travel as a Serializable HashMap under "url_param", with "url"
        // naming the target page, and ARouter then navigates to "/app/flutter".
        val map: HashMap<String, Any?> = HashMap()
        map["present"] = 0
        map["animated"] = "1"
        map["title"] = "家族规则介绍"
        map["url"] = url
        map["isFullScreen"] = true
        bundle.putString("url", "hz_rule_page")
        bundle.putSerializable("url_param", map as Serializable)
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
    }


    fun setGroupProfile(profile: GroupProfileResponse?) {
        boundGroupProfile = profile
        // Only the header depends on the profile, so only position 0 is rebound.
        notifyItemChanged(0)
    }

    /**
     * 设置群成员数据
     */
    fun setMembers(data: List<GroupProfileMemberInfo>?) {
        // The old and new sizes decide the notifications, offset by one for the header. With 5 old
        // and 8 new, rows 1..5 change and 3 rows are inserted at 6; with 8 old and 5 new, rows
        // 1..5 change and 3 rows are removed from 6.
        val itemCount = members.size
        val dataCount = data?.size ?: 0

        // 先清空已有数据
        members.clear()
        editedMembers.clear()
        // members holds the caller's objects, so selection toggles write to them. editedMembers
        // gets new objects built from userId, role and selected with blank remaining fields, so
        // role edits there do not reach members.
        if (!data.isNullOrEmpty()) {
            members.addAll(data)
            // 根据已保留成员重新设置成员信息
            for (member in data) {
                val profileMemberInfo =
                    GroupProfileMemberInfo(member.userId, "",
                        "", member.role,
                        "", null, 0,
                        "", member.selected)
                editedMembers.add(profileMemberInfo)
            }
        }
        if (itemCount > 0) {
            if (dataCount == itemCount) {
                notifyItemRangeChanged(1, itemCount)
            } else if (dataCount > itemCount) {
                notifyItemRangeChanged(1, itemCount)
                notifyItemRangeInserted(itemCount + 1,
                    (dataCount - itemCount))
            } else {
                notifyItemRangeChanged(1, dataCount)
                notifyItemRangeRemoved(dataCount + 1, (itemCount - dataCount))
            }
        } else {
            // From an empty list the rows are only inserted; with no data this inserts zero rows.
            notifyItemRangeInserted(1, dataCount)

        }
    }

    /**
     * One header row plus one per member, so an empty list still shows the header.
     */
    override fun getItemCount(): Int {
        return members.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else 0
    }

    /**
     * Looks up each member row's views once per holder. avatarRippleLayout is nullable, and every
     * ripple call goes through ?.
     */
    class GroupMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portraitView: PortraitView =
            itemView.findViewById(R.id.group_member_avatar)
        val nameView: TextView = itemView.findViewById(R.id.group_member_name)
        val ownerTagView: TextView = itemView.findViewById(R.id.group_member_owner_tag)
        val selectStatusIcon: ImageView = itemView.findViewById(R.id.group_member_select_status)
        val activeNumView: TextView = itemView.findViewById(R.id.tv_active_num)
        val onlineRoomTagView: TextView = itemView.findViewById(R.id.group_avatar_online_room_tag_tv)
        val avatarRippleLayout: ExtRippleCircleFrameLayout? = itemView.findViewById(R.id.group_member_avatar_layout)
        val lordLabelIcon: ImageView = itemView.findViewById(R.id.lord_label_icon)
        val badgeListLayout: UserBadgeListLinearLayout = itemView.findViewById(R.id.user_badge_list_layout)

        init {
            // Ripple color and 14dp width are set once when the holder is created, not on each
            // bind.
            avatarRippleLayout?.setRippleColor(255, 0, 241, 247)
            avatarRippleLayout?.rippleWidth = DisplayUtils2.dpToPx(14f, null).toInt()
        }
    }

    /**
     * Holds the header views; bindTop and the sort handlers write to them through ?. calls.
     */
    class GroupProfileTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.group_profile_name)
        val editIcon: ImageView = itemView.findViewById(R.id.group_profile_edit_icon)
        val levelIcon: ImageView = itemView.findViewById(R.id.group_profile_level_icon)
        val typeView: TextView = itemView.findViewById(R.id.group_profile_type)
        val groupIdView: TextView = itemView.findViewById(R.id.group_profile_group_id)
        val groupIdCopyIcon: ImageView = itemView.findViewById(R.id.group_profile_group_id_copy)
        val descView: TextView = itemView.findViewById(R.id.group_profile_desc)
        val memberTitleView: TextView = itemView.findViewById(R.id.group_profile_member_title)
        val sortContainer: FrameLayout = itemView.findViewById(R.id.fl_container_sort)
        val allTabView: TextView = itemView.findViewById(R.id.group_profile_member_title_all)
        val sortTabView: TextView = itemView.findViewById(R.id.group_profile_member_title_sort)
        val helpIcon: ImageView = itemView.findViewById(R.id.iv_creat_famliy_help)
        val topContainer: LinearLayout = itemView.findViewById(R.id.ll_contain_top)
    }

    /**
     * 头像点击进入成员所在房间
     */
    private fun onMemberAvatarClick(member: GroupProfileMemberInfo, view: View) {
        // Does nothing unless the view's context resolves to an Activity. Otherwise it reports the
        // click and asks roomBehaveService, when present, to check the member's room and go there,
        // passing the list source.
        if (view.context?.findActivity() == null) {
            return
        }
        val from = if (isFamily) "family_member_list" else "group_member_list"
        FollowUsersTracker.INSTANCE.reportFollowUsersClick(member.userId, "1", from, null)
        ServiceManager.roomBehaveService?.checkInRoomAndGoTo(member.userId, from,
            true, from, null)
    }

    /**
     * 在线成员点击进入直播间
     */
    private fun onMemberRoomEnterClick(member: GroupProfileMemberInfo, view: View) {
        // Same flow as onMemberAvatarClick; used for in-room members without an avatar frame.
        if (view.context?.findActivity() == null) {
            return
        }
        val from = if (isFamily) "family_member_list" else "group_member_list"
        FollowUsersTracker.INSTANCE.reportFollowUsersClick(member.userId, "1", from, null)
        ServiceManager.roomBehaveService?.checkInRoomAndGoTo(member.userId, from,
            true, from, null)
    }

    /**
     * 复制群id
     */
    private val onCopyIdClick = View.OnClickListener { view ->
        val context = view?.context
        // A null profile or group id copies an empty string; the toast reports whether
        // ClipboardUtil.copyText returned true.
        val groupId = boundGroupProfile?.groupId ?: ""
        if (ClipboardUtil.copyText(context, groupId)) {
            ToastUtil.show("群id已复制")
        } else {
            ToastUtil.show("复制失败")
        }
    }

    /**
     * 编辑群资料
     */
    private val onEditClick = View.OnClickListener { view ->
        val activity = view.context?.findActivity() ?: return@OnClickListener
        // Opens CreateGroupV2Activity in edit mode with the current profile, adding the "from"
        // extra for families; the result returns to that activity's onActivityResult with request
        // code 10010.
        val intent = Intent(activity, CreateGroupV2Activity::class.java)
        intent.putExtra("edit_group_profile_mode", true)
        if (isFamily) intent.putExtra("from", "from_create_famliy")
        intent.putExtra("group_profile", boundGroupProfile)
        activity.startActivityForResult(intent, 10010)
    }
}
