/*
 * Lists a room's members for one role group and lets the user grant or revoke that role per
 * member. `initArguments` stores the room id and group, which `initEvents` then passes to the
 * adapter and the presenter, so the arguments must be read first. The presenter loads the list in
 * `initEvents` and again on every resume, and reports back through the `RoomMemberView` callbacks.
 * Those callbacks update the adapter and the empty-state view. Taps in the adapter go through
 * `onMemberAction` to the presenter.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.api.response.FriendListResponse
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.MemberManageAdapter
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse
import com.talvetra.vchat.module_room.presenter.RoomSetManagementsPresenter
import com.talvetra.vchat.module_room.view.RoomMemberView

/**
 * @FileName:RoomManagementsListFragment
 * @Description: 房间设置管理员列表展示fragment
 *
 */
class RoomManagementsListFragment : BaseFragment(), RoomMemberView {

    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var emptyView: TextView? = null
    private var presenter: RoomSetManagementsPresenter? = null
    private var roomId: String? = null
    private var group: String? = null
    /**
     * Readable from outside, assignable only inside this class.
     */
    var adapter: MemberManageAdapter? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.auction_room_managements_fragment
    }


    override fun onContentViewBound(contentView: View) {
        super.onContentViewBound(contentView)
        recyclerView = contentView?.findViewById(R.id.auction_rank_list)
        emptyView = contentView?.findViewById(R.id.tv_no_data)
    }

    /**
     * Nothing is loaded here, because the first load happens in `initEvents`.
     */
    override fun initData() {}

    override fun initEvents() {
        presenter = RoomSetManagementsPresenter()
        presenter?.attachView(this)
        adapter = MemberManageAdapter(group) { view, position, member -> onMemberAction(view, position, member) }
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Loaded here and again in every `onResume`, so returning to the screen refreshes the
        // list.
        presenter?.loadRoomDetail(roomId, group)
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadRoomDetail(roomId, group)
    }

    override fun initArguments(arguments: Bundle) {
        roomId = arguments.getString("bundle_key_4_room_id")
        group = arguments.getString("bundle_key_4_group")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter's results no longer reach this fragment after
        // destruction.
        presenter?.detachView()
    }

    //设置或取消管理员的操作事件
    private fun onMemberAction(view: View?, position: Int, member: RoomMemberInfo) {
        // A member already in this group is removed from it, and any other member is added.
        // Example with group "admin": role "admin" calls `removeRoomHost`, and role null calls
        // `setRoomHost`.
        if (member.role == group) {
            presenter?.removeRoomHost(roomId, member.userid, group)
        } else {
            presenter?.setRoomHost(roomId, member.userid, group)
        }
    }

    override fun onMembersLoaded(response: VchatResponse<List<RoomMemberInfo>>?) {
        // A null response clears the list. The empty view is shown exactly when the adapter ends
        // up with zero items.
        if (response != null) {
            adapter?.setMembers(response.data)
        } else {
            adapter?.setMembers(null)
        }
        emptyView?.visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
    }

    override fun onRoleInfoLoaded(response: VchatResponse<RoomRoleInfoResponse>?) {
        // Drops the member described by the response and rechecks the empty state. A null response
        // or null data changes nothing.
        if (response != null && response.data != null) {
            adapter?.removeMember(response.data)
            emptyView?.visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE

        }
    }

    override fun onRoleUpdated(response: VchatResponse<RoomRoleInfoResponse>?) {
        // Updates the matching row in place. The item count does not change, so the empty view is
        // left alone.
        if (response != null && response.data != null) {
            adapter?.updateMemberRole(response.data)
        }
    }

    /**
     * These callbacks are required by `RoomMemberView` but unused on this screen.
     */
    override fun onFriendListLoaded(response: VchatResponse<FriendListResponse>?) {}

    override fun onPropertiesUpdated(properties: AdditionalProperties?) {}

    override fun onSettleUsersLoaded(response: VchatResponse<RoomSettleUserListResponse>?) {}

    override fun onProfileCardLoaded(response: VchatResponse<RoomProfileCardResponse>?) {}

    override fun refreshData() {}

    companion object {

    }

}
