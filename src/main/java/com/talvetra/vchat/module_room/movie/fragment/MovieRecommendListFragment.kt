/*
 * Shows a paged list of recommended videos for the current room, lets the user request one after a
 * confirmation dialog, and shows a header with how many items are already selected. The fragment
 * is the view for RoomMovieMenuPresenter: onCreate creates and attaches the presenter, initEvents
 * wires the views and adapter and asks for the first page, and the presenter answers through
 * onSongListLoaded and onSongDemanded. The loading flag is shared by pull-to-refresh and
 * load-more, so at most one list request is pending at a time. Room switch events and the first
 * setup both redraw the selected count.
 */
package com.talvetra.vchat.module_room.movie.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.ListSpacingDecoration
import com.talvetra.vchat.module_room.adapter.SongListAdapter
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAV
import com.talvetra.vchat.module_room.presenter.RoomMovieMenuPresenter
import com.talvetra.vchat.module_room.view.KtvSongView
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 推荐视频
 *
 */
class MovieRecommendListFragment : BaseFragment(), KtvSongView {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var selectedCountTv: TextView? = null
    private var movieListRv: RecyclerView? = null

    private var presenter: RoomMovieMenuPresenter? = null
    private var adapter: SongListAdapter? = null
    private var alertDialog: HAlertDialog? = null
    private var micDialog: HAlertDialog? = null
    private var callback: MovieMenuFragment.Callback? = null

    /**
     * Set only through compareAndSet in refreshSongList and loadMoreSongs, and cleared only in
     * onSongListLoaded, so a refresh or load-more started while a list request is pending is
     * dropped.
     */
    private val loading = AtomicBoolean(false)

    fun setCallback(callback: MovieMenuFragment.Callback?) {
        this.callback = callback
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_movie_recomment_list_layout
    }

    override fun initArguments(arguments: Bundle?) {
    }

    /**
     * Registered with lifeHolder in onCreate; each RoomSwitchEvent redraws the selected-count
     * header on the main thread.
     */
    private val songEventSubscriber: RoomEventSubscriberAV<RoomSwitchEvent> = object : RoomEventSubscriberAV<RoomSwitchEvent>() {
        override fun onEventMainThread(switchEvent: RoomSwitchEvent) {
            updateSelectedCount()
        }
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifeHolder.addRegistrable(songEventSubscriber)
        // The presenter must exist before initEvents runs, because refreshSongList there sends the
        // first request through it.
        presenter = RoomMovieMenuPresenter()
        presenter?.attachView(this)
    }

    public override fun initEvents() {
        swipeRefreshLayout = contentView?.findViewById(R.id.movieMenuSwipeRefreshLayout)
        selectedCountTv = contentView?.findViewById(R.id.movieOrderMenuListTv)
        movieListRv = contentView?.findViewById(R.id.movieMenuListRv)

        swipeRefreshLayout?.setOnRefreshListener(
            onRefresh()
        )
        selectedCountTv?.setOnClickListener(
            onHeaderClick()
        )

        movieListRv?.setLayoutManager(LinearLayoutManager(context))
        adapter = SongListAdapter().apply {
            loadMoreListener = (object : SongListAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    loadMoreSongs()
                }
            })
            songClickListener = (object : SongListAdapter.OnSongClickListener {
                override fun onItemClick(view: View) {
                    // Each row's view tag is expected to hold its SongEntity; the cast fails if a
                    // clicked view carries another tag.
                    val entity = view.tag as KTVResponse.SongEntity
                    // A video the current user already requested only shows a toast and opens no
                    // dialog.
                    if (RoomStateManager.getInstance().isCurrentUserSong(entity.songid)) {
                        ToastUtil.show("该视频已加入播放列表")
                        return
                    }
                    // The positive action of the confirmation dialog sends the request; the dialog
                    // is handed to lifeHolder.
                    alertDialog = HAlertDialog.createWithMessageRes(context, R.string.msg_alert_order_movie, null,
                        { view: View ->
                            onDemandConfirmed(entity, view)
                        }
                    )
                    lifeHolder.addDialog(alertDialog)
                    alertDialog?.show()
                }

                private fun onDemandConfirmed(entity: KTVResponse.SongEntity, v: View) {
                    // Rapid repeat taps on the confirm button are dropped, so one confirmation
                    // sends one request.
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return
                    }
                    // A null song id is sent as an empty string.
                    presenter?.requestSongDemand(RoomStateManager.getInstance().roomIdOrEmpty, entity.songid ?: "")
                }
            })
        }
        movieListRv?.setAdapter(adapter)
        // Posted so it runs on the view's queue; if a list request is still marked as loading and
        // the fragment is added, the refresh spinner is shown again.
        swipeRefreshLayout?.post(restoreRefreshing())

        // Requests the first page, then draws the header from the room state already held.
        refreshSongList()
        updateSelectedCount()
    }

    override fun initData() {
    }

    override fun refreshData() {
    }

    /**
     * Falls back to the application context when no activity is attached, so callers never get
     * null.
     */
    override fun getContext(): Context {
        val activity = activity
        return activity ?: AppEnvironment.context
    }

    override fun onLoadingFinished() {}
    override fun onRequestFailed() {}
    override fun showError(msg: String?) {
    }

    override fun showLoading() {}

    private fun updateSelectedCount() {
        if (selectedCountTv != null) {
            // Uses the size of the room's song menus, or 0 when there are none; with 3 menus the
            // string is formatted with 3.
            selectedCountTv!!.text = String.format(getString(R.string.ktv_song_selected_num), RoomStateManager.getInstance().songMenus?.size ?: 0)
        }
    }

    private fun onRefresh(): SwipeRefreshLayout.OnRefreshListener {
        return SwipeRefreshLayout.OnRefreshListener { refreshSongList() }
    }

    private fun restoreRefreshing(): Runnable {
        return Runnable {
            if (loading.get() && isAdded) {
                swipeRefreshLayout?.isRefreshing = true
            }
        }
    }

    private fun onHeaderClick(): View.OnClickListener {
        val listener: View.OnClickListener = View.OnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@OnClickListener
            }
            // Without a callback the header tap does nothing.
            if (callback != null) {
                callback?.showOrderList()
            }
        }
        return listener
    }


    private fun refreshSongList() {
        if (loading.compareAndSet(false, true)) {
            // A refresh asks for the list from offset "0".
            presenter?.loadSongList(RoomStateManager.getInstance().roomIdOrEmpty, true, "0", null)
        }
    }

    private fun loadMoreSongs() {
        if (loading.compareAndSet(false, true)) {
            // The offset is the number of rows already shown; with 20 rows the next request starts
            // at "20".
            presenter?.loadSongList(RoomStateManager.getInstance().roomIdOrEmpty, false, adapter!!.getItemCount().toString(), null)
        }
    }

    override fun onSongListLoaded(refresh: Boolean, pagedResponse: VchatResponse<KTVResponse.SongListEntity?>?) {
        // The spinner and the loading flag are cleared for every response, including failures, so
        // a later refresh or load-more can start.
        swipeRefreshLayout?.isRefreshing = false
        loading.set(false)
        if (pagedResponse != null && pagedResponse.isOk) {
            if (pagedResponse.data != null) {
                // Load-more stays enabled only while the server reports remaining items; remain of
                // 0 turns it off.
                adapter?.autoLoadMore = pagedResponse.data!!.remain > 0
                if (refresh) {
                    adapter?.setSongs(pagedResponse.data!!.lists)
                } else {
                    adapter?.appendSongs(pagedResponse.data!!.lists)
                }
                try {
                    // On the last page every item decoration is removed and one
                    // ListSpacingDecoration added, so repeated last pages leave exactly one;
                    // errors here are printed and ignored.
                    if (pagedResponse.data!!.remain <= 0) {
                        while (movieListRv?.itemDecorationCount ?: 0 > 0) {
                            movieListRv?.removeItemDecorationAt((movieListRv?.itemDecorationCount ?: 0) - 1)
                        }
                        movieListRv?.addItemDecoration(ListSpacingDecoration())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Shows the server's message when present, otherwise a generic network error toast.
            if (pagedResponse != null && !TextUtils.isEmpty(pagedResponse.em)) {
                ToastUtil.show(pagedResponse.em)
            } else {
                ToastUtil.show("网络错误，请重试")
            }
        }
    }

    override fun onSongDemanded(demandResponse: VchatResponse<KTVResponse.SongDemand?>?) {
        if (demandResponse != null && demandResponse.isOk) {
            if (demandResponse.data != null) {
                var songId = ""
                // Falls back to an empty id when the response has no song or song id; updateDemand
                // then marks that id with 1.
                if (demandResponse.data!!.song != null && demandResponse.data!!.song!!.songid != null) {
                    songId = demandResponse.data!!.song!!.songid!!
                }
                adapter?.updateDemand(songId, 1)
            }
        } else {
            // Error code 410 opens a dialog that is built once and reused; its action posts the
            // event_apply_for_mic message.
            if (demandResponse != null && demandResponse.ec == 410) {
                if (micDialog == null) {
                    micDialog = HAlertDialog.createWithThreeTexts(context,
                        "仅麦上的成员可以点播,先申请上麦吧", "取消", "申请上麦", null
                    ) { view: View ->
                        EventBusUtil.postEvent(EventMessage("event_apply_for_mic", Any()))
                    }
                    lifeHolder.addDialog(micDialog)
                }
                micDialog?.show()
            } else {
                if (demandResponse != null && !TextUtils.isEmpty(demandResponse.em)) {
                    ToastUtil.show(demandResponse.em)
                } else {
                    ToastUtil.show("网络错误，请重试")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view attached in onCreate, pairing the two lifecycle calls.
        presenter?.detachView()
    }

    companion object
}
