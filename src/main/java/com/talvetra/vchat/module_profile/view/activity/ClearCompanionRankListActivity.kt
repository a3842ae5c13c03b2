/*
 * Shows the user's companion rank list in edit mode so entries can be selected and removed in
 * batches, or the whole list cleared after a confirmation dialog. The activity sets up the
 * presenter and adapter, binds its views, then starts paging through the rank list 100 entries at
 * a time. The presenter reports back through the CompanionResponseCallback methods. Loaded pages
 * go into the adapter, and removals either drop the returned ids or, on a full clear, post an
 * event and close the screen. offset, noMoreData, firstLoad and loading hold the paging state
 * shared by the scroll listener, pull-to-refresh and the load callback.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.FriendListResponse
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse
import com.talvetra.vchat.bb.common.entity.RankResponse
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.adapter.InviteMemberAdapter
import com.talvetra.vchat.module_group.callback.CompanionResponseCallback
import com.talvetra.vchat.module_group.presenter.CompanionPresenter
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.event.ProfileTagList
import com.talvetra.vchat.satistics.log.CompanionLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * initEvent uses the adapter from initData and deleteTextView from onBindView, so both must run
 * before it; otherwise the !! or lateinit access throws.
 */
class ClearCompanionRankListActivity : BaseUIActivity(), InviteMemberAdapter.InviteListener, CompanionResponseCallback {
    lateinit  var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var noData: TextView
    private var presenter: CompanionPresenter? = null
    private var loading = false
    private var firstLoad = true
    lateinit var deleteTextView: TextView
    private var noMoreData = false
    /**
     * Start index of the next page; it grows by 100 after each successful load, e.g. 0, then 100,
     * then 200.
     */
    private var offset = 0
    private var adapter: InviteMemberAdapter? = null
    /**
     * Passed unchanged as the user type on every loadRank request.
     */
    private var userType = "native_user"
    override fun initData() {
        presenter = CompanionPresenter()
        presenter!!.attachView(this)
        adapter = InviteMemberAdapter(this)
        adapter!!.setInEditMode(true)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.profile_activity_clear_companion_list
    }



    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun initEvent() {
        showCommonTitleDesc("批量删除陪伴榜好友", false)
        showCommonTitleBottomLine(true)
        showCommonRightTitleDescNoBg("一键清空")
        // The delete button starts out not selected, not focusable and disabled; pull-to-refresh
        // resets it to the same state.
        deleteTextView!!.isSelected = false
        deleteTextView!!.isFocusable = false
        deleteTextView!!.isEnabled = false
        baseRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
        // Gives the delete button to the adapter, which keeps it from here on.
        adapter!!.setActionButton(deleteTextView)
        initRecyclerView()
        bindRightDescClick {
            // The second callback sends the clear-all request and logs it. The first callback does
            // nothing.
            HAlertDialog.createWithMessage(this as ClearCompanionRankListActivity,
                    "确定要清空陪伴榜吗?",
                    { },
                    {
                        presenter!!.removeCompanion()
                        CompanionLog.instance.logCompanionClear()
                    }
            ).show()
        }
    }

    /**
     * Loads the next page when the list scrolls near its end, unless a refresh or load is already
     * running.
     */
    private val scrollListener: LastVisibleItemScrollListener = object : LastVisibleItemScrollListener() {
        override fun onNearEnd() {
            super.onNearEnd()
            val counts = swipeRefreshLayout!!.childCount
            var needRemove = false
            // A visible ImageView child means the refresh indicator is still showing
            for (i in 0 until counts) {
                val view = swipeRefreshLayout!!.getChildAt(i)
                if (view !is ImageView) {
                    continue
                }
                if (view.visibility == View.VISIBLE) {
                    needRemove = true
                    break
                }
            }
            if (needRemove) {
                return
            }
            // loading is set by showLoading5 and cleared by onLoadingFinished, which stops
            // duplicate page requests.
            if (isLoading) {
                return
            }
            if (DeviceInfo.isNetworkAvailable()) {
                if (noMoreData) {
                    // When there are no more pages, no request is sent; this only clears the
                    // loading flag and the refresh indicator.
                    onLoadingFinished()
                } else {
                    presenter!!.loadRank(offset, 100, userType)
                }
            } else {
                ToastUtil.showToastRes(R.string.bbc_msg_error_network)
            }
            // From this point on, loaded pages are appended rather than replacing the list.
            firstLoad = false
        }
    }

    private fun initRecyclerView() {
        val itemAnimator = recyclerView!!.itemAnimator
        if (itemAnimator != null) {
            // Zero durations make item changes apply at once, with no animation.
            itemAnimator.addDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.moveDuration = 0
            itemAnimator.removeDuration = 0
        }
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        // Removing the listener first keeps it from being registered twice if this setup runs
        // again.
        recyclerView!!.removeOnScrollListener(scrollListener)
        recyclerView!!.addOnScrollListener(scrollListener)
        // The spinner is shown only when online, yet the first page request at the end of this
        // method is sent either way.
        if (DeviceInfo.isNetworkAvailable()) {
            swipeRefreshLayout!!.isRefreshing = true
        }
        swipeRefreshLayout!!.setOnRefreshListener {
            if (DeviceInfo.isNetworkAvailable()) {
                // Pull-to-refresh resets paging so the next response replaces the list from offset
                // 0.
                firstLoad = true
                offset = 0
                noMoreData = false
                deleteTextView!!.isSelected = false
                deleteTextView!!.isFocusable = false
                deleteTextView!!.isEnabled = false
                presenter!!.loadRank(offset, 100, userType)
            } else {
                ToastUtil.showToastRes(R.string.bbc_msg_error_network)
                swipeRefreshLayout!!.isRefreshing = false
            }
        }
        presenter!!.loadRank(offset, 100, userType)
        // Runs before any data arrives, so the empty view shows and the delete button is hidden
        // until a page loads.
        updateEmptyView()
    }

    override fun showLoading5() {
        loading = true
    }

    /**
     * The indicator is stopped before the response is checked, so it also stops on error or null
     * responses.
     */
    override fun onRankLoaded(rankResponse: VchatResponse<RankResponse>?) {
        swipeRefreshLayout!!.isRefreshing = false
        if (rankResponse != null) {
            if (rankResponse.isOk) {
                val result = rankResponse.data
                if (result != null) {
                    // A first load replaces the list. A later page is appended, and remain == 0
                    // marks the end and adds a footer.
                    if (firstLoad) {
                        adapter!!.setProfiles(result.lists)
                        firstLoad = true
                    } else {
                        if (result.remain == 0) {
                            noMoreData = true
                            adapter!!.appendProfiles(result.lists)
                            adapter!!.addFooter()
                        } else {
                            adapter!!.appendProfiles(result.lists)
                        }
                    }
                    // Advances by the page size even if the page held fewer items.
                    offset += 100
                    updateEmptyView()
                }
            } else {
                if (!TextUtils.isEmpty(rankResponse.em)) {
                    ToastUtil.showToast(rankResponse.em)
                }
            }
        } else {
            ToastUtil.showToast("服务器错误")
        }
    }

    override fun inviteMember(profile: BaseProfileNoCompanionResponse.Profile?) {
    }

    override fun onBindView() {
        super.onBindView()
        swipeRefreshLayout = findViewById(R.id.srl_refrsh)
        recyclerView = findViewById(R.id.rlv_companion_list)
        noData = findViewById(R.id.tv_no_data)
        deleteTextView = findViewById(R.id.tv_delete)
        findViewById<View>(R.id.tv_delete).setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            deleteSelected()
        }
    }

    /**
     * Sends the userid of each selected profile in one removal request. It does nothing when the
     * selection is null or empty.
     */
    private fun deleteSelected() {
        if (adapter != null) {
            val selectedProfiles = adapter!!.selectedProfiles
            if (selectedProfiles != null && selectedProfiles.size > 0) {
                val removeids: MutableList<String> = ArrayList()
                for (profile in selectedProfiles) {
                    removeids.add(profile.userid)
                }
                presenter!!.removeCompanions(removeids)
                CompanionLog.instance.logCompanionRemove()
            }
        }
    }

    /**
     * When clearType is set, the whole list is cleared, a ProfileTagList(true, null) event is
     * posted and the screen closes. Otherwise only the ids returned by the server are removed and
     * sent in the event, so entries the server left in place stay in the list.
     */
    override fun onCompanionRemoved(removeResponse: VchatResponse<CompanionRemoveResponse>?) {
        if (removeResponse != null) {
            if (removeResponse.isOk) {
                if (removeResponse.data.clearType) {
                    if (adapter != null) {
                        adapter!!.clearProfiles()
                    }
                    EventBusUtil.postEvent(ProfileTagList(true, null))
                    finish()
                } else {
                    if (adapter != null) {
                        adapter!!.removeProfiles(removeResponse.data.removeids)
                    }
                    EventBusUtil.postEvent(ProfileTagList(false, removeResponse.data.removeids))
                }
                updateEmptyView()
            } else {
                if (!TextUtils.isEmpty(removeResponse.em)) {
                    ToastUtil.showToast(removeResponse.em)
                }
            }
        } else {
            ToastUtil.showToast("服务器错误,请重试")
        }
    }

    /**
     * Also called directly by the scroll listener when no pages remain.
     */
    override fun onLoadingFinished() {
        loading = false
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Only stops the refresh indicator; the loading flag is left as it is.
     */
    override fun onRequestFailed() {
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * These callbacks from the shared interface have no effect on this screen.
     */
    override fun netDisconnect() {
    }

    override fun onFriendListLoaded(responseFriendList: VchatResponse<FriendListResponse>?) {
    }

    /**
     * Returns the activity itself as the context the presenter callbacks use.
     */
    override fun getContext(): Context {
        return this
    }

    override fun showError(msg: String) {

    }

    /**
     * The empty-state text and the delete button are never shown together; which one appears
     * depends on whether the adapter holds any profiles.
     */
    private fun updateEmptyView() {
        if (adapter!!.hasProfiles()) {
            noData!!.visibility = View.GONE
            deleteTextView!!.visibility = View.VISIBLE
        } else {
            noData!!.visibility = View.VISIBLE
            deleteTextView!!.visibility = View.GONE
        }
    }

    private val isLoading: Boolean
        get() {
            return loading
        }
}
