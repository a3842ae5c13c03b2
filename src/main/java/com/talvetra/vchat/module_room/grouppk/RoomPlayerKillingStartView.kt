/*
 * Shows the seat grid for the start phase of a team PK round and turns seat taps into mic
 * requests, ban menus or profile jumps. After XML inflation, onFinishInflate binds a RecyclerView
 * and two PAG animations. It then wires a RoomOnMicGridAdapter whose listener sends empty-seat
 * taps to onMicClicked and member taps to a profile page. onMicClicked checks the room type and
 * the caller's role through RoomStateManager and RoomMemberManager, then opens
 * RoomMicBannedMenuWindow, defers to the enclosing RoomGridMemberLayout, or calls requestMic.
 * Requests go through RoomOnMicGridPresenter, which is attached only while the view is in a window
 * and reports back through the MicOperateView callbacks.
 */
package com.talvetra.vchat.module_room.grouppk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.grouppk.adapter.RoomOnMicGridAdapter
import com.talvetra.vchat.module_room.grouppk.adapter.TeamItemDecoration
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

/**
 * 团战 PK 开始阶段的麦位区
 */
class RoomPlayerKillingStartView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), MicOperateView {

    private var micRecyclerView: RecyclerView? = null
    private var leftAnim: PAGView? = null
    private var rightAnim: PAGView? = null
    private var adapter: RoomOnMicGridAdapter? = null

    private val roomOnMicGridPresenter by lazy { RoomOnMicGridPresenter() }

    /**
     * Replaced with a new window on each showBannedMenu call; only the latest instance is kept.
     */
    private var micBannedMenu: RoomMicBannedMenuWindow? = null
    /**
     * Seat number from the last tap that reached requestMic's path; requestMic reads it, so it
     * must be set before that call.
     */
    private var selectedPosition = 0
    /**
     * Time in milliseconds of the last sent mic request, used for the five-second switch gate in
     * requestMic.
     */
    private var lastSwitchTime: Long = 0

    /**
     * 共 20 列：前 4 个麦位各占 5 列，其余各占 4 列
     */
    class MicSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * With 20 spans, positions 0 to 3 take 5 spans each and fill the first row (4 × 5 = 20),
         * and every later item takes 4, so later rows hold five seats (5 × 4 = 20).
         */
        override fun getSpanSize(position: Int) = if (position < 4) 5 else 4
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        setupViews()
    }

    private fun bindViews() {
        micRecyclerView = findViewById(R.id.player_killing_start_on_mic_recycler_view)
        leftAnim = findViewById(R.id.player_killing_start_left_anim)
        rightAnim = findViewById(R.id.player_killing_start_right_anim)
    }

    private fun setupViews() {
        micRecyclerView?.apply {
            // The span count must stay 20 for MicSpanSizeLookup's 5 and 4 widths to fill whole
            // rows.
            layoutManager = GridLayoutManager(this@RoomPlayerKillingStartView.context, 20).apply {
                spanSizeLookup = MicSpanSizeLookup()
            }
            // Zero durations make add, remove and change updates apply without animating.
            itemAnimator?.removeDuration = 0L
            itemAnimator?.addDuration = 0L
            itemAnimator?.changeDuration = 0L

            // 清掉已有的装饰器，避免重复添加
            for (i in itemDecorationCount - 1 downTo 0) {
                // Removing from the highest index down keeps the lower indices valid while the
                // loop runs, so only one TeamItemDecoration stays even if setupViews runs again.
                removeItemDecorationAt(i)
            }
            addItemDecoration(TeamItemDecoration())
        }

        adapter = RoomOnMicGridAdapter(9).apply {
            setListener(object : RoomOnMicGridAdapter.OnMicActionListener {
                override fun onEmptySlotClick(v: View, position: Int) {
                    onMicClicked(v, position)
                }

                override fun onItemClick(v: View) {
                    // Member views carry their RoomMemberInfo in the tag; a view without one is
                    // ignored.
                    val info = v.tag as? RoomMemberInfo ?: return
                    // Builds a nested JSON action in which the inner prm value is itself an
                    // escaped JSON string holding the tapped member's userid and a source field;
                    // the userid is concatenated in as is.
                    ServiceManager.gotoHelperService?.gotoPage(
                        context,
                        "{\"m\":{\"t\":\"查看详情\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + info.userid + "\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                    )
                }
            })
        }
        micRecyclerView?.adapter = adapter

        // Both animations load from the app's assets; playback starts only in resumeAnimations.
        leftAnim?.setPath("assets://pag/pk_start_left_anim.pag")
        rightAnim?.setPath("assets://pag/pk_start_right_anim.pag")
        leftAnim?.setRepeatCount(-1)
        rightAnim?.setRepeatCount(-1)
    }

    // -------- Lifecycle --------

    fun resumeAnimations() {
        // Seat slots are synced first, then each animation is started only if it is not already
        // playing, so repeated calls do not restart it.
        recycleAllViews()
        if (leftAnim?.isPlaying != true) {
            leftAnim?.play()
        }
        if (rightAnim?.isPlaying != true) {
            rightAnim?.play()
        }
    }

    fun pauseAnimations() {
        // Refreshes the adapter before stopping, and each animation is stopped only when it
        // reports isPlaying.
        adapter?.refreshAll()
        if (leftAnim?.isPlaying == true) {
            leftAnim?.stop()
        }
        if (rightAnim?.isPlaying == true) {
            rightAnim?.stop()
        }
    }

    fun recycleAllViews() {
        // Does nothing until bindViews has found the RecyclerView and setupViews has created the
        // adapter.
        micRecyclerView?.let { adapter?.syncMicSlots(it) }
    }

    // -------- Click handling --------

    private fun onMicClicked(v: View, position: Int) {
        // In a permanent room, a host, owner or manager who taps a banned seat gets the ban menu
        // instead of a request, but only while banning is enabled.
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomStateManager.getInstance().isMicBanned(position) &&
            (RoomMemberManager.getInstance().isSelfHostOrOwner() || RoomMemberManager.getInstance().isSelfManager()) &&
            RoomStateManager.getInstance().isMicBannedEnabled()
        ) {
            showBannedMenu(v, position)
            return
        }

        // With no member in the first mic slot of a permanent room, only a host or owner may
        // continue, and only by tapping seat 1.
        if (RoomStateManager.getInstance().isPermanentRoom() &&
            RoomMemberManager.getInstance().getFirstMicMember() == null
        ) {
            // Seat 1 gets its own message, because that is the only seat a host or owner is let
            // through to below.
            if (!RoomMemberManager.getInstance().isSelfHostOrOwner()) {
                if (position == 1) {
                    ToastUtil.show("你无权上主持位")
                } else {
                    ToastUtil.show("当前无主持，不可申请上麦")
                }
                return
            }
            if (position != 1) {
                ToastUtil.show("当前无主持，不可申请上麦")
                return
            }
        }

        // && binds before ||, so this branch is taken for a host-mic holder in a permanent room,
        // or for isSelfOwnerNotRoom in any room type.
        if (RoomStateManager.getInstance().isPermanentRoom() &&
            RoomMemberManager.getInstance().isSelfOnHostMic() ||
            RoomMemberManager.getInstance().isSelfOwnerNotRoom()
        ) {
            if (RoomStateManager.getInstance().isMicBannedEnabled()) {
                showBannedMenu(v, position)
            } else {
                getRoomGridMemberLayout()?.mGridMicClickListener?.onMicClick(v, position)
            }
            return
        }

        selectedPosition = position
        // Requests are only sent when the enclosing RoomGridMemberLayout's listener reports the
        // mic button as enabled; with no such ancestor, the tap does nothing further.
        val canOperate = getRoomGridMemberLayout()?.mGridMicClickListener?.isMicButtonEnabled() == true
        if (canOperate) {
            requestMic()
        }
    }

    private fun showBannedMenu(v: View, position: Int) {
        // The ban state is read twice, once for the constructor and once for updateBannedState, so
        // both use the state at the moment the menu opens.
        micBannedMenu = RoomMicBannedMenuWindow.newInstance(
            v.context, true,
            RoomStateManager.getInstance().isMicBanned(position), position
        )
        micBannedMenu?.setListener(micBannedListener)
        micBannedMenu?.setMicView(v)
        micBannedMenu?.updateBannedState(RoomStateManager.getInstance().isMicBanned(position))

        // The menu is a fragment-based window; if the context does not resolve to an
        // AppCompatActivity, it is built but never shown.
        val activity = context?.findActivity() as? AppCompatActivity
        if (activity != null) {
            micBannedMenu?.show(activity.supportFragmentManager, "RoomPkStartMicBannedMenuWindow")
        }
    }

    private val micBannedListener = object : RoomMicBannedMenuWindow.MenuActionListener {
        // The first menu item hands the tap to the grid layout's normal mic-click handling.
        override fun onFirstItemAction(v: View?, position: Int) {
            getRoomGridMemberLayout()?.mGridMicClickListener?.onMicClick(v, position)
        }

        override fun onSecondItemAction(v: View?, position: Int) {
            // The second item toggles: it unbans a seat that is banned now and bans one that is
            // not. The result comes back in onMicBanned or onMicUnbanned.
            if (RoomStateManager.getInstance().isMicBanned(position)) {
                roomOnMicGridPresenter.unbanMic(RoomStateManager.getInstance().roomId, position.toString())
            } else {
                roomOnMicGridPresenter.banMic(RoomStateManager.getInstance().roomId, position.toString())
            }
        }
    }

    // -------- Request mic --------

    fun requestMic() {
        // Without a known self member, no request is made and no message is shown.
        val selfMember = RoomMemberManager.getInstance().selfMember ?: return

        // Both branches apply the same gate while micLinked: with a last switch at 10000 ms and a
        // tap at 13000 ms, 3000 < 5000, so a toast is shown and nothing is sent.
        if (RoomStateManager.getInstance().isMicFree()) {
            // 自由上麦：直接上麦，不需申请
            if (RoomStateManager.getInstance().micLinked && System.currentTimeMillis() - lastSwitchTime < 5000) {
                ToastUtil.show("5秒内不可切换麦位")
                return
            }
            roomOnMicGridPresenter.operateMic(
                RoomStateManager.getInstance().roomId,
                selectedPosition.toString(),
                RoomStateManager.getInstance().previousRoomId
            )
            // The timestamp is set when the request is sent, not when it succeeds, so a failed
            // request also starts the five-second wait.
            lastSwitchTime = System.currentTimeMillis()
        } else {
            // In apply mode a banned seat is rejected before tracking; free mode does not check
            // this.
            if (RoomStateManager.getInstance().isMicBanned(selectedPosition)) {
                ToastUtil.show("麦位已封禁")
                return
            }
            // The click is reported before the time gate, so gated taps are still counted.
            PkTeamTracker.INSTANCE.reportApplyJoinClick()
            if (RoomStateManager.getInstance().micLinked && System.currentTimeMillis() - lastSwitchTime < 5000) {
                ToastUtil.show("5秒内不可切换麦位")
                return
            }

            val hostName = if (RoomStateManager.getInstance().isPermanentRoom()) "主持人" else "房主"
            // Displayed seat numbers are one lower than positions: a member on mic 3 tapping
            // position 5 reads as moving from seat 2 to seat 4.
            val text = if (selfMember.mic?.isMicOn() == true && (selfMember.mic?.number ?: 0) > 0) {
                "向$hostName" + "申请从" + (selfMember.mic!!.number - 1) + "号麦位换成" + (selectedPosition - 1) + "号麦位"
            } else {
                "向$hostName" + "申请上" + (selectedPosition - 1) + "号麦位聊天"
            }
            HAlertDialog.createWithMessage(context, text, null) {
                // Repeated fast taps on the confirm button are dropped, so one dialog sends at
                // most one request per accepted click.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@createWithMessage
                roomOnMicGridPresenter.operateMic(
                    RoomStateManager.getInstance().roomId,
                    selectedPosition.toString(),
                    null
                )
                lastSwitchTime = System.currentTimeMillis()
            }.show()
        }
    }

    /**
     * Walks up the view parents until the first RoomGridMemberLayout is found; it returns null
     * when the view is not inside one.
     */
    private fun getRoomGridMemberLayout(): RoomGridMemberLayout? {
        var v: View? = parent as? View
        while (v != null) {
            if (v is RoomGridMemberLayout) {
                return v
            }
            v = v.parent as? View
        }
        return null
    }

    // -------- Public refresh --------

    fun refreshMicItem(position: Int) {
        // Seat numbers start at 1 and adapter positions at 0, so seat 1 maps to item 0; values
        // below 1 are ignored.
        if (position >= 1) {
            adapter?.notifyItemChanged(position - 1)
        }
    }

    fun refreshAllMics() {
        adapter?.notifyDataSetChanged()
    }

    fun findMicItemView(userId: String?): View? {
        // Only item views currently attached to the RecyclerView are searched, so a member whose
        // item is off screen or recycled is not found. A null userId matches views whose info has
        // a null userid or that have no RoomMemberInfo tag.
        micRecyclerView?.forEach { child ->
            val info = child.tag as? RoomMemberInfo
            if (info?.userid == userId) {
                return child.findViewById(R.id.room_player_killing_on_mic_item_ripple_layout)
            }
        }
        return null
    }

    fun findVipIcon(userId: String?): ImageView? {
        micRecyclerView?.forEach { child ->
            val info = child.tag as? RoomMemberInfo
            if (info?.userid == userId) {
                return child.findViewById<View>(R.id.iv_vip_mic_icon) as? ImageView
            }
        }
        return null
    }

    fun updateMicWave(userId: String?, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        micRecyclerView?.forEach { child ->
            val info = child.tag as? RoomMemberInfo
            if (info?.userid == userId) {
                val wl = child.findViewById<View>(R.id.room_player_killing_on_mic_item_ripple_layout) as? RippleCircleFrameLayout
                wl?.setMicWave(wave)
                return true
            }
        }
        return false
    }

    fun findEmotionLayout(userId: String?): DynamicEmotionLayout? {
        micRecyclerView?.forEach { child ->
            val info = child.tag as? RoomMemberInfo
            if (info?.userid == userId) {
                // The emotion layout is created lazily: the first lookup inflates the ViewStub,
                // and later lookups find the inflated view by id.
                var emotionLayout = child.findViewById<View>(R.id.dynamic_emotion_image_view) as? DynamicEmotionLayout
                if (emotionLayout == null) {
                    val stub = child.findViewById<View>(R.id.dynamic_emotion_view_stub) as? ViewStub
                    emotionLayout = stub?.inflate() as? DynamicEmotionLayout
                }
                return emotionLayout
            }
        }
        return null
    }

    // -------- Ban callbacks --------

    private fun updateMicBanState(mic: Int, isBanned: Int) {
        // The shared ban state in RoomStateManager is updated before the grid item is redrawn, so
        // the redraw reads the new state.
        RoomStateManager.getInstance().setMicBanned(mic, isBanned)
        refreshMicItem(mic - 1)
    }

    // -------- MVP attach / detach --------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter holds this view only between attach and detach, so callbacks are expected
        // only while the view is in a window.
        roomOnMicGridPresenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        roomOnMicGridPresenter.detachView()
    }

    // -------- Mic operate callbacks --------

    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {
        // A successful request needs no UI here; only failures show a toast, with the server's
        // message when present.
        if (response != null && response.isOk()) {
            return
        }
        if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("申请上麦失败，请重试")
        }
    }

    override fun onMicBanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk()) {
            val roomInfo = RoomStateManager.getInstance().roomResponse
            // A ban result is applied only when it names a seat number above zero and room data is
            // loaded; otherwise a failure toast is shown even though the server reported success.
            if (response.data != null && response.data!!.number > 0 && roomInfo != null) {
                updateMicBanState(response.data!!.number, response.data!!.isBanned)
                ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            } else {
                ToastUtil.show("数据异常，封麦失败")
            }
        } else {
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("网络异常，操作失败")
            }
        }
    }

    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk()) {
            val roomInfo = RoomStateManager.getInstance().roomResponse
            if (response.data != null && response.data!!.number > 0 && roomInfo != null) {
                updateMicBanState(response.data!!.number, response.data!!.isBanned)
                ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            } else {
                ToastUtil.show("数据异常，解封麦失败")
            }
        } else {
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("网络异常，操作失败")
            }
        }
    }
}
