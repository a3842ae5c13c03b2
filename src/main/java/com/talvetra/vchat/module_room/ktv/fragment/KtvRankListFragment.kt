/*
 * Shows a two-column grid of KTV songs and lets the user pick one to sing. Songs are loaded either
 * by bank type or, in author mode, by author id. The presenter calls back through the
 * KtvSongListView methods to append songs, clear the list, toggle the refresh spinner and report
 * errors. A tap opens a confirm dialog, and confirming calls presenter.chooseSong. initArguments
 * sets the mode and keys before the view is built, and initEvents uses the views that initView
 * assigns, so it must run after initView.
 */
package com.talvetra.vchat.module_room.ktv.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.RoomMicEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomTokenEvent
import com.talvetra.vchat.module_room.ktv.presenter.KtvSongListPresenter
import com.talvetra.vchat.module_room.ktv.presenter.KtvSongListView
import com.talvetra.vchat.module_room.logging.report.LogReporter
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Acts as the presenter's view, and showFailure marks a picked song as demanded in place.
 */
class KtvRankListFragment : BaseFragment, KtvStateListener, KtvSongListView {

    /**
     * When true, every load path uses authId instead of bankType, and does nothing while authId is
     * empty.
     */
    private var authorMode: Boolean = false

    var bankType = ""
        private set
    private var position: Int = 0
    private var hasHead: Boolean = false
    private var alertDialog: HAlertDialog? = null
    private var authId = ""

    private lateinit var songListAdapter: SongListAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var headView: View
    private lateinit var backView: ImageView
    private lateinit var titleView: TextView

    /**
     * Limits initData to one load per view; onDestroyView clears it so a rebuilt view loads again.
     */
    private var requested = false

    /**
     * Built once with the room id current at construction, falling back to an empty id, and
     * attached to this fragment in initView.
     */
    val presenter: KtvSongListPresenter = KtvSongListPresenter(RoomStateManager.getInstance().roomIdOrEmpty)

    /**
     * Nine dp of spacing for two columns, matching the span count of the GridLayoutManager set in
     * initView.
     */
    val itemDecoration: GridSpacingItemDecoration by lazy {
        GridSpacingItemDecoration(DeviceInfo.dpToPx(9f), 2)
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment; author mode then comes
     * back from the arguments bundle.
     */
    constructor() : this(false)

    constructor(authorMode: Boolean) {
        this.authorMode = authorMode
    }

    /**
     * Returns early when detached, because the dialog path needs a live context. The log line
     * carries the same fixed hint for every error code.
     */
    override fun showError(errorCode: Int, errorMsg: String) {
        if (getActivity() == null) {
            return
        }
        LogReporter.getInstance().log("pick_song_error",
            "点歌出错:errorCode=$errorCode" + "客户端提示:仅麦上的成员可以点歌,先申请上麦吧", VchatLocalErrorType.ERROR_PIC_SONG)
        // Code 408 shows the server message and posts RoomMicEvent, then stops, so none of the
        // branches below run.
        if (408 == errorCode) {
            ToastUtil.showToast(errorMsg)
            EventBusUtil.postEvent(RoomMicEvent())
            return
        }
        // Code 410 builds the apply-for-mic dialog once, registers it with lifeHolder and reuses
        // it. The left button only runs the double-click check, and the right one posts
        // event_apply_for_mic.
        if (410 == errorCode) {
            if (alertDialog == null) {
                alertDialog = HAlertDialog.createWithThreeTexts(
                    context,
                    "仅麦上的成员可以点歌,先申请上麦吧",
                    "取消",
                    "申请上麦",
                    View.OnClickListener { view -> DoubleClickInterceptor.isNoDoubleClick(view) },
                    View.OnClickListener { EventBusUtil.postEvent( EventMessage("event_apply_for_mic", Any())) })
                lifeHolder.addDialog(alertDialog)
            }
            if (alertDialog != null) {
                alertDialog!!.show()
            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(errorMsg)
        }
    }

    override fun onTabShown() {
        lifeHolder.dispatchStart()
    }

    /**
     * This override drives lifeHolder rather than showing a dialog, so code that needs the base
     * loading dialog calls super explicitly.
     */
    override fun showLoadingDialog() {
        lifeHolder.dispatchStop()
    }

    fun setTitle(titleStr: String) {
        titleView.text = titleStr
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_ktv_songlist
    }


    override fun initView() {
        super.initView()
        presenter.attachView(this)
        recyclerView = contentView.findViewById(R.id.ktv_rlv)
        // Adds the shared decoration only to a list that has none, so running this again on the
        // same list does not double the spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(itemDecoration)
        }
        swipeRefreshLayout = contentView.findViewById(R.id.ktv_rlv_swipe_refresh_layout)
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = gridLayoutManager
        songListAdapter = SongListAdapter(context)
        recyclerView.adapter = songListAdapter
        headView = contentView.findViewById(R.id.ktv_title)
        backView = contentView.findViewById(R.id.bottom_layout_back)
        titleView = contentView.findViewById(R.id.bottom_layout_title)
        // hasHead comes from the arguments and shows or hides the header and back views together.
        headView.visibility = if (hasHead) View.VISIBLE else View.GONE
        backView.visibility = if (hasHead) View.VISIBLE else View.GONE
    }

    override fun initData() {
        if (requested) {
            return
        }
        requested = true
        // In author mode with an empty authId nothing loads, yet requested stays true, so the
        // first load then comes from setAuthId.
        if (authorMode == true) {
            if (!TextUtils.isEmpty(authId)) {
                presenter.loadByAuthId(authId)
            }
        } else {
            presenter.loadByType(bankType)
        }
    }

    /**
     * Stores the id and, when it is not empty, shows the base loading dialog and loads right away.
     * This does not depend on initData or the requested flag.
     */
    fun setAuthId(authId: String) {
        this.authId = authId
        if (!TextUtils.isEmpty(authId)) {
            super.showLoadingDialog()
            presenter.loadByAuthId(authId)
        }
    }

    public override fun initEvents() {
        (backView.setOnClickListener { view -> EventBusUtil.postEvent(RoomTokenEvent(null)) })
        // Near the end of the list this loads the next page: loadAuthSongs in author mode,
        // otherwise loadSongs with an empty second argument. In both cases it first shows the base
        // loading dialog.
        recyclerView.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onNearEnd() {
                super.onNearEnd()
                if (authorMode == true) {
                    if (!TextUtils.isEmpty(authId)) {
                        super@KtvRankListFragment.showLoadingDialog()
                        presenter.loadAuthSongs(authId)
                    }
                } else {
                    super@KtvRankListFragment.showLoadingDialog()
                    presenter.loadSongs(bankType, "")
                }
            }
        })
        // Pull-to-refresh uses the same mode choice as refreshData.
        swipeRefreshLayout.setOnRefreshListener {
            if (authorMode == true) {
                if (!TextUtils.isEmpty(authId)) {
                    presenter.loadByAuthId(authId)
                }
            } else {
                presenter.loadByType(bankType)
            }
        }
        songListAdapter.setOnSongClickListener(object : SongListAdapter.OnSongClickListener {
            override fun onSongClick(view: View, position: Int, song: KTVResponse.SongEntity) {
                // A song the current user has already picked asks before a repeat pick; any other
                // song gets the standard confirm message.
                if (RoomStateManager.getInstance().isCurrentUserSong(song.songid) == true) {
                    HAlertDialog.createWithMessage(
                        requireContext(),
                        "你已点唱过此歌,是否重复点唱?",
                        View.OnClickListener { view -> DoubleClickInterceptor.isNoDoubleClick(view) },
                        View.OnClickListener {
                            // The song id is read from the adapter list at the moment of
                            // confirmation, and a null id is sent as an empty string.
                            presenter.chooseSong(
                                position,
                                songListAdapter.songs[position].songid ?: ""
                            )
                        }).show()
                } else {
                    HAlertDialog.createWithMessageRes(
                        requireContext(),
                        R.string.msg_alert_order_song,
                        View.OnClickListener { },
                        View.OnClickListener {
                            presenter.chooseSong(
                                position,
                                songListAdapter.songs[position].songid ?: ""
                            )
                        }).show()
                }

            }
        })
    }

    /**
     * Only keys that are present overwrite the defaults, so a partial bundle leaves the other
     * fields unchanged.
     */
    override fun initArguments(data: Bundle?) {
        if (data == null) {
            return
        }
        if (data.containsKey(ARG_PARAM_BANK_TYPE)) {
            bankType = data.getString(ARG_PARAM_BANK_TYPE) ?: ""
        }
        if (data.containsKey(ARG_POSITION)) {
            position = data.getInt(ARG_POSITION)
        }
        if (data.containsKey(ARG_SHOW_AUTHOR_SONGS)) {
            // the value is kept so a recreated fragment stays in author mode
            authorMode = data.getBoolean(ARG_SHOW_AUTHOR_SONGS)
        }
        if (data.containsKey(ARG_HAS_HEAD)) {
            hasHead = data.getBoolean(ARG_HAS_HEAD)
        }

    }

    override fun refreshData() {
        if (authorMode == true) {
            if (!TextUtils.isEmpty(authId)) {
                presenter.loadByAuthId(authId)
            }
        } else {
            presenter.loadByType(bankType)
        }
    }

    /**
     * The non-null assertion throws if this is called while detached, so callers must run only
     * while attached.
     */
    override fun getContext(): Context {
        return super.getContext()!!
    }

    /**
     * Appends rather than replaces, so pages from onNearEnd add up; only showEmptyState clears the
     * list.
     */
    override fun showSongs(songs: List<KTVResponse.SongEntity>) {
        songListAdapter.songs.addAll(songs)
        songListAdapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        songListAdapter.songs.clear()
        songListAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    /**
     * Ends both loading signals: the swipe spinner and the base loading dialog.
     */
    override fun onLoadingFinished() {
        swipeRefreshLayout.isRefreshing = false
        hideLoadingDialog()
    }

    override fun showError(msg: String?) {
        ToastUtil.showError(msg)
    }

    /**
     * Hides only the loading dialog and leaves the swipe spinner state as it is.
     */
    override fun onRequestFailed() {
        hideLoadingDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.resetLoading()
        requested = false
    }

    /**
     * Sets isDemand to 1 so the selected marker shows, but only if the slot still holds the same
     * song. For example, with three songs, position 5 is ignored, as is a slot whose id no longer
     * matches after a refresh.
     */
    override fun showFailure(position: Int, songId: String) {
        if (position < songListAdapter.songs.size) {
            if (songListAdapter.songs[position].songid == songId) {
                songListAdapter.songs[position].isDemand = 1
                songListAdapter.notifyItemChanged(position)
            }
        }
    }


    /**
     * Holds the song list that the fragment mutates directly, and reports taps through
     * OnSongClickListener.
     */
    class SongListAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
        val songs = mutableListOf<KTVResponse.SongEntity>()
        private var onSongClickListener: OnSongClickListener? = null

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createSongViewHolder(parent, viewType)
        }


        public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder always builds a SongViewHolder.
            bindItem(holder as SongViewHolder, position)
        }


        fun setOnSongClickListener(listener: OnSongClickListener) {
            onSongClickListener = listener
        }


        fun createSongViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.listitem_song, parent, false)
            return SongViewHolder(v)
        }


        public override fun getItemCount(): Int {
            return songs.size
        }


        /**
         * The tag stores the bound position, and the click passes that tag as the position along
         * with the song at the position captured at bind time.
         */
        fun bindItem(holder: SongViewHolder, position: Int) {
            holder.itemView.tag = position
            holder.bind(songs[position])
            holder.itemView.setOnClickListener { view ->
                onSongClickListener?.onSongClick(
                    holder.itemView,
                    holder.itemView.tag as Int,
                    songs[position]
                )
            }
        }


        override fun onClick(view: View) {
            if (DoubleClickInterceptor.isNoDoubleClick(view) == false) {
                return
            }
        }

        interface OnSongClickListener {
            /** * 点歌 */
            fun onSongClick(view: View, position: Int, song: KTVResponse.SongEntity)
        }

        class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val songName: TextView
            private val songAuthor: TextView
            private val songBg: ImageView
            private val songSelected: ImageView
            fun bind(song: KTVResponse.SongEntity) {
                songName.text = song.name
                songAuthor.text = song.author
                // Any isDemand above zero shows the selected marker; zero or below hides it.
                songSelected.visibility = if (song.isDemand > 0) View.VISIBLE else View.GONE
                // Loads the cover with animation turned off, which avoids a fade each time a
                // recycled row is rebound.
                Glide.with(songBg).load(song.cover).apply(RequestOptions().dontAnimate()).into(songBg)
            }

            init {
                songName = itemView.findViewById(R.id.listitem_song_name)
                songAuthor = itemView.findViewById(R.id.listitem_song_author)
                songBg = itemView.findViewById(R.id.listitem_song_bg)
                songSelected = itemView.findViewById(R.id.listitem_song_selected)
            }
        }
    }

    /**
     * Bundle keys read by initArguments.
     */
    companion object {

        val ARG_PARAM_BANK_TYPE = "key_bank_type"
        val ARG_POSITION = ":Position"
        val ARG_SHOW_AUTHOR_SONGS = "key_show_auther_songs"
        val ARG_HAS_HEAD = "key_has_head"
    }
}
