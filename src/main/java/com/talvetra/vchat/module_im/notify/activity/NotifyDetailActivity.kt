/*
 * Shows a paged list of notifications about new followers, and lets the user follow back, unfollow
 * or open a chat from each row. NotifyListPresenter delivers each page to onResult, which groups
 * the items into rows, then replaces or extends the adapter's list and keeps hasMore up to date.
 * Taps on a row go to OtherUserProfilePresenter.toggleFollowAt. Its answer comes back through
 * onFollowToggled, and profile events arrive through eventSubscriber; both patch the relation of
 * the matching row in place. When scrolling stops, visible rows whose user is in a room are
 * reported once each, and the room-status binder is bound, unbound and released along with the
 * activity lifecycle.
 */
package com.talvetra.vchat.module_im.notify.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.bb.common.presenter.OtherUserProfilePresenter
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.bb.common.view.CommonViewHook
import com.talvetra.vchat.bb.common.widget.ExposableItem
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.event.NotifyEvent
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao
import com.talvetra.vchat.module_im.notify.adapter.NotifyAdapter
import com.talvetra.vchat.module_im.notify.entity.NotifyItemInfo
import com.talvetra.vchat.module_im.notify.list.NotifyListCallback
import com.talvetra.vchat.module_im.notify.presenter.NotifyListPresenter
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.greenrobot.greendao.database.Database

class NotifyDetailActivity : BaseUIActivity(), CommonViewHook, NotifyListCallback {

    private var notifyPresenter: NotifyListPresenter? = null
    private var profilePresenter: OtherUserProfilePresenter? = null
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private var emptyView: View? = null
    private var spamTipsStub: ViewStub? = null
    private lateinit var mAdapter: NotifyAdapter
    /**
     * Set by the first onResult; the posted check in initEvent turns on the refresh spinner only
     * while this is still false.
     */
    private var loaded = false
    /**
     * Once the user closes the spam tips, they stay hidden until this activity is destroyed,
     * whatever later pages contain.
     */
    private var spamTipsDismissed = false
    private var spamTipsView: LinearLayout? = null
    private var scrollHelper: RoomStatusRecyclerBinder<NotifyAdapter>? = null
    /**
     * Comes from data.remain on each successful page; while it is false, reaching the end of the
     * list sends no further request.
     */
    private var hasMore: Boolean = true

    /**
     * Keeps the relation on follow rows in step with profile changes made elsewhere, so a row
     * shows the new follow state without a reload.
     */
    private val eventSubscriber = object : FollowEventListener() {
        override fun onEventMainThread(event: OtherUserProfileEvent) {
            val profileBean = event.profileBean
            if (TextUtils.isEmpty(profileBean.userid)) {
                return
            }

            val relation = profileBean.relation
            if (TextUtils.isEmpty(relation)) {
                // An empty relation is stored as "none" before it is copied to rows, so
                // onItemClick takes its default follow branch for that user.
                profileBean.relation = "none"
            }

            // The counter advances for every row, headers included, so it stays equal to the
            // adapter position passed to notifyItemChanged.
            var position = 0
            mAdapter.getDataList().forEach { item ->
                if (item.item?.theme == "user_follow") {
                    val user = item.item?.user
                    if (user?.userid == profileBean.userid) {
                        item.item?.user?.relation = profileBean.relation
                        mAdapter.notifyItemChanged(position)
                    }
                }
                position++
            }
        }

    }

    /**
     * An empty holder that is handed to bindAdapter for the room behaviour service.
     */
    private val roomListener = object : RecyclerAdapterHolder<NotifyAdapter> {}

    /**
     * Registers the event subscriber and attaches both presenters; initEvent starts requests
     * through these presenters, so they must exist before it runs.
     */
    override fun initData() {
        eventSubscriber.register()
        notifyPresenter = NotifyListPresenter().apply {
            attachView(this@NotifyDetailActivity)
        }
        profilePresenter = OtherUserProfilePresenter().apply {
            attachView(this@NotifyDetailActivity)
        }
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_notify_detail
    }

    override fun initEvent() {
        mSwipeRefreshLayout = findViewById(R.id.notify_swipe_refresh_layout)
        mRecyclerView = findViewById(R.id.notify_data_recycler_view)
        emptyView = findViewById(R.id.tv_no_data)
        spamTipsStub = findViewById(R.id.spam_tips_layout_view_stub)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = NotifyAdapter()
        // Pages by cursor: the createtime of the last row in the list becomes the start point of
        // the next request, while a null start loads the first page.
        mAdapter.setLoadMoreListener(object : NotifyAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (hasMore) {
                    val dataList = mAdapter.getDataList()
                    val itemInfo = dataList[dataList.size - 1]
                    // If the last row is a header with no item, no request is made.
                    itemInfo.item?.let {
                        notifyPresenter?.requestNotifyList(it.createtime)
                    }
                }
            }
        })
        mAdapter.setItemListener(object : NotifyAdapter.OnItemActionListener {
            override fun onItemClick(view: View, item: NotifyItemInfo, position: Int) {
                // A missing user or relation counts as "none", so the row falls through to the
                // direct follow request.
                val relation = if (item.item?.user?.relation == null) "none" else item.item!!.user.relation
                when (relation) {
                    "friend" -> {
                        // Opens a chat with a mutual friend, passing the user's fields in the
                        // bundle and using empty strings or 0 when a field is absent.
                        val bundle = Bundle()
                        bundle.putString("bundle_key_4_user_id", item.item?.user?.userid ?: "")
                        bundle.putString("bundle_key_4_user_portrait_url", item.item?.user?.avatar ?: "")
                        bundle.putString("bundle_key_4_user_sign", item.item?.user?.sign ?: "")
                        bundle.putString("bundle_key_4_relation", item.item?.user?.relation ?: "")
                        bundle.putString("bundle_key_4_gender", item.item?.user?.sex ?: "")
                        bundle.putInt("bundle_key_4_offical", item.item?.user?.offical ?: 0)
                        bundle.putString("bundle_key_4_source", "native_session")
                        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation()
                        return
                    }
                    "follow" -> {
                        // An existing follow is only toggled after the user confirms in this
                        // dialog.
                        HAlertDialog.createWithMessageRes(
                            view.context,
                            R.string.bbc_relation_cancel_follow,
                            null,
                            View.OnClickListener { cl ->
                                if (!DoubleClickInterceptor.isNoDoubleClick(cl)) {
                                    return@OnClickListener
                                }
                                val followToggleRequest = FollowToggleRequest()
                                followToggleRequest.remoteid = item.item?.user?.userid
                                followToggleRequest.age = (item.item?.user?.age ?: 0).toString()
                                followToggleRequest.constellation = item.item?.user?.constellation
                                followToggleRequest.region = item.item?.user?.city?.name
                                followToggleRequest.gender = item.item?.user?.sex
                                followToggleRequest.scene = "msg"
                                followToggleRequest.type = 2
                                followToggleRequest.source = "native_session"
                                followToggleRequest.scene = followToggleRequest.source
                                followToggleRequest.scenePosition = "notice"
                                // The row position travels with the request; onFollowToggled uses
                                // the itemPosition in the response to decide which row to update.
                                profilePresenter?.toggleFollowAt(followToggleRequest, position)
                            }).show()
                    }
                    else -> {
                        // Same request as the confirmed branch, but it is sent at once, because
                        // starting a follow needs no confirmation.
                        val followToggleRequest = FollowToggleRequest()
                        followToggleRequest.remoteid = item.item?.user?.userid
                        followToggleRequest.age = (item.item?.user?.age ?: 0).toString()
                        followToggleRequest.constellation = item.item?.user?.constellation
                        followToggleRequest.region = item.item?.user?.city?.name
                        followToggleRequest.gender = item.item?.user?.sex
                        followToggleRequest.scene = "msg"
                        followToggleRequest.type = 2
                        followToggleRequest.source = "native_session"
                        followToggleRequest.scenePosition = "notice"
                        followToggleRequest.scene = followToggleRequest.source
                        profilePresenter?.toggleFollowAt(followToggleRequest, position)
                    }
                }
            }

            override fun onGotoClick(view: View, gotoAction: String) {
                GotoHelper2.jumpTo(view.context, gotoAction)
            }

            override fun onAvatarGotoClick(view: View, gotoAction: String) {
                SoundEventLogger.INSTANCE.logUserProfileVisit("notification")
                GotoHelper2.jumpTo(view.context, gotoAction)
            }
        })
        // The adapter must be set on the RecyclerView before bindAdapter receives both of them.
        mRecyclerView.adapter = mAdapter
        scrollHelper = ServiceManager.roomBehaveService?.bindAdapter(mRecyclerView, mAdapter, roomListener)
        showCommonTitleDesc("最新关注")
        showCommonTitleBottomLine(true)
        // A pull to refresh asks for the first page again (null cursor) and binds the room-status
        // helper again.
        mSwipeRefreshLayout.setOnRefreshListener {
            notifyPresenter?.requestNotifyList(null)
            scrollHelper?.bind()
        }
        notifyPresenter?.requestNotifyList(null)
        scrollHelper?.bind()
        // Posted so that the check runs after the layout pass; if a fast result has already set
        // loaded, the spinner is not turned on.
        mSwipeRefreshLayout.post {
            if (!loaded) {
                mSwipeRefreshLayout.isRefreshing = true
            }
        }
        // Exposure is reported only when scrolling comes to rest, not on every scroll frame.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleFollowItems(recyclerView)
                }
            }
        })
    }

    /**
     * A ViewStub can be inflated only once, so the stub is inflated on the first call and later
     * calls just make the kept view visible again. The text is set only at that first inflation.
     */
    private fun showSpamTips(text: String) {
        if (this@NotifyDetailActivity.spamTipsDismissed) {
            return
        }
        if (this@NotifyDetailActivity.spamTipsView == null) {
            this@NotifyDetailActivity.spamTipsView = this@NotifyDetailActivity.spamTipsStub?.inflate() as? LinearLayout
            this@NotifyDetailActivity.spamTipsView?.let {
                it.findViewById<View>(R.id.spam_tips_close)?.setOnClickListener { view ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return@setOnClickListener
                    }
                    spamTipsDismissed = true
                    spamTipsView?.setVisibility(View.GONE)
                }
            }
            this@NotifyDetailActivity.spamTipsView?.let {
                val textView: TextView? = it.findViewById(R.id.spam_text)
                textView?.text = text
            }
        }
        this@NotifyDetailActivity.spamTipsView?.visibility = View.VISIBLE
    }

    /**
     * Turns one page of results into rows. When success is true, the new and earlier items each
     * get a header row of type 0 (only when that group is non-empty), and the result replaces the
     * list. Example: 2 items of type "new" and 3 others give 7 rows: header, 2 items, header, 3
     * items. When success is false, the items are appended without headers. Errors only stop the
     * spinner and show the server message, if there is one.
     */
    override fun onResult(
        success: Boolean,
        response: VchatResponse<NotifyListDataResponse?>?
    ) {
        // Set before anything else, so the posted spinner check in initEvent sees it even when the
        // response is an error.
        loaded = true
        mSwipeRefreshLayout.isRefreshing = false

        if (response == null || !response.isOk || response.data == null) {
            if (response != null && !response.isOk) {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        } else {
            val data = response.data!!
            val dataList = ArrayList<NotifyItemInfo>()
            val newItems = ArrayList<NotifyItemInfo>()
            val moreItems = ArrayList<NotifyItemInfo>()
            if (!TextUtils.isEmpty(data.spamTips)) {
                showSpamTips(data.spamTips ?: "")
            }
            for (item in data.lists) {
                // Null entries in the server list are dropped rather than turned into rows.
                if (item == null) {
                    continue
                }
                if ("new" == item.type) {
                    newItems.add(NotifyItemInfo(1, null, item))
                } else {
                    moreItems.add(NotifyItemInfo(1, null, item))
                }
            }
            if (success) {
                if (newItems.size > 0) {
                    dataList.add(NotifyItemInfo(0, "新通知", null))
                    dataList.addAll(newItems)
                }
                if (moreItems.size > 0) {
                    dataList.add(NotifyItemInfo(0, "更早", null))
                    dataList.addAll(moreItems)
                }
            } else {
                if (newItems.size > 0) {
                    dataList.addAll(newItems)
                }
                if (moreItems.size > 0) {
                    dataList.addAll(moreItems)
                }
            }
            if (success) {
                mAdapter.replaceData(dataList)
                // Only a replacing page marks every stored notification as read.
                markNotifyRead()
                // Posted so that the exposure check runs after the RecyclerView has laid out the
                // new rows.
                mRecyclerView.post {
                    reportVisibleFollowItems(mRecyclerView)
                }
            } else {
                mAdapter.appendData(dataList)
            }
            hasMore = data.remain > 0
        }
        // Runs for errors as well, so a failed first load with no rows shows the empty view.
        if (mAdapter.getDataList().isNotEmpty()) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    // Reports followed users shown as in a room among fully visible rows not yet exposed
    private fun reportVisibleFollowItems(view: RecyclerView?) {
        // Positions come from the layout manager, but each child is checked by its own adapter
        // position. A child with no position (-1) is always below first and is skipped.
        if (view == null) return
        val lm = view.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        if (last < first || first < 0) {
            return
        }
        val list = ArrayList<UserInRoomStatusBean>()
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            val pos = view.getChildAdapterPosition(child)
            if (pos < first || pos > last || child !is ExposableItem) {
                continue
            }
            if (child.isExposed()) {
                continue
            }
            // Guards against a child whose adapter position is past the end of the current data
            // list.
            if (pos >= mAdapter.itemCount) {
                continue
            }
            val item = mAdapter.getDataList()[pos]
            // Header rows (type 0) and rows without a user id are never reported.
            if (TextUtils.isEmpty(item.item?.user?.userid) || item.type != 1) {
                continue
            }
            if (item.item?.inRoom == true) {
                FollowUsersTracker.INSTANCE.reportFollowUsersShow(item.item?.user?.userid, "1", "message_latest_follow", null)
                list.add(UserInRoomStatusBean(item.item?.user?.userid, "1", "message_latest_follow", null))
                // Marking the child exposed keeps the same row from being reported again on later
                // idle scrolls.
                child.markExposed()
            }
        }
        // Called even when the list is empty.
        UserInRoomStatusUtils.checkUserInRoomStatusList(list)
    }

    /**
     * Sets the read flag from 0 to 1 on every row of the notification table. It then posts a
     * NotifyEvent and refreshes the unread count, so that other screens update their badges. If no
     * database is available, nothing happens and no event is sent.
     */
    private fun markNotifyRead() {
        val database: Database? = DatabaseManager.getDatabase()
        if (database != null) {
            val sb = StringBuilder()
            sb.append("update ")
            sb.append("NOTIFY_MESSAGE")
            sb.append(" set ")
            sb.append(NotifyMessageTableDao.Properties.IsRead.columnName)
            sb.append("=")
            sb.append("1")
            sb.append(" where ")
            sb.append(NotifyMessageTableDao.Properties.IsRead.columnName)
            sb.append("=")
            sb.append("0")
            database.execSQL(sb.toString())
            EventBusUtil.postEvent(NotifyEvent(null))
            VchatMessageCache.sendUnreadCountMessage()
        }
    }

    /**
     * On success, only the relation of the row at the returned itemPosition is updated. A position
     * at or beyond the current list size is ignored, for example when the list was refreshed to
     * something shorter in the meantime.
     */
    override fun onFollowToggled(
        type: String?,
        response: VchatResponse<FollowToggleResponse>?
    ) {
        if (response == null || !response.isOk || response.data == null) {
            if (response != null) {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        } else {
            val itemPosition = response.data!!.itemPosition
            if (itemPosition < mAdapter.getDataList().size) {
                val itemInfo = mAdapter.getDataList()[itemPosition]
                val user = itemInfo.item?.user
                user?.relation = response.data!!.relation
                mAdapter.notifyItemChanged(itemPosition)
            }
        }
    }

    fun getContext(): Context {
        return this
    }

    fun onPageClose() {
        finish()
    }

    override fun initBundleParms(bundle: Bundle?) {}

    /**
     * Detaches the presenters and unregisters the subscriber, so that late network results or
     * events do not reach this destroyed screen; the room-status helper is then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        notifyPresenter?.detachView()
        notifyPresenter = null
        profilePresenter?.detachView()
        profilePresenter = null
        eventSubscriber.unregister()
        scrollHelper?.release()
    }

    override fun hideLoading() {}

    override fun netDisconnect() {}

    override fun onLoginEvent() {}

    override fun showLoading() {}

    override fun onProfileLoaded(
        type: String?,
        newUserBean: OtherProfileResponse?
    ) {}

    override fun onProfileRefreshed(
        type: String?,
        otherUserProfileBean: OtherProfileResponse?
    ) {}

    override fun onFollowResult(
        type: String?,
        needRequest: Boolean,
        userId: String?
    ) {}

    fun showToast(msg: String) {}

    override fun onRequestError() {}

    override fun onProfileLoadFailed(
        type: String?,
        response: VchatResponse<OtherProfileResponse>?
    ) {}

    /**
     * Unbinds the room-status helper while the screen is not in the foreground; onResume refreshes
     * it again.
     */
    override fun onPause() {
        super.onPause()
        scrollHelper?.unbind()
    }

    override fun onResume() {
        super.onResume()
        // Records this screen as the page source each time it comes to the front; finish reports
        // leaving the same page id.
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(16))
        scrollHelper?.refresh()
    }

    override fun finish() {
        super.finish()
        PageSourceTracker.onPageExit(16)
    }
}
