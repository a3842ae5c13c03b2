/*
 * Shows the user's friends in a paged XRecyclerView, requesting pages of 50 through
 * FriendsListViewModel and rendering each result delivered to friendsListLiveData. Paging state
 * lives in offset. It is reset to 0 on refresh and advanced by pageSize after each result, so the
 * observer can tell a first page, whose rows replace the list, from later pages, whose rows are
 * appended. Row taps open a profile or a target page, the chat button opens a chat screen through
 * ARouter, and a spam notice can be shown from a ViewStub until the user closes it. When scrolling
 * stops, fully visible friends who are in a room are reported, and a room-status binder follows
 * the fragment's pause, resume and destroy calls.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean
import com.talvetra.vchat.bb.common.widget.ExposableItem
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity
import com.talvetra.vchat.module_profile.view.adapter.FollowerAdapter2
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration
import com.talvetra.vchat.module_profile.viewmodel.FriendsListViewModel
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList

class FriendsFragment : RelationBaseFragment(), ItemClickListener<FollowerEntity>, FollowerAdapter2.FollowClickListener {

    private var recyclerView: XRecyclerView? = null
    private var emptyView: TextView? = null
    private var spamTipsStub: ViewStub? = null
    private var spamTipsLayout: LinearLayout? = null
    /**
     * Set when the user closes the spam notice; showSpamTips returns early while it is true, and
     * both refresh paths and initObservers clear it.
     */
    private var spamTipsDismissed = false
    private var adapter: FollowerAdapter2? = null

    /**
     * Index of the next page to request; it is 0 only until the first result of a load cycle
     * arrives, which is how the observer decides to replace rather than append rows.
     */
    private var offset = 0
    /**
     * Rows requested per call; offset advances by this amount after every non-null result, even
     * when the page held fewer rows.
     */
    private var pageSize = 50
    /**
     * Created lazily on first access and scoped to this fragment, so every call here shares one
     * model and its LiveData.
     */
    private val viewModel: FriendsListViewModel by lazy { ViewModelProviders.of(this).get(FriendsListViewModel::class.java) }

    override fun onItemClick(itemView: View?, position: Int, data: FollowerEntity?) {
        handleItemClick(itemView, position, data)
    }

    override fun onItemLongClick(itemView: View?, position: Int, data: FollowerEntity?) {
        onItemLongClickAction(itemView, position, data)
    }

    fun onItemLongClickAction(itemView: View?, position: Int, data: FollowerEntity?) {

    }

    /**
     * Logs the profile visit first. If the entry has no gotoAction, the friend's profile is
     * opened; otherwise gotoAction is handed to the helper service, and the call is skipped when
     * that service is null.
     */
    fun handleItemClick(itemView: View?, position: Int, data: FollowerEntity?) {
        data ?: return

        //******** 数据收集：联系人tab 点击联系人资料 ********
        SoundEventLogger.INSTANCE.logUserProfileVisit("contactlist")
        //******** 数据收集：联系人tab 点击联系人资料 ********

        if (data.gotoAction.isNullOrEmpty()) {
            // The profile is opened with the entry at position - 1 in the adapter's own list
            // rather than with data, and the cast expects followers to be an ArrayList.
            val followerEntities = adapter?.followers as ArrayList<FollowerEntity>
            OtherProfileFeedActivity.launchWithFollower(activity, followerEntities[position - 1], "native_user")
        } else {
            com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService?.gotoPage(activity, data.gotoAction)
        }
    }

    /**
     * Despite the name, this opens the chat screen. An item with is_spam == 1 gets a toast and
     * stops. Otherwise the friend's fields are packed into a Bundle and sent through ARouter. A
     * null item is not treated as spam and yields null strings and offical 0.
     */
    override fun onFollowClick(position: Int, item: FollowerEntity?) {
        val spamStatus = item?.is_spam == 1
        if (spamStatus) {
            ToastUtil.show("对方账号已封禁")
            return
        }

        val bundle = Bundle().apply {
            putString("bundle_key_4_user_id", item?.userid)
            putString("bundle_key_4_user_nick_name", item?.psName)
            putString("bundle_key_4_user_portrait_url", item?.avatar)
            putString("bundle_key_4_user_sign", item?.sign)
            putString("bundle_key_4_relation", item?.relation)
            putString("bundle_key_4_gender", item?.sex)
            putInt("bundle_key_4_offical", item?.offical?: 0)
            putString("bundle_key_4_source", "native_user")
        }

        ARouter.getInstance().build("/im_module/chat").with(bundle).navigation()
    }

    /**
     * Restarts paging from the first page and rebinds the room-status helper, but does nothing
     * while the fragment has no context; this is the only place dataLoaded becomes true.
     */
    override fun onRefresh() {
        if (context != null) {
            offset = 0
            spamTipsDismissed = false
            viewModel.getFriendLists(offset, pageSize)
            dataLoaded = true
            roomBehaveHelper?.bind()
        }
    }

    /**
     * Mirrors the model's loading flag onto the base class's loading indicator.
     */
    override fun refreshList() {
        viewModel.loadingState.loading.observe(this@FriendsFragment, {
            if (it) {
                this.showLoading()
            } else {
                this.hideLoading()
            }
        })
    }

    /**
     * Handles every page result. With a result, rows are replaced when offset is 0 and appended
     * otherwise, and offset is advanced only afterwards, so that check must stay before the
     * increment. Example: a first page of 6 rows with remain 3 sets offset to 50, and because
     * there are fewer than 10 rows it immediately requests the page at 50. With remain 0,
     * load-more ends instead. A null result shows the empty view and ends load-more.
     */
    override fun initObservers() {
        spamTipsDismissed = false
        viewModel.friendsListLiveData.observe(this@FriendsFragment, {
            recyclerView?.refreshComplete()
            if (it != null) {
                adapter?.setData(offset == 0, it.lists)
                if (reportPending && offset == 0) {
                    // Posted so exposure is measured after the new rows are laid out, when the
                    // layout manager's visible positions include them.
                    recyclerView?.post {
                        recyclerView?.let { it1 -> reportExposure(it1) }
                    }
                }

                emptyView?.visibility = if (adapter?.itemCount == 0) View.VISIBLE else View.GONE

                // Tips are shown only when the result carries non-empty text; a result without
                // text does not hide a notice already shown.
                if (!it.spamTips.isNullOrEmpty()) {
                    it?.spamTips?.let { text -> showSpamTips(text?: "") }
                }
                offset += pageSize
                if (it.remain <= 0) {
                    recyclerView?.loadMoreComplete()
                } else {
                    if ((adapter?.itemCount ?: 0) < 10) {
                        viewModel.getFriendLists(offset, pageSize)
                    }
                }

                // Hides the footer for an empty list so only the empty view shows.
                if (adapter?.itemCount == 0) {
                    recyclerView?.setFooterViewVisible(false)
                }
            } else {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.loadMoreComplete()
                if (adapter != null && adapter?.itemCount == 0) {
                    recyclerView?.setFooterViewVisible(false)
                }
            }
        })
    }

    override fun observeViewModel() {
    }

    override fun getLayoutId() = R.layout.profile_fragment_friend

    private var dataLoaded = false

    /** The first page's rows are reported as shown once they are laid out. */
    private var reportPending = true
    /**
     * True only once onRefresh has run with a context; the initial request in initViews does not
     * set it.
     */
    override fun isLoaded() = dataLoaded

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        recyclerView = rootView?.findViewById(R.id.xrv_friends_list)
        emptyView = rootView?.findViewById(R.id.tv_no_data)
        spamTipsStub = rootView?.findViewById(R.id.spam_tips_layout_view_stub)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // Drops any decorations already on the view, so running initViews again leaves a
            // single TopSpaceItemDecoration instead of stacking spacing.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(itemDecorationCount - 1)
            }
            addItemDecoration(TopSpaceItemDecoration())
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(true)
            setLoadingMoreProgressStyle(-1)
            this@FriendsFragment.adapter = FollowerAdapter2(this@FriendsFragment, 2).apply {
                setListener(this@FriendsFragment)
                setShowChatButton(true)
            }
            setAdapter(this@FriendsFragment.adapter)
            // onLoadMore requests the page at the current offset, which the observer advanced
            // after the previous result. onRefresh repeats the reset done in the fragment's
            // onRefresh but leaves dataLoaded untouched.
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    offset = 0
                    spamTipsDismissed = false
                    viewModel.getFriendLists(offset, pageSize)
                    roomBehaveHelper?.bind()
                }

                override fun onLoadMore() {
                    viewModel.getFriendLists(offset, pageSize)
                }

            })
        }

        //******** 数据收集 ********
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Exposure is checked only when scrolling settles, not while the list is moving.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure(recyclerView)
                }
            }
        })
        //******** 数据收集 ********

        viewModel.getFriendLists(offset, pageSize)

        // The binder is null when roomBehaveService is absent, and every later call on it is then
        // skipped.
        roomBehaveHelper = ServiceManager.roomBehaveService?.bindAdapter(recyclerView, adapter, adapterCallback)
    }

    /**
     * Reports in-room friends among rows that are completely visible. first is -1
     * (RecyclerView.NO_POSITION) when no row is fully shown, and that case returns early. Example:
     * with first 2 and last 5, only attached children at adapter positions 2 to 5 are checked.
     * Each qualifying row is reported, queued for the room-status check and marked exposed, so the
     * next idle scroll skips it. The status check runs even when the list is empty.
     */
    private fun reportExposure(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        if (last < first || first < 0) return
        val checkList = ArrayList<UserInRoomStatusBean>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position in first..last) {
                if (child is ExposableItem) {
                    if (!child.isExposed()) {
                        // Keeps the direct lookup in followers within the adapter's row count.
                        if (position < (adapter?.itemCount ?: 0)) {
                            val user = (adapter?.followers?.get(position))
                            if (!TextUtils.isEmpty(user?.userid) && user != null && user.inRoom) {
                                FollowUsersTracker.INSTANCE.reportFollowUsersShow(user.userid, "1", "message_contacts_friends", null)
                                checkList.add(UserInRoomStatusBean(user.userid, "1", "message_contacts_friends", null))
                                child.markExposed()
                            }
                        }
                    }
                }
            }
        }

        UserInRoomStatusUtils.checkUserInRoomStatusList(checkList)
    }

    /**
     * A ViewStub can be inflated only once, so the layout is inflated on the first call and reused
     * afterwards. The text is written only at that point; later calls just make the existing
     * notice visible again. Closing it sets spamTipsDismissed, and DoubleClickInterceptor filters
     * out repeated taps.
     */
    private fun showSpamTips(text: String) {
        if (spamTipsDismissed) return
        if (spamTipsLayout == null) {
            spamTipsLayout = spamTipsStub?.inflate() as? LinearLayout
            spamTipsLayout?.findViewById<View?>(R.id.spam_tips_close)?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                spamTipsDismissed = true
                spamTipsLayout?.setVisibility(View.GONE)
            }
            spamTipsLayout?.findViewById<TextView>(R.id.spam_text)?.text = text
        }
        spamTipsLayout?.setVisibility(View.VISIBLE)
    }

    /**
     * Assigned in initViews and rebound by both refresh paths.
     */
    private var roomBehaveHelper: RoomStatusRecyclerBinder<FollowerAdapter2>? = null
    private val adapterCallback = object : RecyclerAdapterHolder<FollowerAdapter2> {
    }

    /**
     * The binder is unbound on pause, refreshed on resume and released on destroy, each after the
     * base class's own handling.
     */
    override fun onPause() {
        super.onPause()
        roomBehaveHelper?.unbind()
    }

    override fun onResume() {
        super.onResume()
        roomBehaveHelper?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        roomBehaveHelper?.release()
    }
}
