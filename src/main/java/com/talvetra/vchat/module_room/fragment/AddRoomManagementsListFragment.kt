/*
 * Builds a list of users for one room role value (group) and lets a tap either remove that role or
 * set it through RoomSetManagementsPresenter. Rows come from one of two sources, chosen by the
 * is-friend argument: paged friend-list responses, or chat sessions pushed by the session
 * presenter. Both paths turn their entries into RoomMemberInfo rows, reusing a matching entry from
 * the membersInfo argument when there is one so its existing role is kept. Role responses are
 * passed to the adapter to update rows. The refreshing, loadFinished and offset fields are shared
 * between loadFirstPage, the load-more listener and onFriendListLoaded to drive paging.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.FriendListResponse
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.session.UserSession
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.callback.ChatSessionListView
import com.talvetra.vchat.module_group.presenter.BasePresenter2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.MemberManageAdapter
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse
import com.talvetra.vchat.module_room.presenter.RoomSetManagementsPresenter
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room.view.RoomMemberView

class AddRoomManagementsListFragment : BaseFragment(), ChatSessionListView, RoomMemberView {
    var recyclerView: RecyclerView? = null
    var noDataView: TextView? = null

    // 加载状态
    private var refreshing = false
    /**
     * Set once a non-refresh friend page reports remain == 0; after that the load-more listener
     * sends no further requests.
     */
    private var loadFinished = false

    // 是否是获取好友列表
    private var isFriend: Boolean? = false

    // 当前起始位置
    private var offset = 0
    /**
     * Used as the page size in requests and as the amount offset grows after each successful
     * friend page.
     */
    private val pageSize = 50
    private var presenter: RoomSetManagementsPresenter? = null
    private var roomId: String? = null
    private var group: String? = null
    private var adapter: MemberManageAdapter? = null
    private var chatSessionPresenter: BasePresenter2? = null
    /**
     * Rows already known to the caller; a matching userid reuses these objects instead of building
     * a default row.
     */
    private var membersInfo: ArrayList<RoomMemberInfo?>? = null

    override fun getLayoutId(): Int {
        return R.layout.auction_room_managements_fragment
    }

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        recyclerView = view?.findViewById(R.id.auction_rank_list)
        noDataView = view?.findViewById(R.id.tv_no_data)
    }

    override fun initData() {}

    override fun refreshData() {}

    override fun initEvents() {
        // The session presenter is optional; without the service no session rows are ever pushed
        // to this view.
        chatSessionPresenter = if (ServiceManager.vchatSessionHelperService == null) null else ServiceManager.vchatSessionHelperService!!.sessionPresenter
        if (chatSessionPresenter != null) {
            chatSessionPresenter!!.setView(this)
        }
        presenter = RoomSetManagementsPresenter()
        presenter?.attachView(this)
        // group is captured here and compared with each tapped row's role, so it must already hold
        // the argument value before this runs.
        adapter = MemberManageAdapter(group) { view: View?, position: Int, item: RoomMemberInfo ->
            if (item.role == group) {
                presenter?.removeRoomHost(roomId, item.userid, group)
            } else {
                if ("4".equals(group)) {
                    presenter?.checkAndSetHost(roomId, item.userid, group)
                } else {
                    presenter?.setRoomHost(roomId, item.userid, group)
                }
            }
        }

        // 加载模式
        if (isFriend == true) {
            // Paging is wired only in friend mode; each trigger asks for the page at the current
            // offset.
            adapter?.setLoadMoreListener { if (!loadFinished) presenter?.loadFriendList(offset.toString(), pageSize.toString()) }
        }
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        loadFirstPage()
    }

    /**
     * Only friend mode requests data here; it needs network and a presenter, otherwise nothing is
     * requested and the list stays empty.
     */
    private fun loadFirstPage() {
        if (isFriend == true) {
            if (DeviceInfo.isNetworkAvailable()) {
                // Marks the next friend response as a full replacement rather than an append.
                refreshing = true
                loadFinished = false
                if (presenter != null) {
                    offset = 0
                    presenter?.loadFriendList(0.toString(), pageSize.toString())
                }
            }
        } else {
            chatSessionPresenter?.onDestroy()
        }
    }

    override fun initArguments(arguments: Bundle) {
        roomId = arguments.getString("bundle_key_4_room_id")
        group = arguments.getString("bundle_key_4_group")
        // Bundle.getBoolean gives false when the key is absent, so friend mode is off by default.
        isFriend = arguments.getBoolean("bundle_key_4_is_friend")
        if (arguments.getSerializable("bundle_key_4_members_info") != null) {
            membersInfo = arguments.getSerializable("bundle_key_4_members_info") as ArrayList<RoomMemberInfo?>?
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * Profiles that are null or have an empty userid are dropped. A profile matching membersInfo
     * adds every matching entry, so duplicated userids there produce duplicate rows; otherwise a
     * new row is built from the profile with role "3".
     */
    fun toMemberInfos(lists: List<BaseProfileNoCompanionResponse.Profile?>): ArrayList<RoomMemberInfo> {
        val list = ArrayList<RoomMemberInfo>()
        for (profile in lists) {
            if (profile == null || TextUtils.isEmpty(profile.userid)) continue
            if (membersInfo != null) {
                var find = false
                for (info in membersInfo!!) {
                    if (info?.userid == (profile.userid)) {
                        list.add(info!!)
                        find = true
                    }
                }
                if (find) continue
            }
            val item = RoomMemberInfo()
            item.userid = (profile.userid)
            item.name = profile.name
            item.avatar = profile.avatar
            item.sex = profile.sex
            item.role = "3"
            list.add(item)
        }
        return list
    }

    override fun onFriendListLoaded(response: VchatResponse<FriendListResponse?>?) {
        if (response != null) {
            if (response.isOk) {
                val data = response.data
                if (data != null) {
                    val lists = data.lists
                    // The first response after loadFirstPage replaces all rows; later ones are
                    // appended.
                    if (refreshing) {
                        adapter?.setMembers(toMemberInfos(lists))
                        refreshing = false
                    } else {
                        // remain == 0 stops further paging, but the last page is still appended.
                        if (data.remain == 0) {
                            loadFinished = true
                            adapter?.addMembers(toMemberInfos(lists))
                        } else {
                            adapter?.addMembers(toMemberInfos(lists))
                        }
                    }
                    // Advances the next request's start, for example 0 then 50 then 100 with
                    // pageSize 50, only after a successful response with data.
                    offset += pageSize
                    if (noDataView != null) {
                        noDataView!!.visibility = if (adapter == null || adapter!!.members == null || adapter!!.members!!.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            } else {
                // Failed responses show their message, if any, and leave offset and rows
                // unchanged.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                }
            }
        } else {
            ToastUtil.show("服务器错误!")
        }
    }

    /**
     * Replaces rows only when data is present; the empty view is still shown when data is null
     * even if older rows remain.
     */
    override fun onMembersLoaded(response: VchatResponse<List<RoomMemberInfo?>?>?) {
        val resp = response?.data
        if (resp != null) {
            adapter?.setMembers(resp)
        }
        if (noDataView != null) {
            noDataView!!.visibility = if (response == null || resp == null || resp.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onProfileCardLoaded(response: VchatResponse<RoomProfileCardResponse?>?) {}
    override fun onPropertiesUpdated(properties: AdditionalProperties?) {}
    fun onStateChanged() {}
    /**
     * Role info and role update responses are handled the same way, by updating the affected row
     * in the adapter.
     */
    override fun onRoleInfoLoaded(response: VchatResponse<RoomRoleInfoResponse?>?) {
        val resp = response?.data
        if (resp != null) {
            adapter?.updateMemberRole(resp)
        }
    }

    override fun onRoleUpdated(response: VchatResponse<RoomRoleInfoResponse?>?) {
        val resp = response?.data
        if (resp != null) {
            adapter?.updateMemberRole(resp)
        }
    }

    override fun onSettleUsersLoaded(response: VchatResponse<RoomSettleUserListResponse?>?) {}
    override fun showChatSessionListView(userSessions: MutableList<UserSession>?) {
        // Null or empty session lists return early, leaving rows and the empty view as they were.
        if (userSessions == null) return
        if (userSessions.size == 0) {
            return
        }
        val list = ArrayList<RoomMemberInfo>()
        var customerServiceUserIds = VchatCloundConfig.customerServiceUserIds
        // When no configured id list exists, a fallback list of two ids is used for exclusion.
        if (customerServiceUserIds == null) {
            customerServiceUserIds = ArrayList()
            customerServiceUserIds.add("10000")
            customerServiceUserIds.add("10001")
        }
        for (session in userSessions) {
            if (session == null) continue
            val sessionUser = session.user
            if (sessionUser == null) continue
            if (TextUtils.isEmpty(session.sessionId)) continue
            // Sessions whose id is in the exclusion list never become rows.
            if (customerServiceUserIds.contains(session.sessionId)) {
                // 客服id排除掉
                continue
            }
            // Known members are added as they are, without the name and avatar check applied to
            // new rows below.
            if (membersInfo != null) {
                var find = false
                for (info in membersInfo!!) {
                    if (info?.userid == (session.sessionId)) {
                        list.add(info!!)
                        find = true
                    }
                }
                if (find) continue
            }
            val item = RoomMemberInfo()
            item.userid = (session.sessionId)
            item.name = sessionUser.name
            item.avatar = sessionUser.avatar
            item.sex = sessionUser.sex
            item.role = "3"
            // A new session row is kept only when both name and avatar are non-empty.
            if (!TextFormatUtils.isNullOrEmpty(item.name) && !TextFormatUtils.isNullOrEmpty(item.avatar)) {
                list.add(item)
            }
        }
        // Up to 100 rows are shown as they are; a longer list is cut to subList(0, 99), so 150
        // rows show the first 99.
        if (list.size <= 100) {
            adapter?.setMembers(list)
        } else {
            // 限制展示的数量
            val data = list.subList(0, 99)
            adapter?.setMembers(data)
        }
        // The empty view follows the adapter's member list after the update.
        if (noDataView != null) {
            noDataView!!.visibility = if (adapter == null || adapter!!.members == null || adapter!!.members!!.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object
}
