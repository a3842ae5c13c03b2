/*
 * Shows the room's song order queue and lets the user delete a queued song or move it to the top.
 * The list is read from the shared `RoomStateManager.songMenus` and copied into
 * `SongOrderAdapter`. Each row's delete and top buttons report their adapter position back to this
 * fragment through `KtvPageListener`. The fragment then opens a reused confirmation dialog, whose
 * positive button sends the song's `menuid` to `KtvOrderListPresenter`. A room switch event,
 * showing the tab, or creating the view each re-reads the shared list. `onTabShown` and
 * `showLoadingDialog` attach and detach the presenter and start and stop `lifeHolder` as a pair.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.transform.CircleTransform
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomTokenEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAV
import com.talvetra.vchat.module_room.ktv.presenter.KtvOrderListPresenter
import com.talvetra.vchat.module_room.ktv.presenter.KtvSearchContract
import com.talvetra.vchat.module_room.widget.LoadingBarsDrawable
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse.SongMenu
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/*
 * 点歌列表
 */
class KtvOrderListFragment : BaseFragment(), KtvPageListener, KtvStateListener, KtvSearchContract {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SongOrderAdapter
    private lateinit var titleView: TextView
    private lateinit var backView: ImageView

    /**
     * The presenter is built on first access with the room id read at that moment, and the same
     * instance is kept afterwards.
     */
    private val presenterLazy: Lazy<KtvOrderListPresenter> = lazy { KtvOrderListPresenter(RoomStateManager.getInstance().roomId) }
    /**
     * Set true in onViewCreated and false in onDestroyView, so onTabShown touches the lateinit
     * views only while they exist.
     */
    private var viewReady = false

    private var deleteDialog: HAlertDialog? = null
    public override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    private val presenter: KtvOrderListPresenter
        private get() = presenterLazy.value

    /**
     * Runs before initEvents, which needs `backView` and `adapter` to be assigned already.
     */
    override fun initView() {
        super.initView()
        titleView = contentView.findViewById(R.id.bottom_layout_title)
        backView = contentView.findViewById(R.id.bottom_layout_back)
        recyclerView = contentView.findViewById(R.id.ktv_rlv)
        adapter = SongOrderAdapter(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        backView.visibility = View.VISIBLE
    }

    override fun initData() {
        refreshOrderList()
    }

    override fun initArguments(bundle: Bundle?) {}
    /**
     * Making the fragment the adapter's listener is what routes row button clicks to
     * onPageSelected and onPageReset.
     */
    override fun initEvents() {
        backView.setOnClickListener { view: View ->
            onBackClick(
                    view
            )
        }
        adapter.setListener(this)
    }

    override fun refreshData() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `eventListener` is a property initialized at construction, so it exists by the time
        // onCreate registers it with lifeHolder.
        lifeHolder.addRegistrable(eventListener)
    }

    override fun showLoading() {}
    override fun onLoadingFinished() {}
    override fun onRequestFailed() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true
    }

    /**
     * The presenter is attached and lifeHolder is started even when there is no view yet; only the
     * list refresh waits for a view.
     */
    override fun onTabShown() {
        presenter.attachView(this)
        lifeHolder.dispatchStart()
        if (!viewReady) {
            return
        }
        refreshOrderList()
    }

    /**
     * This pairs with onTabShown: it detaches the presenter and pauses lifeHolder.
     */
    public override fun showLoadingDialog() {
        presenter.detachView()
        lifeHolder.dispatchStop()
        if (!viewReady) {
        }
    }

    private fun refreshOrderList() {
        // A null `songMenus` shows a count of 0 in the title. With 3 songs, the count 3 is
        // formatted into the string.
        titleView.text = String.format(getString(R.string.ktv_song_selected_num), if (null != RoomStateManager.getInstance().songMenus) RoomStateManager.getInstance().songMenus!!.size else 0)
        // When `songMenus` is null the adapter is not cleared, so it keeps the rows it already
        // had.
        if (null != RoomStateManager.getInstance().songMenus) {
            adapter.replaceSongs(RoomStateManager.getInstance().songMenus!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    override fun showError(msg: String?) {
        ToastUtil.showToast(msg)
    }

    /**
     * Must only be called while the fragment is attached, because the `!!` throws when the
     * platform returns no context.
     */
    public override fun getContext(): Context {
        return super.getContext()!!
    }

    /**
     * This is the delete path. The bounds check drops a position taken from a row tag that no
     * longer fits the current list.
     */
    override fun onPageSelected(position: Int) {
        if (position >= adapter.songs.size) {
            return
        }
        val song = adapter.songs[position]
        // The dialog is built once, reused on later clicks, and registered with lifeHolder.
        if (deleteDialog == null) {
            deleteDialog = HAlertDialog.createWithMessageRes(requireContext(), R.string.msg_alert_menu_delete,
                    { view: View -> onDeleteLeftClick(view) }) { view: View -> onDeleteRightClick(view) }
            lifeHolder.addDialog(deleteDialog)
        }
        if (deleteDialog != null) {
            // The positive listener is replaced on every call so that it captures the song just
            // clicked and not an earlier one.
            deleteDialog!!.setPositiveClickListener { dialog: View -> deleteSong(this, song, dialog) }
        }
        if (deleteDialog != null) {
            deleteDialog!!.show()
        }
    }

    /**
     * This is the move-to-top path. It follows the same bounds check and reused-dialog pattern as
     * onPageSelected, but uses `topDialog`.
     */
    override fun onPageReset(position: Int) {
        if (position >= adapter.songs.size) {
            return
        }
        val song = adapter.songs[position]
        if (topDialog == null) {
            topDialog = HAlertDialog.createWithMessageRes(requireContext(), R.string.msg_alert_menu_top,
                    { view: View -> onTopLeftClick(view) }) { view: View -> onTopRightClick(view) }
            lifeHolder.addDialog(topDialog)
        }
        if (topDialog != null) {
            topDialog!!.setPositiveClickListener { dialog: View -> topSong(this, song, dialog) }
        }
        if (topDialog != null) {
            topDialog!!.show()
        }
    }

    private var topDialog: HAlertDialog? = null
    /**
     * On a room switch it re-reads the shared song list on the main thread.
     */
    private val eventListener = object : RoomEventSubscriberAV<RoomSwitchEvent>() {
        override fun onEventMainThread(switchEvent: RoomSwitchEvent) {
            refreshFragment(this@KtvOrderListFragment)
        }
    }

    /**
     * Holds its own copy of the songs. Every update replaces the whole list and redraws all rows.
     */
    public class SongOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, View.OnClickListener {
        val songs: MutableList<SongMenu> = mutableListOf()
        private val context: Context
        private var listener: KtvPageListener? = null

        public constructor(context: Context) {
            this.context = context
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as SongOrderViewHolder, position)
        }

        fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): SongOrderViewHolder {
            val convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_song, viewGroup, false)
            return SongOrderViewHolder(convertView)
        }

        override fun getItemCount(): Int {
            return songs.size
        }

        fun bindItem(holder: SongOrderViewHolder, position: Int) {
            holder.bind(songs[position], position)
            // Tags are rewritten on every bind, so a recycled view always carries its current
            // position for onClick.
            holder.deleteView.tag = position
            holder.topView.tag = position
        }

        fun replaceSongs(songs: List<SongMenu>) {
            this.songs.clear()
            this.songs.addAll(songs)
            notifyDataSetChanged()
        }

        fun setListener(listener: KtvPageListener) {
            this.listener = listener
        }

        /**
         * Double clicks are filtered before the null check. The view id selects delete or top, and
         * the tag is cast back to the Int position.
         */
        override fun onClick(v: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            if (v == null) {
                return
            }
            val id = v.id
            if (id == R.id.order_delete) {
                if (listener != null) {
                    listener!!.onPageSelected(v.tag as Int)
                }
            } else if (id == R.id.order_top) {
                if (listener != null) {
                    listener!!.onPageReset(v.tag as Int)
                }
            }
        }

        inner class SongOrderViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            private val orderIconView: ImageView
            private val orderMaskView: ImageView
            private val orderMaskNumView: TextView
            private val songNameView: TextView
            private val singerView: TextView

            public val deleteView: ImageView
            public val topView: ImageView
            /**
             * Built lazily once per holder: a center crop, then CircleTransform given 4dp
             * converted to pixels.
             */
            private val coverOptionsLazy: Lazy<RequestOptions> = lazy { RequestOptions().transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), CircleTransform(DeviceInfo.dpToPx(4.0f))) }

            fun getCoverOptions(): RequestOptions {
                return coverOptionsLazy.value
            }

            /**
             * With a null entry the method returns early, so a recycled view keeps whatever it
             * showed before.
             */
            fun bind(songMenu: SongMenu?, position: Int) {
                if (songMenu == null) {
                    return
                }
                // The cover is requested even when `song` is null, in which case a null model is
                // passed to Glide.
                Glide.with(orderIconView).asBitmap().load(songMenu.song?.cover).apply(getCoverOptions()).into(orderIconView)
                if (songMenu.song != null) {
                    songNameView.text = songMenu.song?.name
                }
                if (songMenu.user != null) {
                    singerView.text = songMenu.user?.name
                }
                // Shows the raw adapter index; for example, the row at index 2 shows "2".
                orderMaskNumView.text = position.toString()
                // A song with status "1" hides both buttons and shows the animated mask in place
                // of the number.
                if (songMenu.status.equals("1")) { // 正在播放
                    deleteView.visibility = View.GONE
                    topView.visibility = View.GONE
                    orderMaskView.visibility = View.VISIBLE
                    orderMaskNumView.visibility = View.GONE
                } else {
                    // Top is shown only when the current user is the first mic member and the row
                    // is not at index 1. For example, the row at index 1 always hides it.
                    topView.visibility = if (position == 1 || !TextUtils.equals(
                                    RoomMemberManager.getInstance().getFirstMicMember()?.userid,
                                    AccountHelper.getSelfUserId()
                            )
                    ) View.GONE else View.VISIBLE
                    // Delete is shown to the first mic member for any row, and to anyone else only
                    // for the songs they requested.
                    deleteView.visibility = if (TextUtils.equals(
                                    RoomMemberManager.getInstance().getFirstMicMember()?.userid, AccountHelper.getSelfUserId())
                            || songMenu.user?.userid == AccountHelper.getSelfUserId()
                    ) View.VISIBLE else View.GONE

                    orderMaskView.visibility = View.GONE
                    orderMaskNumView.visibility = View.VISIBLE
                }
            }

            init {
                orderIconView = itemView.findViewById(R.id.order_icon)
                orderMaskView = itemView.findViewById(R.id.order_mask)
                orderMaskNumView = itemView.findViewById(R.id.order_mask_num)
                songNameView = itemView.findViewById(R.id.order_song_name)
                singerView = itemView.findViewById(R.id.order_song_singer)
                deleteView = itemView.findViewById(R.id.order_delete)
                topView = itemView.findViewById(R.id.order_top)
                // The mask shows LoadingBarsDrawable, created with the mask view itself.
                orderMaskView.setImageDrawable(LoadingBarsDrawable(orderMaskView))
                deleteView.isClickable = true
                topView.isClickable = true
                // Both buttons share the adapter's single click listener, which tells them apart
                // by view id.
                deleteView.setOnClickListener(this@SongOrderAdapter)
                topView.setOnClickListener(this@SongOrderAdapter)
            }
        }
    }

    companion object {
        private fun onBackClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            // Going back is done by posting a RoomTokenEvent with null instead of acting on the
            // fragment directly.
            EventBusUtil.postEvent(RoomTokenEvent(null))
        }

        private fun refreshFragment(fragment: KtvOrderListFragment) {
            fragment.refreshOrderList()
        }

        private fun deleteSong(fragment: KtvOrderListFragment, songMenu: SongMenu, v: View) {
            // A null `menuid` is sent as an empty string.
            fragment.presenter.deleteSong(songMenu.menuid ?: "")
        }

        /**
         * The dialog's left and right callbacks do nothing; only the positive listener set in
         * onPageSelected acts.
         */
        private fun onDeleteLeftClick(v: View) {}
        private fun onDeleteRightClick(v: View) {}
        /**
         * A null `menuid` is sent as an empty string, as in deleteSong.
         */
        private fun topSong(fragment: KtvOrderListFragment, songMenu: SongMenu, v: View) {
            fragment.presenter.topSong(songMenu.menuid ?: "")
        }

        private fun onTopLeftClick(v: View) {}
        private fun onTopRightClick(v: View) {}
    }
}
