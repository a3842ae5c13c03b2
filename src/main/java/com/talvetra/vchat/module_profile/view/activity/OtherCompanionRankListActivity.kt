/*
 * Shows a ranked list of companion profiles for one user, loading it page by page through
 * CompanionRankListViewModel and drawing it with OtherCompanionAdapter. initData copies the intent
 * extras into the view model. initListeners then binds the views, registers the LiveData
 * observers, builds the adapter and sends the first request at offset 0. Each rank result fills or
 * extends the adapter and moves viewModel.pageIndex forward for the adapter's next load-more call.
 * In home-profile mode the screen also has an edit mode for removing selected rows or clearing the
 * whole list, and it announces each change as a ProfileTagList event. The "see" action and the
 * rule dialog return a remoteId to the caller through setResult and close the screen.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.event.ProfileTagList
import com.talvetra.vchat.module_profile.view.adapter.OtherCompanionAdapter
import com.talvetra.vchat.module_profile.view.dialog.PeibanRuleDialog
import com.talvetra.vchat.module_profile.viewmodel.CompanionRankListViewModel
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.satistics.log.TopicTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.json.JSONArray

/**
 * 首页伴伴排行榜列表及个人伴伴排行榜列表页
 */
class OtherCompanionRankListActivity : BaseMvvmActivity() {


    /**
     * Lazy, so the view model is only looked up on first use, after the activity exists.
     * ViewModelProviders scopes it to this activity.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(this).get(CompanionRankListViewModel::class.java) }

    private val viewModel: CompanionRankListViewModel
        get() = viewModelLazy.value

    private lateinit var titleTv: TextView
    private lateinit var rightTv: TextView
    private lateinit var moreImageView: ImageView
    private lateinit var peibanImageView: ImageView
    private lateinit var peibanLayout: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var topCountTipsTv: TextView
    private lateinit var bottomTipsTv: TextView
    private lateinit var emptyViewStub: ViewStub

    /**
     * Stays null until showEmptyTips first inflates the stub. emptyTipsTv is filled at the same
     * moment.
     */
    private var emptyView: View? = null
    private var emptyTipsTv: TextView? = null
    private var deleteBtn: TextView? = null
    private var bottomTipsLayout: View? = null
    /**
     * Created in initListeners and null before then, which is why the callbacks and observers test
     * it before use.
     */
    private var adapter: OtherCompanionAdapter? = null

    /**
     * Left empty; the extras are read from the intent in initData instead.
     */
    override fun parseIntentExtras(extras: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_activity_other_companion_rank_list
    }

    /**
     * Absent string extras leave source and remoteId null, and the two flags default to false.
     * initListeners and bindViews branch on isHomeProfile and fromUserTopProfile, so these values
     * must be set before those run.
     */
    override fun initData() {
        intent?.apply {
            viewModel.source = getStringExtra("bundle_key_4_source")
            viewModel.remoteId = getStringExtra("bundle_key_4_user_id")
            viewModel.isHomeProfile = getBooleanExtra("bundle_key_4_home_profile", false)
            viewModel.fromUserTopProfile = getBooleanExtra("bundle_key_4_companion_from_user_top_profile", false)
        }
    }

    override fun initObservers() {
        // Shows the loading indicator while the view model reports a request in progress and hides
        // it once the flag turns false.
        viewModel.loadingState.loading.observe(this) { isLoading ->
            if (isLoading) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    override fun initListeners() {
        // Must run before the recyclerView lines below, because the lateinit view fields throw if
        // they are read before assignment.
        bindViews()
        registerObservers()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Computed once, on the first getItemOffsets call, as the gap between the list's
            // bottom edge and the tips layout's bottom edge in window coordinates. For example, a
            // list at y 200 with height 1000 ends at 1200, and a tips layout at y 1000 with height
            // 150 ends at 1150, so the offset is 50. A null tips layout counts as position 0 and
            // height 0. Any exception gives 0. Being lazy, it does not follow later layout
            // changes.
            private val bottomOffset by lazy {
                try {
                    val recyclerViewLoc = IntArray(2)
                    val bottomTipsLayoutLoc = IntArray(2)
                    recyclerView.getLocationInWindow(recyclerViewLoc)
                    bottomTipsLayout?.getLocationInWindow(bottomTipsLayoutLoc)
                    recyclerViewLoc[1] + recyclerView.measuredHeight - bottomTipsLayoutLoc[1] - (bottomTipsLayout?.measuredHeight ?: 0)
                } catch (e: Exception) {
                    0
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val adapter = parent.adapter as? OtherCompanionAdapter ?: return
                // Only the last row gets extra space, and only once load-more is off, meaning the
                // list is fully loaded. With the example above its bottom inset is 50 + 150 = 200,
                // so that row can scroll clear of the tips layout.
                if (!adapter.isLoadMoreEnabled() &&
                    parent.getChildAdapterPosition(view) == adapter.itemCount - 1
                ) {
                    outRect.bottom = bottomOffset + (bottomTipsLayout?.measuredHeight ?: 0)
                }
            }
        })
        adapter = OtherCompanionAdapter()
        // Rows can be selected only when the fromUserTopProfile flag from the intent is set.
        adapter?.setSelectable(viewModel.fromUserTopProfile)
        adapter?.setListener(object : OtherCompanionAdapter.OnCompanionActionListener {
            // Reads viewModel.pageIndex, which observeRank advances after every successful page,
            // so each call continues where the last page ended.
            override fun onLoadMore() {
                if (adapter != null) {
                    // Home-profile mode requests with hasGift 0 and a limit of 100. Otherwise it
                    // requests hasGift 1 with no limit. This must stay identical to the initial
                    // request in initView.
                    val hasGift = if (!viewModel.isHomeProfile) 1 else 0
                    val limit = if (viewModel.isHomeProfile) 100 else null
                    viewModel.getCompanionRank(
                        viewModel.pageIndex,
                        limit,
                        hasGift,
                        viewModel.remoteId,
                        viewModel.source
                    )
                }
            }

            override fun onItemClick(
                view: View,
                item: BaseProfileNoCompanionResponse.Profile
            ) {
                // Rows without a gotoAction do nothing on tap. Otherwise the visit is logged and
                // the action is handed to the goto helper service, if one is available.
                if (!TextUtils.isEmpty(item.gotoAction)) {
                    SoundEventLogger.INSTANCE.logUserProfileVisit("companylist")
                    ServiceManager.gotoHelperService?.gotoPage(
                        this@OtherCompanionRankListActivity,
                        item.gotoAction
                    )
                }
            }

            override fun onRelationClick(
                view: View,
                item: BaseProfileNoCompanionResponse.Profile
            ) {
                // Following or friend rows ask for confirmation before toggling, because the
                // toggle would remove the follow. Any other relation toggles at once with the same
                // arguments. The response is handled in observeFollowToggle.
                if ("follow" == item.relation || "friend" == item.relation) {
                    val activity = this@OtherCompanionRankListActivity
                    HAlertDialog.createWithMessageRes(
                        view.context,
                        R.string.bbc_relation_cancel_follow,
                        null
                    ) {
                        // A quick second tap on the confirm button is ignored, so only one toggle
                        // request is sent.
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@createWithMessageRes
                        activity.viewModel.followToggle(
                            item.userid,
                            ServiceManager.roomInfoService?.currentRoomId,
                            activity.viewModel.source,
                            ServiceManager.roomInfoService?.previousRoomId,
                            "companyList"
                        )
                    }.show()
                } else {
                    viewModel.followToggle(
                        item.userid,
                        ServiceManager.roomInfoService?.currentRoomId,
                        viewModel.source,
                        ServiceManager.roomInfoService?.previousRoomId,
                        "companyList"
                    )
                }
            }

            override fun onSeeClick(
                view: View,
                item: BaseProfileNoCompanionResponse.Profile
            ) {
                // Hands the tapped user's id back under "remoteId" with RESULT_OK and closes this
                // screen.
                val activity = Intent()
                activity.putExtra("remoteId", item.userid)
                this@OtherCompanionRankListActivity.setResult(RESULT_OK, activity)
                finish()
            }

            override fun onSelectionChanged(isSelectionEmpty: Boolean) {
                // Keeps the delete button enabled only while at least one row is selected, and
                // swaps its background to match, in the same way as setDeleteMode.
                deleteBtn?.isEnabled = !isSelectionEmpty
                deleteBtn?.background = if (isSelectionEmpty) {
                    resources.getDrawable(R.drawable.profile_other_companion_delete_btn_disable_bg)
                } else {
                    resources.getDrawable(R.drawable.profile_other_companion_delete_btn_bg)
                }
            }
        })
        recyclerView.adapter = adapter
        // Same hasGift and limit rule as onLoadMore. pageIndex is reset to 0 so the first request
        // starts at the beginning of the list.
        val hasGift = if (!viewModel.isHomeProfile) 1 else 0
        val limit = if (viewModel.isHomeProfile) 100 else null
        viewModel.pageIndex = 0
        viewModel.getCompanionRank(
            viewModel.pageIndex,
            limit,
            hasGift,
            viewModel.remoteId,
            viewModel.source
        )
    }

    private fun bindViews() {
        // Hides the base title container. This layout supplies its own back button, title and
        // right-side controls, looked up below.
        setTitleContainerVisible(false)
        titleTv = findViewById(R.id.tv_common_title_desc)
        rightTv = findViewById(R.id.tv_common_right)
        moreImageView = findViewById(R.id.iv_common_more)
        peibanImageView = findViewById(R.id.iv_common_peiban)
        peibanLayout = findViewById(R.id.ll_peiban_layout)
        recyclerView = findViewById(R.id.other_companion_list_recycler_view)
        topCountTipsTv = findViewById(R.id.other_companion_top_count_tips)
        bottomTipsTv = findViewById(R.id.other_companion_bottom_tips)
        emptyViewStub = findViewById(R.id.other_companion_empty_view_stub)
        deleteBtn = findViewById(R.id.other_companion_delete_btn)
        bottomTipsLayout = findViewById(R.id.other_companion_bottom_tips_layout)
        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // In edit mode the back button only leaves edit mode. Outside it, the screen closes.
            if (adapter?.editMode == true) {
                setDeleteMode(false)
            } else {
                finish()
            }
        }
        peibanImageView.setOnClickListener {
            // dialog is assigned further down only in home-profile mode, so this call has an
            // effect only in that mode.
            dialog?.show()
        }
        // The edit controls, the clear action, the delete button and the rule dialog are only
        // wired in home-profile mode. Otherwise the dialog stays null, and tapping the peiban icon
        // does nothing.
        if (viewModel.isHomeProfile) {
            // When the screen was opened from the user top profile, the peiban icon is hidden as
            // well.
            if (viewModel.fromUserTopProfile) {
                peibanImageView.visibility = View.GONE
            }
            bottomTipsTv.setText(R.string.profile_companion_rule_desc)
            moreImageView.visibility = View.VISIBLE
            moreImageView.setImageResource(R.drawable.profile_companion_title_more)
            moreImageView.setOnClickListener {
                setDeleteMode(true)
            }

            rightTv.setOnClickListener {
                // Asks for confirmation first. The clear result arrives in observeClearResult.
                HAlertDialog.createWithMessage(it.context, "确定要清空陪伴榜吗", null) {
                    viewModel.companionClear()
                }.show()

            }
            deleteBtn?.setOnClickListener {
                // A null or empty selection string sends no request. A successful removal is
                // handled in observeFriendList.
                val ids = adapter?.getSelectedIdsJson()
                if (!TextUtils.isEmpty(ids)) {
                    viewModel.companionRemove(ids!!)
                }
            }

            // The dialog's callback returns the current account's own id as "remoteId" with
            // RESULT_OK, then dismisses itself and closes the screen.
            dialog = PeibanRuleDialog(this, {
                val activity = Intent()
                activity.putExtra("remoteId", AccountHelper.getCurrentUserId())
                this@OtherCompanionRankListActivity.setResult(RESULT_OK, activity)
                dialog?.dismiss()
                finish()
            })
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)

        }
    }

    private fun observeRank() {
        // A null result, a result that is not ok, or a result with no data all end in a toast. The
        // server's em text is shown when present, otherwise a generic network-error message.
        viewModel.rankLiveData.observe(this) { rankByProfilesResult ->
            if (rankByProfilesResult != null && rankByProfilesResult.isOk && rankByProfilesResult.data != null) {
                // The first page replaces the whole list. Otherwise each result is
                // appended as the next page.
                if (viewModel.isFirstPage) {
                    titleTv.text = rankByProfilesResult.data!!.title_tips
                    titleTv.text = ""
                    adapter?.replaceProfiles(rankByProfilesResult.data!!.lists)
                } else {
                    adapter?.appendProfiles(rankByProfilesResult.data!!.lists)
                }
                // In home-profile mode the top tip changes only when spam_tips is non-empty;
                // otherwise the previous text stays. In the other mode it always shows the total,
                // formatted into the string resource.
                if (viewModel.isHomeProfile) {
                    if (!TextUtils.isEmpty(rankByProfilesResult.data!!.spam_tips)) {
                        topCountTipsTv.text = rankByProfilesResult.data!!.spam_tips
                    }
                } else {
                    val total = String.format(
                        DeviceInfo.getString2(R.string.profile_other_companion_total_remain_tips),
                        rankByProfilesResult.data!!.total
                    )
                    topCountTipsTv.text = total
                }
                // Load-more stays on while the server reports remain > 0. At 0 or below it is
                // switched off, and showEmptyTips runs. That call shows the empty view only if the
                // adapter holds no rows; otherwise it keeps the list visible.
                adapter?.setLoadMoreEnabled(rankByProfilesResult.data!!.remain > 0)
                if (rankByProfilesResult.data!!.remain <= 0) {
                    if (viewModel.isHomeProfile) {
                        showEmptyTips("去房间里交个朋友吧～")
                    } else {
                        showEmptyTips(rankByProfilesResult.data!!.empty_tips)
                    }
                }
                if (viewModel.isHomeProfile) {
                    // In home-profile mode each page request asks for a limit of 100, so the next
                    // offset moves forward by that same fixed step. For example, after the first
                    // page it goes from 0 to 100, whatever number of rows actually came back.
                    viewModel.pageIndex += 100
                } else if (adapter != null) {
                    // Outside home-profile mode, the next offset is the number of rows already in the
                    // adapter. For example, 20 rows loaded means the next request starts at 20.
                    viewModel.pageIndex = adapter!!.itemCount

                }
            } else {
                if (rankByProfilesResult != null && !TextUtils.isEmpty(rankByProfilesResult.em)) {
                    ToastUtil.showToast(rankByProfilesResult.em)
                } else {
                    ToastUtil.showToast("网络错误，请重试")
                }
            }
        }
    }

    /**
     * Reports false when the resulting relation is empty, "none" or "follower". Any other
     * non-empty relation, including "friend" and "follow", reports true, because a non-empty
     * relation can only come from non-null data.
     */
    private fun reportFollowToggle(response: VchatResponse<FollowToggleResponse>?) {
        var relation: String? = null
        if (response != null && response.data != null) {
            relation = response.data!!.relation
        }
        if (!TextUtils.isEmpty(relation)) {
            when (response?.data?.relation) {
                "friend",
                "follow" -> {
                    TopicTracker.trackFollowPosition(
                        response?.data != null,
                        "companyList"
                    )
                }
                "none",
                "follower" -> {
                    TopicTracker.trackFollowPosition(
                        false,
                        "companyList"
                    )
                }
                else -> TopicTracker.trackFollowPosition(response?.data != null, "companyList")
            }
        } else {
            TopicTracker.trackFollowPosition(
                false,
                "companyList"
            )
        }
    }

    private fun observeFollowToggle() {
        // On success the event is tracked and the row for viewModel.followTargetUserId gets the
        // relation the server returned. Failures show em or the generic network message.
        viewModel.followToggleLiveData.observe(this) { response ->
            if (response != null && response.isOk && response.data != null) {
                reportFollowToggle(response)
                adapter?.updateRelation(viewModel.followTargetUserId, response.data!!.relation)
            } else {
                if (response != null && !TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                } else {
                    ToastUtil.showToast("网络错误，请重试")
                }
            }
        }
    }

    private fun observeClearResult() {
        // On success the rows are dropped, edit mode is left and the empty view is shown.
        // ProfileTagList(true, null) then signals that the list was cleared. If the adapter is
        // null, the whole success branch is skipped.
        viewModel.companionClearLiveData.observe(this) { response ->
            if (response != null && response.isOk) {
                if (adapter != null) {
                    adapter?.clear()
                    setDeleteMode(false)
                    showEmptyTips("去房间里交个朋友吧～")
                    EventBusUtil.postEvent(ProfileTagList(true, null))
                }
            } else if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            } else {
                ToastUtil.showToast("网络错误，请重试")
            }
        }
    }

    private fun observeFriendList() {
        // On success the removed ids are read back from viewModel.removeIdsJson and those rows are
        // dropped. Edit mode is then left, and ProfileTagList(false, ids) carries the removed ids
        // to listeners. The empty view appears only if no rows remain.
        viewModel.companionRemoveLiveData.observe(this) { response ->
            if (response != null && response.isOk) {
                if (adapter != null && !TextUtils.isEmpty(viewModel.removeIdsJson)) {
                    val removeIds = mutableListOf<String>()
                    // removeIdsJson is expected to hold a JSON array of id strings, the same kind of value
                    // sent by removeCompanion. A string that is not a valid array makes JSONArray
                    // throw inside the observer.
                    val ids = JSONArray(viewModel.removeIdsJson)
                    for (i in 0 until ids.length()) {
                        val id = ids.getString(i)
                        removeIds.add(id)
                    }
                    adapter!!.removeProfiles(removeIds)
                    setDeleteMode(false)
                    showEmptyTips("去房间里交个朋友吧～")
                    EventBusUtil.postEvent(ProfileTagList(false, removeIds))
                }
            } else if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            } else {
                ToastUtil.showToast("网络错误，请重试")
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in emptyView and reused
     * on later calls. The stub is not used again after that.
     */
    private fun showEmptyTips(tips: String?) {
        // With at least one row, any empty view is hidden and the list is shown, so the tips text
        // is ignored.
        if (adapter != null && adapter!!.itemCount == 0) {
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate()
                emptyTipsTv = emptyView!!.findViewById(R.id.companion_empty_tips)
            }
            emptyTipsTv?.text = tips
            emptyView?.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            // With no rows there is nothing to edit, so the edit entry is hidden in home-profile mode.
            if (viewModel.isHomeProfile) {
                moreImageView.visibility = View.GONE
            }
        } else {
            emptyView?.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * First refreshes the delete button from the adapter's current selection, so it is disabled
     * again if the selection is empty when edit mode opens or closes. The rest toggles which
     * controls are visible: the delete button and clear action in edit mode, and the tips, count,
     * peiban area and edit entry outside it.
     */
    private fun setDeleteMode(isDelete: Boolean) {
        if (adapter != null) {
            val isEmpty: Boolean = adapter!!.isSelectionEmpty()
            deleteBtn?.isEnabled = !isEmpty
            deleteBtn?.background = if (isEmpty) {
                resources.getDrawable(R.drawable.profile_other_companion_delete_btn_disable_bg)
            } else {
                resources.getDrawable(R.drawable.profile_other_companion_delete_btn_bg)
            }
        }
        if (isDelete) {
            adapter?.editMode = true
            deleteBtn?.visibility = View.VISIBLE
            bottomTipsTv.visibility = View.GONE
            topCountTipsTv.visibility = View.GONE
            moreImageView.visibility = View.GONE
            rightTv.visibility = View.VISIBLE
            peibanLayout.visibility = View.GONE
        } else {
            adapter?.editMode = false
            deleteBtn?.visibility = View.GONE
            bottomTipsTv.visibility = View.VISIBLE
            topCountTipsTv.visibility = View.VISIBLE
            peibanLayout.visibility = View.VISIBLE
            moreImageView.visibility = View.VISIBLE
            rightTv.visibility = View.GONE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key in edit mode only leaves edit mode. super is skipped, so the activity stays
        // open. In all other cases the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter?.editMode == true) {
                setDeleteMode(false)
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun netDisconnect() {

    }

    /**
     * Created only in home-profile mode by bindViews. It stays null in every other mode.
     */
    private var dialog: PeibanRuleDialog? = null

    /**
     * Every observer is registered with this activity as the lifecycle owner. Results are
     * therefore delivered only while the activity is active and stop once it is destroyed.
     */
    private fun registerObservers() {
        observeRank()
        observeFriendList()
        observeClearResult()
        observeFollowToggle()
    }

}
