/*
 * Lists the current room's managers with a "(count/max)" badge in the title bar and lets a manager
 * be removed after a role check. initData builds RoomMembersPresenter and RoomManagerAdapter, and
 * onBindView finds the views. initEvent wires up the list and asks the presenter for the members
 * with role "2" in the room held by RoomStateManager. A delete from the adapter triggers a role
 * lookup for that member. When the returned role is no longer "2", the row is dropped locally and
 * the badge is recounted. After each result, the empty-state text is shown or hidden based on the
 * adapter's item count.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomManagerAdapter
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.presenter.RoomMembersPresenter
import com.talvetra.vchat.module_room.view.RoomFollowView
import com.talvetra.vchat.roomlink.room.RoomStateManager

class RoomManagerListActivity : BaseUIActivity(), RoomManagerAdapter.MemberDeleteListener, RoomFollowView {
    /**
     * Declared lateinit and assigned in onBindView, then read in initEvent, so onBindView must run
     * first or the access throws UninitializedPropertyAccessException.
     */
    lateinit var managerList: RecyclerView
    private lateinit var noData: TextView
    private var adapter: RoomManagerAdapter? = null
    private var presenter: RoomMembersPresenter? = null
    /**
     * Badge text in the form "(current/max)", e.g. "(3/5)" for three managers and a maximum of
     * five taken from RoomStateManager.
     */
    private var countText: String? = null

    override fun onBindContentLayout(): Int {
        return R.layout.activity_room_manager_list
    }

    override fun onLoadingFinished() {}
    override fun initBundleParms(bundle: Bundle?) {}
    override fun initData() {
        presenter = RoomMembersPresenter()
        presenter!!.attachView(this)
        adapter = RoomManagerAdapter(this)
        // The badge starts at zero until the member list loads.
        countText = "(" + "0" + "/" + RoomStateManager.getInstance().managerMaxCount + ")"
    }

    override fun initEvent() {
        showCommonTitleDesc("我的房管", true)
        showCommonTitleBottomLine(true)
        showCommonRightTitleDescNoBg(countText)
        managerList.setLayoutManager(LinearLayoutManager(this))
        managerList.setAdapter(adapter)
        presenter!!.loadMembers(RoomStateManager.getInstance().roomId, "2")
    }

    override fun showError(msg: String?) {}
    /**
     * A delete does not remove the row right away; it fetches the member's current role, and
     * onFollowRoleLoaded removes the row.
     */
    override fun onDeleteMember(memberId: String?) {
        presenter!!.loadRoles(RoomStateManager.getInstance().roomId, memberId)
    }

    override fun onMemberListLoaded(response: VchatResponse<List<RoomMemberInfo>>?) {
        if (response != null) {
            if (response.isOk) {
                if (adapter != null) adapter!!.setMembers(response.data)
                // A null data list counts as 0, giving for example "(0/5)".
                countText = "(" + (response.data?.size  ?: 0) + "/" + RoomStateManager.getInstance().managerMaxCount + ")"
                showCommonRightTitleDescNoBg(countText)
            } else {
                // A non-ok response only shows a toast, and only when the server sent a message;
                // the list and the badge keep their previous state.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }
        updateEmptyView()
    }

    override fun onBindView() {
        super.onBindView()
        managerList = findViewById(R.id.rlv_manager_list)
        noData = findViewById(R.id.tv_no_data)
    }

    override fun onRequestFailed() {
        updateEmptyView()
    }

    /**
     * The empty text is visible when no adapter exists or the adapter holds no items, and hidden
     * otherwise.
     */
    private fun updateEmptyView() {
        if (adapter == null) {
            noData.visibility = View.VISIBLE
        } else if (adapter!!.itemCount <= 0) {
            noData.visibility = View.VISIBLE
        } else {
            noData.visibility = View.GONE
        }
    }

    override fun onFollowRoleLoaded(voResponse: VchatResponse<RoomRoleInfoResponse>?) {
        if (voResponse != null) {
            if (voResponse.isOk) {
                val followRole = voResponse.data
                if (followRole != null) {
                    // Only a role other than "2" means the member is no longer a manager. In that
                    // case the row is removed by userid and the badge is recounted from the
                    // adapter, e.g. "(3/5)" becomes "(2/5)".
                    if ("2" != followRole.role) {
                        if (adapter != null) {
                            adapter!!.removeMember(followRole.userid)
                        }
                        countText = "(" + (if(adapter != null) adapter!!.itemCount else null) + "/" + RoomStateManager.getInstance().managerMaxCount + ")"
                        showCommonRightTitleDescNoBg(countText)
                    }
                }
            } else {
                if (!TextUtils.isEmpty(voResponse.em)) {
                    ToastUtil.showToast(voResponse.em)
                }
            }
        }
        updateEmptyView()
    }

    override fun onFollowToggled(vchatResponse: VchatResponse<FollowToggleResponse>?) {}
    override fun netDisconnect() {}
    override fun showLoading() {}

    /**
     * Satisfies the view interface by returning the activity itself as the context.
     */
    override fun getContext(): Context {
        return this
    }
}
