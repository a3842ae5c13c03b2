/*
 * Shows a group's profile page, where the viewer can apply to join, enter the chat, open group
 * settings or invite people, and manage members in an edit mode. parseIntentExtras stores the
 * group id, source and inviter. initData subscribes to the view model's LiveData streams.
 * initListeners binds the views and starts the first profile, member-list and other-info requests,
 * plus the role-config request for family groups. Each response comes back through a companion
 * handler, which fills the adapter, sets the button states and may trigger further reloads. The
 * handlers share state through the activity's groupId, inviter, source and the inEditMode,
 * joinRequested and returningFromFlutter flags.
 */
package com.talvetra.vchat.module_im.group.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.dimen.mediumUrl
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.app.common.event.ShareEvent
import com.talvetra.vchat.app.common.event.SubtitleEvent
import com.talvetra.vchat.app.common.eventtransmit.ShareEventSubscriber
import com.talvetra.vchat.app.common.eventtransmit.SubtitleEventSubscriber
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_group.cache.GroupCacheManager
import com.talvetra.vchat.module_group.entity.FamliyRoleConfig
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.module_im.group.profile.GroupProfileAdapter
import com.talvetra.vchat.module_im.group.viewmodel.GroupProfileViewModel
import com.talvetra.vchat.satistics.log.FamilyLog
import com.talvetra.vchat.satistics.log.GroupJoinLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.json.JSONArray

class GroupProfileSettingActivity : BaseMvvmActivity() {
    /**
     * These view references stay null until initListeners runs findViewById, so every handler
     * reaches them with ?. and does nothing to a view that is not bound yet.
     */
    private var avatarBg: ImageView? = null
    private var avatarView: RoundCornerImageView? = null
    private var contentRecyclerView: RecyclerView? = null

    private var joinButton: TextView? = null

    private var removeLayout: View? = null
    private var removeButton: TextView? = null
    private var cancelButton: TextView? = null

    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var inviteButton: ImageView? = null

    /**
     * The group id is read from the extras. Every request sends it as groupId ?: "", so a missing
     * id goes out as an empty string. The two event subscribers also use it as their match key.
     */
    private var groupId: String? = null
    /**
     * The source is compared with "6" in the direct-entry check of onProfileLoaded. onJoinClicked
     * normalises it into the source value it sends with a join application.
     */
    private var source: String? = null
    private var inviter: String? = null

    /**
     * Changed only through setEditMode. While it is true, a tap on the invite button leaves edit
     * mode instead of opening the invite page.
     */
    private var inEditMode = false
    /**
     * Set to true once a join-apply result arrives and never reset. It makes every later profile
     * load either open the chat or show the pending-application toast.
     */
    private var joinRequested = false
    /**
     * Set just before the settings page opens. onResume then refetches the data once and clears
     * the flag.
     */
    private var returningFromFlutter = false

    /**
     * A single lazily created adapter serves as the RecyclerView's adapter and is also the target
     * of every handler that pushes data.
     */
    private val contentAdapter: GroupProfileAdapter by lazy { GroupProfileAdapter() }
    /**
     * Both counts default to 3. onRoleConfigLoaded replaces them, and a null field in the config
     * falls back to 3 again.
     */
    private var elderNum: Int = 3
    private var deputyNum: Int = 3
    /**
     * Starts at 1 and is overwritten by each profile that loads without status 1.
     */
    private var wealthLevel = 1

    private fun fetchAdapter(): GroupProfileAdapter {
        return contentAdapter
    }

    /**
     * Family groups are recognised only by the prefix check GroupHelper.hasGpfPrefix applies to
     * the group id.
     */
    private fun isFamilyGroup(): Boolean {
        return GroupHelper.hasGpfPrefix(groupId)
    }

    /**
     * Entering edit mode shows the remove bar, resets its label to 移出 and hides the join button.
     * Leaving hides the bar and shows the join button again only when the cached profile's role
     * passes isRoleAdmin; otherwise the join button keeps its current visibility. The adapter is
     * switched to the matching mode either way.
     */
    private fun setEditMode(editMode: Boolean) {
        inEditMode = editMode
        if (editMode) {
            removeLayout?.visibility = View.VISIBLE
            removeButton?.text = "移出"
            joinButton?.visibility = View.GONE
        } else {
            removeLayout?.visibility = View.GONE
            val profile: GroupProfileResponse? = fetchViewModel().groupProfileData.value
            if (GroupHelper.isRoleAdmin(profile?.groupRole)) {
                joinButton?.visibility = View.VISIBLE
            }
        }
        val adapter: GroupProfileAdapter = fetchAdapter()
        adapter.setManageMode(editMode)
    }

    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * The view model comes from ViewModelProvider with this activity as the owner, so the same
     * instance outlives configuration changes while the activity is alive.
     */
    private val viewModel: GroupProfileViewModel by lazy {
        ViewModelProvider(this).get(
            GroupProfileViewModel::class.java
        )
    }

    private fun fetchViewModel(): GroupProfileViewModel {
        return viewModel
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        // A null bundle leaves both groupId and source null.
        groupId = bundle?.getString("bundle_key_4_group_id")
        source = bundle?.getString("bundle_key_4_source")
        // A missing inviter becomes "" rather than null. The inviter is also cleared when it
        // equals the value from AccountHelper.getSelfUserId(). The direct-entry check in
        // onProfileLoaded tests this field for emptiness.
        inviter = bundle?.getString("inviter") ?: ""
        // Example: if the signed-in user id is "42" and the extra is also "42", the inviter
        // becomes "".
        if (AccountHelper.getSelfUserId() == inviter) {
            inviter = ""
        }
    }

    override fun initData() {
        // Each stream is observed with this activity as the lifecycle owner. A callback passes the
        // activity to a companion handler, and every handler ignores null values.
        fetchViewModel().groupProfileData.observe(
            this,
            Observer<GroupProfileResponse> { onProfileLoaded(this, it) })
        fetchViewModel().groupMemberListData.observe(
            this,
            Observer<GroupProfileMemberResponse> { onMemberListLoaded(this, it) })
        fetchViewModel().joinApplyData.observe(
            this,
            Observer<Any> { onJoinFlagChanged(this, it) })
        fetchViewModel().joinLimitSetData.observe(
            this,
            Observer<Any> { onSettingSaved(this, it) })
        // A role-set result closes the page instead of refreshing it.
        fetchViewModel().roleSetData.observe(this, Observer<Any> { onFinishRequested(this, it) })
        fetchViewModel().memberRemoveData.observe(
            this,
            Observer<Any> { onMemberRemoved(this, it) })
        fetchViewModel().familyRoleConfigData.observe(
            this,
            Observer<FamliyRoleConfig> { onRoleConfigLoaded(this, it) })
        fetchViewModel().groupOtherInfoData.observe(
            this,
            Observer<GroupOtherInfoResponse> { onOtherInfoLoaded(this, it) })
    }

    override fun initObservers() {

    }

    @AutoInjected
    private val finishSubscriber: ShareEventSubscriber = object : ShareEventSubscriber() {
        override fun onEventMainThread(event: ShareEvent?) {
            // Closes the page when the event's shareUrl field equals this group's id.
            if (event?.shareUrl == getGroupId(this@GroupProfileSettingActivity)) {
                finish()
            }
        }
    }

    @AutoInjected
    private val refreshSubscriber: SubtitleEventSubscriber = object : SubtitleEventSubscriber() {
        override fun onEventMainThread(event: SubtitleEvent?) {
            // A matching subtitle reloads only the member list, with queryType "2". The profile is
            // not reloaded.
            if (event?.subtitle == getGroupId(this@GroupProfileSettingActivity)) {
                getViewModelFor(this@GroupProfileSettingActivity)
                    .getGroupMemberList(getGroupId(this@GroupProfileSettingActivity) ?: "", "2")
            }
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        // initListeners looks up views in this layout, so it needs the content view set first.
        setContentView(R.layout.activity_group_profile_setting)
    }

    override fun initListeners() {
        avatarBg = findViewById(R.id.group_profile_avatar_bg)
        avatarView = findViewById(R.id.group_profile_avatar)
        contentRecyclerView = findViewById(R.id.group_profile_content_rv)
        // A zero change duration makes changed rows redraw right away, without the default
        // cross-fade animation.
        contentRecyclerView?.itemAnimator?.changeDuration = 0
        backButton = findViewById(R.id.group_profile_back)
        moreButton = findViewById(R.id.group_profile_more)
        inviteButton = findViewById(R.id.group_profile_invite)
        joinButton = findViewById(R.id.group_profile_join_btn)
        removeLayout = findViewById(R.id.group_profile_remove_btn_layout)
        removeButton = findViewById(R.id.group_profile_remove_btn)
        cancelButton = findViewById(R.id.group_profile_cancel_btn)
        backButton?.setOnClickListener(View.OnClickListener { view ->
            onBackClicked(
                this,
                view
            )
        })
        moreButton?.setOnClickListener(View.OnClickListener { view ->
            onMoreClicked(
                this,
                view
            )
        })
        inviteButton?.setOnClickListener(View.OnClickListener { view ->
            onInviteClicked(
                this,
                view
            )
        })
        joinButton?.setOnClickListener(View.OnClickListener { view ->
            onJoinClicked(
                this,
                view
            )
        })
        removeButton?.setOnClickListener(View.OnClickListener { view ->
            onRemoveClicked(
                this,
                view
            )
        })
        cancelButton?.setOnClickListener(View.OnClickListener { view ->
            onCancelClicked(
                this,
                view
            )
        })
        contentRecyclerView?.layoutManager = LinearLayoutManager(this)
        contentRecyclerView?.adapter = fetchAdapter()
        // These are the first loads. Role config is requested only for family groups, so other
        // groups keep the default elder and deputy counts.
        fetchViewModel().getGroupProfile(
            groupId = groupId ?: ""
        )
        fetchViewModel().getGroupMemberList(groupId = groupId ?: "", queryType = "2")
        fetchViewModel().getGroupOtherInfo(groupId ?: "")
        if (isFamilyGroup()) {
            fetchViewModel().getRoleConfig(groupId ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        // After the settings page closes, the profile and member list are reloaded once. The flag
        // is cleared so later resumes do not refetch.
        if (returningFromFlutter) {
            fetchViewModel().getGroupProfile(
                groupId = groupId ?: ""
            )
            fetchViewModel().getGroupMemberList(groupId = groupId ?: "", queryType = "2")
            returningFromFlutter = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10010 with RESULT_OK reloads, and only the profile, using delayTime =
        // 500L. Any other result is ignored.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            fetchViewModel().getGroupProfile(
                groupId = groupId ?: "",
                delayTime = 500L
            )
        }
    }

    /**
     * These handlers live in the companion and take the activity as a parameter. As nested-scope
     * code they may read and write its private members.
     */
    companion object {
        fun getGroupId(activity: GroupProfileSettingActivity): String? {
            return activity.groupId
        }

        private fun getViewModelFor(activity: GroupProfileSettingActivity): GroupProfileViewModel {
            return activity.fetchViewModel()
        }

        /**
         * Status 1 closes the page, with a toast for family groups only. Otherwise the adapter and
         * both avatars are filled: the small image URL goes to the background and the medium one
         * to the round avatar. Next the join button is set from isRoleAdmin. Last comes the check
         * for entering the chat directly, or for telling the user an application is pending.
         */
        private fun onProfileLoaded(
            activity: GroupProfileSettingActivity,
            profile: GroupProfileResponse?
        ) {
            if (profile != null) {
                if (profile.status == 1) {
                    if (activity.isFamilyGroup()) {
                        ToastUtil.show("该家族不存在或已被解散")
                    }
                    activity.finish()
                    return
                }
                activity.wealthLevel = profile.wealthLevel
                val adapter: GroupProfileAdapter = activity.fetchAdapter()
                adapter.setMemberCount(profile.groupMemberMaxCount)
                adapter.setGroupProfile(profile)
                val bg: ImageView? = activity.avatarBg
                if (bg != null) {
                    GlideManagers.with(bg).load(
                        profile.groupAvatar?.smallUrl
                    )
                        .into(bg)
                }
                val avatar: RoundCornerImageView? = activity.avatarView
                if (avatar != null) {
                    GlideManagers.with(avatar).load(
                        profile.groupAvatar?.mediumUrl
                    )
                        .into(avatar)
                }
                if (GroupHelper.isRoleAdmin(profile.groupRole)) {
                    activity.joinButton?.visibility = View.VISIBLE
                    // Traced outcomes: apply 1 disables the button and shows 已申请. A non-family
                    // group with apply not 1 enables the button and keeps its current label. A
                    // family group with apply not 1 enables it and shows 申请加入, the label
                    // onJoinClicked checks for.
                    if (profile.apply == 1 || !activity.isFamilyGroup()) {
                        if (profile.apply == 1) {
                            activity.joinButton?.isEnabled = false
                            activity.joinButton?.text = "已申请"
                        } else {
                            activity.joinButton?.isEnabled = true
                        }
                    } else {
                        activity.joinButton?.isEnabled = true
                        activity.joinButton?.text = "申请加入"
                    }
                    activity.moreButton?.visibility = View.GONE
                    activity.inviteButton?.visibility = View.GONE
                } else {
                    activity.joinButton?.visibility = View.GONE
                }
                // The second condition passes when there is an inviter or the source is not "6".
                // Example: role "1", inviter "" and source "6" fails it, so control falls to the
                // pending-application branch.
                val role: String? = profile.groupRole
                // Roles listed here may enter the chat directly
                if ((role == "3" || role == "1" || role == "1002" || role == "1003" || role == "1004") && (!TextUtils.isEmpty(
                        activity.inviter
                    ) || !TextUtils.equals(activity.source, "6"))
                ) {
                    // A profile that reloads after a successful join request goes straight to the
                    // chat and closes this page. Otherwise the page offers an enter button
                    // labelled for a family or an ordinary group.
                    if (activity.joinRequested) {
                        ARouter.getInstance().build("/im_module/chat")
                            .withString("bundle_key_4_user_nick_name", profile.groupName)
                            .withString("bundle_key_4_user_id", profile.groupId)
                            .withBoolean("bundle_key_4_is_group", true)
                            .withString("bundle_key_4_source", "").navigation()
                        activity.finish()
                    } else {
                        activity.inviteButton?.visibility = View.GONE
                        activity.moreButton?.visibility = View.GONE
                        activity.joinButton?.visibility = View.VISIBLE
                        activity.joinButton?.isEnabled = true
                        if (activity.isFamilyGroup()) {
                            activity.joinButton?.text = "进入家族"
                        } else {
                            activity.joinButton?.text = "进入群聊"
                        }
                    }
                } else if (activity.joinRequested && profile.apply == 1) {
                    // Reached after a join request when the direct-entry check fails and the
                    // profile still reports apply 1. The toast then says the application is
                    // waiting for approval.
                    if (activity.isFamilyGroup()) {
                        ToastUtil.show("申请已提交，审核通过可加入该家族")
                    } else {
                        ToastUtil.show("已申请，群主通过后即可加入该群")
                    }
                }
            }
        }

        private fun onMemberListLoaded(
            activity: GroupProfileSettingActivity,
            members: GroupProfileMemberResponse?
        ) {
            if (members != null) {
                // The same result list is shown in the adapter and stored in GroupCacheManager
                // under this group id.
                activity.fetchAdapter().setMembers(members.result)
                GroupCacheManager.getInstance()
                    .updateProfileMembers(activity.groupId, members.result)
            }
        }

        /**
         * After a removal the page leaves edit mode and reloads both the profile and the member
         * list, so the counts and the list match the server.
         */
        private fun onMemberRemoved(activity: GroupProfileSettingActivity, removed: Any?) {
            if (removed != null) {
                activity.setEditMode(false)
                val vm: GroupProfileViewModel = activity.fetchViewModel()
                vm.getGroupProfile(
                    groupId = activity.groupId ?: ""
                )
                activity.fetchViewModel().getGroupMemberList(
                    groupId = activity.groupId ?: "",
                    queryType = "2"
                )
                ToastUtil.show("已移出")
            }
        }

        /**
         * A saved join-limit setting triggers the same exit-and-reload sequence as a removal, then
         * shows a success toast.
         */
        private fun onSettingSaved(activity: GroupProfileSettingActivity, saved: Any?) {
            if (saved != null) {
                activity.setEditMode(false)
                val vm: GroupProfileViewModel = activity.fetchViewModel()
                vm.getGroupProfile(
                    groupId = activity.groupId ?: ""
                )
                activity.fetchViewModel().getGroupMemberList(
                    groupId = activity.groupId ?: "",
                    queryType = "2"
                )
                ToastUtil.show("设置成功")
            }
        }

        private fun onFinishRequested(activity: GroupProfileSettingActivity, finish: Any?) {
            if (finish != null) {
                activity.finish()
            }
        }

        /**
         * The result's value is not read. Only its presence sets joinRequested and reloads the
         * profile, and onProfileLoaded then decides between opening the chat and showing a toast.
         */
        private fun onJoinFlagChanged(activity: GroupProfileSettingActivity, join: Any?) {
            if (join != null) {
                activity.joinRequested = true
                val vm: GroupProfileViewModel = activity.fetchViewModel()
                vm.getGroupProfile(
                    groupId = activity.groupId ?: ""
                )
            }
        }

        private fun onRoleConfigLoaded(
            activity: GroupProfileSettingActivity,
            config: FamliyRoleConfig?
        ) {
            if (config != null) {
                activity.elderNum = config.elderNum ?: 3
                activity.deputyNum = config.deputyNum ?: 3
            }
        }

        private fun onOtherInfoLoaded(
            activity: GroupProfileSettingActivity,
            otherInfo: GroupOtherInfoResponse?
        ) {
            if (otherInfo != null) {
                activity.fetchAdapter().setOtherInfo(otherInfo)
            }
        }

        private fun onBackClicked(activity: GroupProfileSettingActivity, view: View?) {
            // DoubleClickInterceptor swallows a repeated tap, so a quick second tap does not call
            // finish again.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            activity.finish()
        }

        private fun onMoreClicked(activity: GroupProfileSettingActivity, view: View?) {
            // The flag is set before navigating so that onResume refetches the data when this page
            // returns to the foreground.
            activity.returningFromFlutter = true
            val bundle = Bundle()
            bundle.putString("url", "group_chat_setting_page")
            val commonParams: MutableMap<String, String?> = java.util.HashMap<String, String?>()
            val gid: String? = activity.groupId
            if (gid == null) {
                commonParams["groupId"] = ""
            } else {
                commonParams["groupId"] = gid
            }
            // putSerializable needs a Serializable value. The map is built as a java.util.HashMap,
            // so the cast holds, and a null group id was already replaced by "".
            bundle.putSerializable("url_param", commonParams as java.util.HashMap<*, *>)
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }

        private fun onInviteClicked(activity: GroupProfileSettingActivity, view: View?) {
            // In edit mode this button only ends edit mode. The invite page opens only from normal
            // mode.
            if (activity.inEditMode) {
                activity.setEditMode(false)
                return
            }
            ARouter.getInstance().build("/room_module/invite")
                .withBoolean("is_group_join_invite", true)
                .withString("groupId", activity.groupId).navigation()
        }

        private fun onJoinClicked(activity: GroupProfileSettingActivity, view: View?) {
            val profile: GroupProfileResponse? = activity.fetchViewModel().groupProfileData.value
            // This list also contains "1001". A null profile matches none of the roles and takes
            // the application path.
            if (profile?.groupRole == "1" || profile?.groupRole == "3" || profile?.groupRole == "1001" || profile?.groupRole == "1002" || profile?.groupRole == "1003" || profile?.groupRole == "1004") {
                ARouter.getInstance().build("/im_module/chat")
                    .withString("bundle_key_4_user_nick_name", profile?.groupName)
                    .withString("bundle_key_4_user_id", profile?.groupId)
                    .withBoolean("bundle_key_4_is_group", true)
                    .withString("bundle_key_4_source", "").navigation()
            } else {
                val value: String? = activity.source
                // The source is parsed as an integer and printed again, then "5" is mapped to "3".
                // Example: "05" becomes "5" and then "3", while a non-numeric or null source
                // becomes null and is sent as "".
                var source: String? = value?.toIntOrNull()?.toString()
                if (source == "5") {
                    source = "3"
                }
                // The 申请加入 label is set only for family groups in onProfileLoaded. That path logs
                // a family click and sends the fixed source "3" in place of the normalised one.
                if (TextUtils.equals("申请加入", activity.joinButton?.text)) {
                    FamilyLog.INSTANCE.logFamilyApplyJoinClick("3", activity.groupId)
                    activity.fetchViewModel().groupApplyJoin(
                        activity.groupId ?: "",
                        "3", activity.inviter ?: ""
                    )
                    return
                }
                // Every other application logs a group join click and sends the normalised source.
                GroupJoinLog.INSTANCE.logGroupApplyJoinClick(activity.groupId, source)
                activity.fetchViewModel().groupApplyJoin(
                    activity.groupId ?: "",
                    source ?: "", activity.inviter ?: ""
                )
            }
        }

        private fun onRemoveClicked(activity: GroupProfileSettingActivity, view: View) {
            // A family group whose remove label names a role commits the adapter's pending role
            // changes instead of removing anyone. Each userId maps to its role parsed with toInt,
            // so roles must be numeric strings, and a null role stays null. LinkedHashMap keeps
            // the commit order, and a repeated userId keeps its last value. Example: {"u1":2}.
            if (activity.isFamilyGroup() && (activity.removeButton?.text == "设为副族长" || activity.removeButton?.text == "设为长老")) {
                val roleChanges: List<GroupProfileMemberInfo> =
                    activity.fetchAdapter().commitRoleChanges()
                val data: MutableMap<String?, Int?> = LinkedHashMap()
                for (info: GroupProfileMemberInfo in roleChanges) {
                    data[info.userId] = info.role?.toInt()
                }
                activity.fetchViewModel().setFamliyRole(
                    activity.groupId ?: "",
                    JSON.toJSONString(data)
                )
                return
            }
            val selectedMembers: List<GroupProfileMemberInfo> = activity.fetchAdapter().getSelectedMembers()
            // With nothing selected, only a toast is shown and no request is sent.
            if (selectedMembers.isEmpty()) {
                ToastUtil.show("请先选择要移出的成员")
                return
            }
            // The selected ids are sent as a JSON array string, for example ["u1","u2"].
            val userIds: JSONArray = JSONArray()
            for (info: GroupProfileMemberInfo in selectedMembers) {
                userIds.put(info.userId)
            }
            activity.fetchViewModel().removeGroupMemberList(
                activity.groupId ?: "",
                userIds.toString()
            )
        }

        private fun onCancelClicked(activity: GroupProfileSettingActivity, view: View?) {
            // Cancel only leaves edit mode. No request is sent and nothing is reloaded.
            activity.setEditMode(false)
        }
    }
}
