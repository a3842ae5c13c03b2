/*
 * A full-screen popup for picking a room singer, browsing that singer's song tabs and song
 * pictures, and ordering a song. Singer taps, tab taps and bindSongData all fetch through
 * PickSongApi.getSingerSong, and updateSongUi fills the tabs, the pictures and the cached gift
 * info from the reply. The order button runs handleSongRequest. It either adds the song directly,
 * when the host is involved, or first sends the cached gift in the quantity typed in etNum and
 * adds the song only once the gift succeeds. searchUserId tracks the last loaded singer and is
 * cleared on dismiss, while show pre-selects the first singer in the helper's lists before the
 * dialog appears.
 */
package com.talvetra.vchat.module_room.pick_song.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.adapter.SingerListAdapter
import com.talvetra.vchat.module_room.pick_song.adapter.SongTypeAdapter
import com.talvetra.vchat.module_room.pick_song.adapter.PickSongAdapter3
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.entity.PickSongInfo
import com.talvetra.vchat.module_room.pick_song.entity.SingerSongListInfo
import com.talvetra.vchat.module_room.pick_song.entity.SongGiftInfo
import com.talvetra.vchat.module_room.pick_song.entity.SongTabInfo
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.module_room.pick_song.widget.CompactPickSongItemDecoration
import com.talvetra.vchat.module_room.pick_song.widget.PickSongItemDecoration
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 点歌弹窗
 */
class PickSongDialog : BaseFullPopDialogFragment() {
    /**
     * Set by setSingerUserId and used as the first choice in bindSongData. mSendClickListener
     * passes it on as the orderer id for roomSongAdd, and sendGift reads it directly, falling back
     * to the current account id when it is null.
     */
    private var singerUserId: String? = null
    /**
     * Overwritten with the userId of every getSingerSong reply in updateSongUi. songTypeAdapter
     * uses it to re-select the singer, bindSongData falls back to it, and dismissAllowingStateLoss
     * clears it.
     */
    private var searchUserId: String? = null

    private var tvOrderSong: AppCompatTextView? = null
    private var rlvSingers: RecyclerView? = null
    private var rlvSongTabs: RecyclerView? = null
    private var rlvSongPics: RecyclerView? = null
    private var tvNoPic: View? = null
    private var ivGift: AppCompatImageView? = null
    private var tvGiftName: AppCompatTextView? = null
    private var tvGiftPrice: AppCompatTextView? = null
    private var ivMinus: AppCompatImageView? = null
    private var ivAdd: AppCompatImageView? = null
    private var tvSendGift: AppCompatTextView? = null

    private var etNum: AppCompatEditText? = null

    /**
     * Replaced on every updateSongUi call. sendGift refuses to send while its giftCategory or
     * giftId is null, and updateSongUi hides the gift area when giftId is null.
     */
    private var songGiftInfo: SongGiftInfo? = null  //礼物信息缓存 点歌时送礼需要使用

    private var giftGroup: Group? = null  // 点歌礼物部分Layout
    private var emptyGroup: Group? = null  // 点歌空白暂无歌手部分Layout
    private var listGroup: Group? = null  // 歌单列表部分Layout

    private val songPicItemDecoration by lazy { PickSongItemDecoration() }

    private val songTypeItemDecoration by lazy { CompactPickSongItemDecoration() }

    /**
     * Tapping a singer loads that singer's songs with no tab id, and updateSongUi then replaces
     * the tabs, pictures and gift info together.
     */
    private val singerAdapter by lazy {
        SingerListAdapter { data: RoomMemberInfo? ->
            PickSongApi.getSingerSong(data?.userid, null) { songInfo: SingerSongListInfo? ->
                updateSongUi(songInfo)
            }
        }
    }

    /**
     * A tab tap re-selects the singer whose data was last loaded (searchUserId) and requests that
     * singer's songs for the tab id. Only the picture list is refreshed; the tabs and the gift
     * info stay as they were.
     */
    private val songTypeAdapter by lazy {
        SongTypeAdapter { data: SongTabInfo? ->
            val singerInfo = singerAdapter.selectMember(searchUserId)
            PickSongApi.getSingerSong(singerInfo?.userid, data?.id) { pageSingerInfo: SingerSongListInfo? ->
                songPicAdapter.updateItems(pageSingerInfo?.songInfo?.songLists) { songInfos ->
                    if (songInfos != null && songInfos.isNotEmpty()) {
                        // tvNoPic is shown when the returned list is null or empty, and hidden
                        // otherwise.
                        tvNoPic?.visibility = View.GONE
                    } else {
                        tvNoPic?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * A picture tap opens the full-screen preview at the tapped position, but only when the
     * adapter passes a non-null list.
     */
    private val songPicAdapter by lazy {
        PickSongAdapter3 { view, list, pos ->
            if (list != null) {
                showSongPicPreview(
                    view,
                    list,
                    pos
                )
            }
        }
    }

    /**
     * Keeps the gift count in the range 1..9999. Empty text becomes "1", "0" becomes "1" and
     * "12345" becomes "9999". Each rewrite detaches the watcher first so that setText does not
     * call afterTextChanged again.
     */
    private val mGiftNumChangeListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (TextUtils.isEmpty(s?.toString())) {
                etNum?.removeTextChangedListener(this)
                etNum?.setText("1")
                etNum?.addTextChangedListener(this)
            } else if (s != null) {
                val s1 = s.toString()
                var count = s1.toInt()
                when {
                    count <= 0 -> {
                        count = 1
                    }
                    count > 9999 -> {
                        count = 9999
                    }
                }
                etNum?.removeTextChangedListener(this)
                etNum?.setText(count.toString())
                etNum?.addTextChangedListener(this)
            }
            // setText puts the cursor back at the start, so it is moved to the end of the current
            // text after every change.
            etNum?.setSelection(etNum?.text?.toString()?.length ?: 0)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Ignores repeated taps through DoubleClickInterceptor and refuses to go below 1. setSendCount
     * also refreshes the gift area and the button label.
     */
    private val mMinusClickListener = View.OnClickListener { v: View ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        val count = etNum?.text?.toString()?.toInt() ?: return@OnClickListener
        if (count <= 1) {
            ToastUtil.showToast("送礼数量不能小于1")
            return@OnClickListener
        }
        setSendCount(count - 1)
    }

    /**
     * Stops at 9999, the same upper bound the text watcher enforces.
     */
    private val mAddClickListener = View.OnClickListener { v: View ->
        val count = etNum?.text?.toString()?.toInt() ?: return@OnClickListener
        if (count >= 9999) {
            ToastUtil.showToast("送礼数量不能大于9999")
            return@OnClickListener
        }
        setSendCount(count + 1)
    }

    /**
     * Orders on behalf of singerUserId; addSong falls back to the current user when it is null.
     */
    private val mSendClickListener = View.OnClickListener { v: View ->
        handleSongRequest(singerUserId)
    }

    /**
     * Reports the click, then posts a PickSongStateEvent of type HAS_PICK_SONG_LIST_TYPE carrying
     * the current user id to event bus subscribers.
     */
    private val mOrderClickListener = View.OnClickListener { v: View ->
        SongOrderTracker.INSTANCE.reportOrderedRightSelectSongClick()
        EventBusUtil.postEvent(
            PickSongStateEvent(
                PickSongDialogType.HAS_PICK_SONG_LIST_TYPE.value, ServiceManager.accountRouterService?.getUserId(), null
            )
        )
    }

    /**
     * Builds two parallel URL lists from the same pic field, with a null entry becoming "" so that
     * indexes stay aligned with selectPos. The tapped view is handed to the preview only when it
     * is an ImageView.
     */
    private fun showSongPicPreview(view: View?, list: List<PickSongInfo?>, selectPos: Int) {
        val accountRouterService = ServiceManager.accountRouterService
        val picUrls = ArrayList<String>()
        val bigPicUrls = ArrayList<String>()
        for (pickSongInfo in list) {
            picUrls.add(pickSongInfo?.pic ?: "")
            bigPicUrls.add(pickSongInfo?.pic ?: "")
        }
        val imagePreviewService = ServiceManager.imagePreviewService
        imagePreviewService?.showImagePreview(
            activity, if (view is ImageView) view else null, picUrls, bigPicUrls, selectPos
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pick_song
    }

    /**
     * Adds the song without a gift. It passes the room id, the selected singer, the selected tab
     * id as text, the orderer (userId or else the current account), and 1 when the current user is
     * the host or 0 otherwise. The dialog closes only when success is true.
     */
    private fun addSong(userId: String?) {
        PickSongApi.roomSongAdd(
            RoomStateManager.getInstance().roomId,
            singerAdapter.getSelectedMember()?.userid,
            null,
            songTypeAdapter.getSelectedTab()?.id.toString(),
            userId ?: ServiceManager.accountRouterService?.getUserId(),
            null,
            if (PickSongHelper.instance.isCurrentUserHost() == true) 1 else 0
        ) { success: Boolean? ->
            if (success == true) {
                dismissAllowingStateLoss()
                ToastUtil.showToast("您已经成功点歌，请注意歌曲顺序")
            }
        }
    }

    /**
     * Checks run in order: a count below 1, then missing gift info, then no selected singer, each
     * ending with a toast. The gift is sent with the source tag "song_giftorder", and the song is
     * added with flag 0 only inside the success callback, so a failed gift never orders a song.
     */
    private fun sendGift(num: Int) {
        if (num < 1) {
            ToastUtil.showToast("送礼个数不能小于1")
            return
        }
        if (songGiftInfo?.giftCategory == null || songGiftInfo?.giftId == null) {
            ToastUtil.showToast("该歌手未上传歌单，点歌失败")
            return
        }
        val singerInfo = singerAdapter.getSelectedMember()
        if (TextUtils.isEmpty(singerInfo?.userid)) {
            ToastUtil.showToast("请先选中歌手")
            return
        }
        ServiceManager.bbcRoomGiftWindowService?.sendGiftPrm(
            activity, songGiftInfo?.giftCategory, songGiftInfo?.giftId.toString(), singerInfo, num, "song_giftorder"
        ) { success: Boolean ->
            // 送礼成功后再点歌
            if (success) {
                PickSongApi.roomSongAdd(
                    RoomStateManager.getInstance().roomId,
                    singerInfo?.userid,
                    null,
                    songTypeAdapter.getSelectedTab()?.id.toString(),
                    singerUserId ?: ServiceManager.accountRouterService?.getUserId(),
                    null,
                    0
                ) { added: Boolean? ->
                    if (added == true) {
                        dismissAllowingStateLoss()
                        ToastUtil.showToast("您已经成功点歌，请注意歌曲顺序")
                    }
                }
            }
        }
    }

    /**
     * Reports the click, then stops with a toast when the song list already holds 200 or more
     * songs, or when the helper returns an error text for the selected singer. Example: a
     * songCount of 200 shows "list full" and nothing is sent.
     */
    private fun handleSongRequest(userId: String?) {
        SongOrderTracker.INSTANCE.reportOrderSongsOrderClick(
            if (PickSongHelper.instance.isCurrentUserHost() == true) "1" else "2",
            if (PickSongHelper.instance.isCurrentUserHost() == true) "1" else "2"
        )
        val count = PickSongHelper.instance.singJoinInfo?.songCount ?: 0
        if (count >= 200) {
            ToastUtil.showToast("歌曲列表已满，无法点歌")
            return
        }
        // The count is parsed before the host check, so a blank field also blocks the direct
        // addSong path.
        val giftCount = etNum?.text?.toString()?.toInt() ?: return

        if (!TextUtils.isEmpty(PickSongHelper.instance.getOrderSongError(singerAdapter.getSelectedMember()?.userid))) {
            ToastUtil.showToast(PickSongHelper.instance.getOrderSongError(singerAdapter.getSelectedMember()?.userid))
            return
        }
        //为主持人点歌或自己是主持人时直接点歌，否则送礼点歌
        val hostUserId = PickSongHelper.instance.getHostMember()?.userid
        // Example: if the selected singer is the host, or the current user is the host, the song
        // is added directly. If a guest picks another singer, the gift path is taken.
        if ((hostUserId != null && hostUserId == singerAdapter.getSelectedMember()?.userid) || PickSongHelper.instance.isCurrentUserHost() == true) {
            addSong(userId)
        } else {
            sendGift(giftCount)
        }
    }

    /**
     * Looks up every widget from contentView. initWidgets and the data methods use these fields
     * through safe calls, so any view that is not found is skipped silently.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        tvOrderSong = contentView?.findViewById(R.id.tv_order_song)
        rlvSingers = contentView?.findViewById(R.id.rlv_singers)
        rlvSongTabs = contentView?.findViewById(R.id.rlv_song_tabs)
        rlvSongPics = contentView?.findViewById(R.id.rlv_song_pics)
        tvNoPic = contentView?.findViewById(R.id.tv_no_pic)

        ivGift = contentView?.findViewById(R.id.iv_gift)
        tvGiftName = contentView?.findViewById(R.id.tv_gift_name)
        tvGiftPrice = contentView?.findViewById(R.id.tv_gift_price)
        giftGroup = contentView?.findViewById(R.id.gift_group)  // 礼物区Layout
        listGroup = contentView?.findViewById(R.id.group_list)
        emptyGroup = contentView?.findViewById(R.id.group_empty)

        ivMinus = contentView?.findViewById(R.id.iv_minus)
        ivAdd = contentView?.findViewById(R.id.iv_add)
        tvSendGift = contentView?.findViewById(R.id.tv_send_gift)
        etNum = contentView?.findViewById(R.id.et_num)
    }

    /**
     * Listeners and the initial count of 1 are set first. The three lists get their adapters
     * before bindSongData, because bindSongData reads and changes the singer adapter's selection.
     */
    override fun initWidgets() {
        super.initWidgets()
        // A tap anywhere on the content root that is not handled by a child view closes the
        // dialog.
        contentView?.setOnClickListener { v: View -> onCloseClick(v) }
        ivMinus?.setOnClickListener(mMinusClickListener)
        ivAdd?.setOnClickListener(mAddClickListener)
        tvSendGift?.setOnClickListener(mSendClickListener)
        tvOrderSong?.setOnClickListener(mOrderClickListener)
        etNum?.addTextChangedListener(mGiftNumChangeListener)
        setSendCount(1)
        setupSingerList()
        setupSongTypeList()
        setupSongPicList()
        bindSongData(singerUserId)
    }

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Every close path, including a successful order, resets the count to "1" and forgets
     * searchUserId, so the next opening does not reuse the previous singer.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        etNum?.setText("1")
        searchUserId = null
    }

    /**
     * The target is the given id, or else searchUserId. That singer is selected, with the
     * adapter's current selection as the fallback when no target or no match exists. If no singer
     * is found at all, only the empty state is shown; otherwise the list is shown, the gift area
     * is shown to non-hosts, and songs are fetched with no tab.
     */
    private fun bindSongData(singer_userId: String?) {
        var singerInfo: RoomMemberInfo?
        val targetUserId = if (TextUtils.isEmpty(singer_userId)) searchUserId else singer_userId
        if (TextUtils.isEmpty(targetUserId)) {
            singerInfo = singerAdapter.getSelectedMember()
        } else {
            singerInfo = singerAdapter.selectMember(targetUserId)
            if (singerInfo == null) {
                singerInfo = singerAdapter.getSelectedMember()
            }
        }
        if (singerInfo == null) {
            emptyGroup?.visibility = View.VISIBLE
            listGroup?.visibility = View.GONE
            giftGroup?.visibility = View.GONE
            tvSendGift?.visibility = View.GONE
            return
        }
        emptyGroup?.visibility = View.GONE
        listGroup?.visibility = View.VISIBLE

        val singer_userId1 = singerInfo.userid
        // A selected singer without a userid keeps the list visible but fetches nothing.
        if (singer_userId1 == null) {
            return
        }

        if (PickSongHelper.instance.isCurrentUserHost() == true) {
            giftGroup?.visibility = View.GONE
        } else {
            giftGroup?.visibility = View.VISIBLE
        }
        PickSongApi.getSingerSong(singer_userId1, null) { singerSongPageInfo: SingerSongListInfo? ->
            updateSongUi(singerSongPageInfo)
        }
    }

    /**
     * Stores the reply's userId as searchUserId so that later tab taps target this singer. The
     * gift info is cached, and the tabs, pictures, gift icon, name and price are all refreshed
     * from the same reply.
     */
    private fun updateSongUi(pageSingerInfo: SingerSongListInfo?) {
        setSearchUserId(pageSingerInfo?.userId)
        songGiftInfo = pageSingerInfo?.songGiftInfo // 缓存礼物信息
        songTypeAdapter.setTabs(pageSingerInfo?.songInfo?.tabLists)
        songPicAdapter.updateItems(pageSingerInfo?.songInfo?.songLists) { songInfos ->
            if (songInfos != null && songInfos.isNotEmpty()) {
                tvNoPic?.visibility = View.GONE
            } else {
                tvNoPic?.visibility = View.VISIBLE
            }
        }
        // Passing -1 loads the icon without a placeholder or an error image.
        loadGiftIcon(pageSingerInfo?.songGiftInfo?.giftIcon, ivGift, -1)
        if (tvGiftName != null) tvGiftName?.text = pageSingerInfo?.songGiftInfo?.giftName
        if (tvGiftPrice != null) tvGiftPrice?.text = pageSingerInfo?.songGiftInfo?.giftPrice.toString()

        // The send button is always shown once data arrives. The gift area is shown only when a
        // giftId exists and the current user is not the host.
        tvSendGift?.visibility = View.VISIBLE
        if ((songGiftInfo == null || songGiftInfo?.giftId == null)) {
            giftGroup?.visibility = View.GONE
        } else {
            if (PickSongHelper.instance.isCurrentUserHost() == true) {
                giftGroup?.visibility = View.GONE
            } else {
                giftGroup?.visibility = View.VISIBLE
            }
        }
    }

    private fun setupSongPicList() {
        // Pictures scroll horizontally and use PickSongItemDecoration for spacing.
        rlvSongPics?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rlvSongPics?.addItemDecoration(songPicItemDecoration)
        //添加分隔符

        rlvSongPics?.adapter = songPicAdapter
        songPicAdapter.notifyDataSetChanged()
    }

    /**
     * Writing the text goes through mGiftNumChangeListener, which clamps the value. Hosts get the
     * label "点歌" with the gift area hidden; everyone else gets "送礼点歌" with the gift area visible.
     */
    private fun setSendCount(count: Int) {
        etNum?.setText(count.toString())
        if (PickSongHelper.instance.isCurrentUserHost() == true) {
            giftGroup?.visibility = View.GONE
            tvSendGift?.text = "点歌"
        } else {
            giftGroup?.visibility = View.VISIBLE
            tvSendGift?.text = "送礼点歌"
        }
    }

    private fun setupSingerList() {
        // Singers are laid out in a six-column grid.
        rlvSingers?.layoutManager = GridLayoutManager(context, 6)
        rlvSingers?.adapter = singerAdapter
        singerAdapter.selectMember(null)
        singerAdapter.notifyDataSetChanged()
    }

    private fun setupSongTypeList() {
        // Tabs scroll horizontally with the compact decoration.
        rlvSongTabs?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rlvSongTabs?.addItemDecoration(songTypeItemDecoration)
        rlvSongTabs?.adapter = songTypeAdapter
        songTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Glide ties the load to the view's lifecycle. A placeholder and error drawable are applied
     * only when errorRes is neither null nor -1.
     */
    private fun loadGiftIcon(iconUrl: String?, view: ImageView?, errorRes: Int? = -1) {
        if (view != null) {
            val requestBuilder = Glide.with(view).load(iconUrl)
            val options: RequestOptions
            options = if (null != errorRes && -1 != errorRes) {
                RequestOptions().placeholder(errorRes).error(errorRes)
            } else {
                RequestOptions()
            }
            requestBuilder.apply(options).into(view)
        }
    }

    /**
     * Only updates the field; unlike setSingerUserId, it triggers no reload.
     */
    fun setSearchUserId(userId: String?) {
        searchUserId = userId
    }

    /**
     * Stores the id and immediately rebinds. If the views are not found yet, the UI updates are
     * skipped by safe calls but the song request is still made.
     */
    fun setSingerUserId(userId: String?) {
        singerUserId = userId
        bindSongData(userId)
    }

    /**
     * Before showing, marks index 0 as uiSelected in both onLineSingerList and
     * realOnLineSingerList and clears every other entry. The show event is then reported as "1"
     * for a host and "2" otherwise.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        for (i in 0 until PickSongHelper.instance.onLineSingerList.size) {
            PickSongHelper.instance.onLineSingerList[i].uiSelected = (i == 0)
        }
        for (i in 0 until PickSongHelper.instance.realOnLineSingerList.size) {
            PickSongHelper.instance.realOnLineSingerList[i].uiSelected = (i == 0)
        }
        super.show(manager, tag)
        SongOrderTracker.INSTANCE.reportOrderSongsShow(
            if (PickSongHelper.instance.isCurrentUserHost() == true) "1" else "2"
        )
    }
}
