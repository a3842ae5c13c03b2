/*
 * Shows the list of movies already ordered in the current room and lets the user remove one after
 * confirming. RoomMovieOrderListPresenter does the requests: it is created and attached in
 * initData, detached in onDestroy, and reports back through onMenuLoaded and onMenuActionDone.
 * Every reload goes through loadOrderMenus: the first one in initEvents, pull-to-refresh,
 * refreshData and room-switch events. The atomic loading flag lets only one list request run at a
 * time.
 */
package com.talvetra.vchat.module_room.movie.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.ListSpacingDecoration
import com.talvetra.vchat.module_room.adapter.MovieOrderAdapter
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAV
import com.talvetra.vchat.module_room.presenter.RoomMovieOrderListPresenter
import com.talvetra.vchat.module_room.view.KtvMenuView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 点歌界面的已点歌曲列表
 */
class MovieOrderListFragment : BaseFragment(), KtvMenuView {

    private var backIv: ImageView? = null
    private var backBtn: TextView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var orderRecyclerView: RecyclerView? = null
    private var menuCallback: MovieMenuFragment.Callback? = null
    private var presenter: RoomMovieOrderListPresenter? = null
    private var adapter: MovieOrderAdapter? = null
    private var deleteDialog: HAlertDialog? = null
    /**
     * Set to true by loadOrderMenus just before a request and cleared only at the end of
     * onMenuLoaded, so reload requests made in between are dropped.
     */
    private val loading = AtomicBoolean(false)

    fun setCallback(callback: MovieMenuFragment.Callback?) {
        this.menuCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscriber is registered through lifeHolder, so a room switch reloads the list for
        // the new room id.
        lifeHolder.addRegistrable(eventSubscriber)
    }

    override fun initArguments(arguments: Bundle?) = Unit

    override fun initData() {
        val presenter = RoomMovieOrderListPresenter()
        this@MovieOrderListFragment.presenter = presenter
        // Attaching this view lets the presenter deliver its results to onMenuLoaded and
        // onMenuActionDone.
        presenter.attachView(this@MovieOrderListFragment)
    }

    override fun getLayoutId() = R.layout.dialog_movie_order_list_layout

    override fun initEvents() {
        backIv = contentView?.findViewById(R.id.movieOrderListBackIv)
        backBtn = contentView?.findViewById(R.id.addMovieBackBtn)
        refreshLayout = contentView?.findViewById(R.id.movieOrderSwipeRefreshLayout)
        orderRecyclerView = contentView?.findViewById(R.id.movieOrderListRv)

        // Closes the whole menu, and the interceptor ignores quick repeat taps.
        backIv?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            menuCallback?.closeMenu()
        }

        // Brings back the recommend list first, then removes this list.
        backBtn?.setOnClickListener {
            menuCallback?.showRecommendList()
            menuCallback?.removeOrderList()
        }

        refreshLayout?.setOnRefreshListener { loadOrderMenus() }//刷新已点列表

        orderRecyclerView?.layoutManager = LinearLayoutManager(context)

        // Removes decorations from the last index down, so a count of 2 removes index 1, then
        // index 0, leaving exactly one spacing decoration after the add below even if this runs
        // again.
        while ((orderRecyclerView?.itemDecorationCount ?: 0) > 0) {
            orderRecyclerView?.removeItemDecorationAt((orderRecyclerView?.itemDecorationCount ?: 0) - 1)
        }
        orderRecyclerView?.addItemDecoration(ListSpacingDecoration())

        adapter = MovieOrderAdapter()
        adapter?.loadMoreEnabled = false//关闭加载更多功能
        adapter?.setListener(object : MovieOrderAdapter.OnMovieOrderListener {
            override fun onDeleteClick(view: View) {
            }

            override fun onItemClick(view: View) {
                // The tapped item's tag must hold a SongMenu, or the cast throws. The confirm
                // button sends submitOrder with the current room id and the menu id, or an empty
                // string when menuid is null.
                val menu = view.tag as KTVResponse.SongMenu
                deleteDialog = HAlertDialog.createWithMessageRes(requireContext(), R.string.msg_alert_menu_delete, null) { v: View ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@createWithMessageRes
                    }
                    presenter?.submitOrder(RoomStateManager.getInstance().roomIdOrEmpty, menu.menuid ?: "")
                }
                // Handing the dialog to lifeHolder ties it to this fragment's lifecycle.
                lifeHolder.addDialog(deleteDialog)
                deleteDialog?.show()
            }
        })
        orderRecyclerView?.adapter = adapter

        // This runs after layout, by which time loadOrderMenus below has set the flag, so the
        // spinner shows for the first load unless the result has already come back.
        refreshLayout?.post {
            if (loading.get()) {
                refreshLayout?.isRefreshing = true
            }
        }
        loadOrderMenus()//加载已点列表
    }

    /**
     * 加载点单列表
     */
    private fun loadOrderMenus() {
        // Only the caller that flips the flag from false to true sends a request, so a
        // pull-to-refresh during the first load is ignored.
        if (loading.compareAndSet(false, true)) {
            presenter?.loadOrderList(RoomStateManager.getInstance().roomIdOrEmpty)
        }
    }

    override fun refreshData() {
        loadOrderMenus()//刷新已点单列表
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onMenuLoaded(result: VchatResponse<KTVResponse.KTVMenuList>?) {
        // The spinner stops on every outcome. Errors show the server message if it has one, or a
        // generic network-error toast otherwise.
        refreshLayout?.isRefreshing = false
        if (result != null && result.isOk) {
            adapter?.setSongMenus(result.data.lists)
        } else if (result != null && !TextUtils.isEmpty(result.em)) {
            ToastUtil.showToast(result.em)
        } else {
            ToastUtil.showToast("网络错误，请重试")
        }
        // Clearing the flag last lets the next refresh start a new load.
        loading.set(false)
    }

    override fun onMenuActionDone(action: String?, result: VchatResponse<Any>?) {
        // Only failures are reported, and a successful action shows nothing and does not reload
        // the list here.
        if (result == null || !result.isOk) {
            if (result != null && !TextUtils.isEmpty(result.em)) {
                ToastUtil.showToast(result.em)
            } else {
                ToastUtil.showToast("网络错误，请重试")
            }
        }
    }

    override fun getContext(): Context {
        // When the fragment is not attached to an activity, the application context is used
        // instead.
        return activity ?: AppEnvironment.context
    }

    override fun showLoading() = Unit

    override fun onLoadingFinished() = Unit
    override fun onRequestFailed() = Unit

    override fun showError(msg: String?) = Unit

    private val eventSubscriber = object : RoomEventSubscriberAV<RoomSwitchEvent>() {
        override fun onEventMainThread(roomSwitchEvent: RoomSwitchEvent?) {
            // A room switch reloads the list for the new room's id.
            refreshData()
        }
    }

    companion object
}
