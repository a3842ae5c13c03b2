package com.talvetra.vchat.module_group.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.BottomLineFrameLayout
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_group.R
import com.talvetra.vchat.module_group.GroupInfoManager
import com.talvetra.vchat.module_group.adapter.EdgeSpacingDecoration
import com.talvetra.vchat.module_group.adapter.GroupMemberAdapter
import com.talvetra.vchat.module_group.activity.InviteJoinGroupActivity
import com.talvetra.vchat.module_group.event.GroupInfoEvent2
import com.talvetra.vchat.module_group.event.GroupLevelEvent
import com.talvetra.vchat.module_group.listener.OptionEventListener
import com.talvetra.vchat.module_group.listener.StateEventListener
import com.talvetra.vchat.module_group.cache.GroupCacheManager
import com.talvetra.vchat.module_group.entity.VchatGroup
import com.talvetra.vchat.module_group.entity.VchatGroupUser
import com.talvetra.vchat.satistics.log.GroupLog
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChatGroupMemberLayout(
    context: Context,
    attrs: AttributeSet?
) : BottomLineFrameLayout(context, attrs) {

    private lateinit var ownerAvatar: CircleImageView
    private lateinit var memberRecyclerView: RecyclerView
    private lateinit var addMemberBtn: ImageView

    private var groupId: String? = null
    private var memberAdapter: GroupMemberAdapter? = null
    private var ownerUser: VchatGroupUser? = null
    private var group: VchatGroup? = null
    private var listener: ChatGroupMemberLayout.OnGroupProfileListener? = null

    private val memberIds = ArrayList<String>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        ownerAvatar = findViewById(R.id.group_owner_user_member)
        memberRecyclerView = findViewById(R.id.chat_group_member_recycler_view)
        addMemberBtn = findViewById(R.id.chat_group_member_add_btn)

        // Runs only if setGroupId came first; the child views are looked up just above, so
        // setupViews can't run before inflation finishes.
        if (!TextUtils.isEmpty(groupId)) {
            setupViews()
        }
    }

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
        // If called before onFinishInflate, the lateinit views aren't bound yet and setupViews
        // would throw; callers should set the id after inflation. Each call adds another item
        // decoration and a new adapter.
        if (!TextUtils.isEmpty(groupId)) {
            setupViews()
        }
    }

    fun setOnGroupProfileListener(listener: ChatGroupMemberLayout.OnGroupProfileListener?) {
        this.listener = listener
    }

    fun setAddMemberBtnShow(isShow: Boolean) {
        if (isShow) {
            this.addMemberBtn.visibility = View.VISIBLE
        } else {
            this.addMemberBtn.visibility = View.GONE
        }
    }

    private fun setupViews() {
        memberRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        memberRecyclerView.addItemDecoration(EdgeSpacingDecoration())

        memberAdapter = GroupMemberAdapter()
        memberRecyclerView.adapter = memberAdapter

        addMemberBtn.setOnClickListener {
            // Rapid repeat taps are dropped so the invite screen isn't started twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            GroupLog.instance.logInviteClick()
            context.startActivity(Intent(context, InviteJoinGroupActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("bundle_key_4_group_id", groupId)
                    // The share extra is left out when no share can be built from the group, which
                    // may still be null if the profile hasn't loaded.
                    val share = VchatGroup.convertToGroupShare(group)
                    if (share != null) {
                        putSerializable("bundle_key_4_join_group_share", share)
                    }
                    // Rebuilt on each click so the ids reflect the cache at that moment, owner
                    // included. An empty cache gives an empty JSON array.
                    collectMemberIds()
                    putString("bundle_key_4_join_group_members", Gson().toJson(memberIds))
                })
            })
        }

        // each member item carries its VchatGroupUser as the view tag
        memberAdapter?.setOnItemClickListener {
            GroupLog.instance.logUserProfile("group")
            if (context is Activity) {
                // The cast relies on the adapter setting each item's tag to its VchatGroupUser.
                openUserProfile(context as Activity, it.tag as VchatGroupUser)
            }
        }

        ownerAvatar.setOnClickListener {
            SoundEventLogger.logUserProfileVisit("groupcolumn")

            val owner = ownerUser

            if (owner != null) {
                // Profiles open only from an Activity context; other contexts make the click a
                // no-op beyond logging.
                if (context is Activity) {
                    openUserProfile(context as Activity, owner)
                }
            }
        }

        loadMembers()
        loadGroup()
    }

    /**
     * Copies the fields the profile screen needs into a FollowerEntity, tagged with this group and
     * the native group chat source.
     */
    private fun openUserProfile(activity: Activity, user: VchatGroupUser) {
        val follower = FollowerEntity()
        follower.userid = user.userId
        follower.avatar = user.avatar
        follower.age = user.age
        follower.sex = user.sex
        follower.name = user.name
        follower.relation = user.relation
        ProfileNavigator.launch(activity, follower, groupId, "native_group_chat")
    }

    private fun loadMembers() {
        val userList = GroupCacheManager.getInstance().findGroupUsers(groupId)
        if (userList != null && userList.isNotEmpty()) {
            val members = ArrayList<VchatGroupUser>()
            for (user in userList) {
                // role 1 is the group owner, shown apart from the member list
                if (user.role == 1) {
                    ownerUser = user
                } else {
                    members.add(user)
                }
            }

            updateMemberList(members)

            // Cached members are drawn first; the manager is then asked to refresh only if it
            // decides a refresh is needed.
            GroupInfoManager.getInstance().requestMembersIfNeeded(groupId!!)
        } else {
            // Nothing is cached, so members are requested outright; groupId is non-empty here
            // because setupViews only runs for a non-empty id.
            GroupInfoManager.getInstance().requestMembers(groupId!!, true)
        }
    }

    private fun collectMemberIds() {
        memberIds.clear()

        val userList = GroupCacheManager.getInstance().findGroupUsers(groupId)
        userList?.forEach {
            memberIds.add(it.userId)
        }
    }

    private fun updateMemberList(members: List<VchatGroupUser>) {
        memberAdapter?.setMembers(members)

        // The owner avatar is refreshed only when a role 1 user was found; otherwise the previous
        // image and ownerUser stay.
        val owner = ownerUser
        if (owner != null) {
            val url = UrlUtil.getAlbumImageUrl(owner.avatar, UrlUtil.ImageSizeType.SMALL)
            Glide.with(ownerAvatar).load(url).into(ownerAvatar)
        }
    }

    private fun loadGroup() {
        group = GroupCacheManager.getInstance().findGroup(groupId)
        if (group == null) {
            // The profile arrives later through groupEventSubscriber, which then dispatches it to
            // the listener.
            GroupInfoManager.getInstance().requestProfile(groupId!!, true)
        } else {
            dispatchGroupProfile()
        }
    }

    private fun dispatchGroupProfile() {
        // Nothing is dispatched until a group is known, so the listener never receives null.
        val currentGroup = group ?: return
        val profileListener = listener
        profileListener?.onGroupProfile(currentGroup)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribers live only while attached, so updates after detach are missed until the
        // layout is attached again.
        groupUserEventSubscriber.register()
        groupEventSubscriber.register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        groupUserEventSubscriber.unregister()
        groupEventSubscriber.unregister()
    }


    interface OnGroupProfileListener {
        fun onGroupProfile(group: VchatGroup)
    }

    // reloads the members when they change for this group
    private val groupUserEventSubscriber = object : StateEventListener() {
        override fun onEventMainThread(event: GroupLevelEvent?) {
            // Events for other groups are ignored. A null event compares its null id against
            // groupId.
            if (event?.groupId == groupId) {
                loadMembers()
            }
        }
    }

    // takes the updated group profile and passes it on to the listener
    private val groupEventSubscriber = object : OptionEventListener() {
        override fun onEventMainThread(event: GroupInfoEvent2?) {
            if (event?.groupId == groupId) {
                // The cached group is replaced even when the event carries no group;
                // dispatchGroupProfile then skips the listener.
                group = event?.group
                dispatchGroupProfile()
            }
        }
    }
}
