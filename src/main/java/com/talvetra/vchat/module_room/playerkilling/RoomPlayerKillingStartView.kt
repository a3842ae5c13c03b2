/*
 * Shows the mic seats for the game's start phase as a 20-span grid with two PAG animations beside
 * it, and turns seat taps into mic requests or ban actions. After inflation the views, grid
 * layout, adapter and click listener are wired once. startAnimations and stopAnimations pair
 * playback with attaching and detaching the adapter's RecyclerView. Taps go through
 * handleMicClick, which opens a ban menu, hands off to the enclosing RoomGridMemberLayout's
 * listener, or records pendingMicIndex and calls requestChangeMic. Requests go through
 * RoomOnMicGridPresenter, which is attached only while the view is in a window and reports back
 * through the MicOperateView callbacks. Room and member state comes from the RoomManager and
 * RoomMemberManager singletons.
 */
package com.talvetra.vchat.module_room.playerkilling

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.playerkilling.adapter.MicGridSpacingDecoration
import com.talvetra.vchat.module_room.playerkilling.adapter.PlayerKillingMicAdapter
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment
import com.talvetra.vchat.module_room.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.contract.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.satistics.log.StatisticsLogger2
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

/**
 * 游戏开始阶段的麦位布局
 * 首行 4 个麦位、其后每行 5 个麦位，左右两侧为 PAG 动画
 */
class RoomPlayerKillingStartView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet), MicOperateView {

    // 麦位 RecyclerView
    private var micRecyclerView: RecyclerView? = null

    // 左右 PAG 动画
    private var leftAnimView: PAGView? = null
    private var rightAnimView: PAGView? = null

    /**
     * Created in setupViews with a fixed argument of 9, which is passed through unchanged; it
     * stays null if the view is never inflated.
     */
    private var micAdapter: PlayerKillingMicAdapter? = null
    /**
     * A new menu window replaces this one on every showBannedMenu call, so only the most recent
     * one is kept.
     */
    private var banMenuWindow: RoomMicBannedMenuWindow? = null

    /**
     * Mic number chosen by the last ordinary-member tap. requestChangeMic and onMicSwitchConfirmed
     * read it later, so it must be set before either runs; until then it is 0.
     */
    private var pendingMicIndex = 0
    /**
     * Time in epoch milliseconds of the last take or apply request. It is compared against a 5000
     * ms cooldown, and its starting value of 0 means the first request is never blocked.
     */
    private var lastMicSwitchTime: Long = 0

    /**
     * Created lazily on first use. It is bound to this view only between onAttachedToWindow and
     * onDetachedFromWindow.
     */
    private val mRoomOnMicGridPresenter: RoomOnMicGridPresenter by lazy { RoomOnMicGridPresenter() }

    /**
     * A named callback for the ban menu that keeps an explicit reference to the owning view
     * instead of capturing it implicitly.
     */
    private class MicBannedMenuCallback(
        private val owner: RoomPlayerKillingStartView
    ) : RoomMicBannedMenuWindow.OnMicBannedListener {
        /**
         * The first menu item performs the ordinary mic action by passing the tap to the enclosing
         * grid layout's listener. Nothing happens if there is no such layout or listener.
         */
        override fun onFirstItemSelected(view: View?, index: Int) {
            val mGridMemberLayout = owner.getRoomGridMemberLayout()
            if (mGridMemberLayout != null) {
                val mGridMicClickListener =
                    mGridMemberLayout.mGridMicClickListener
                if (mGridMicClickListener != null) {
                    mGridMicClickListener.onMicClick(view, index)
                }
            }
        }

        /**
         * The second menu item toggles the ban according to the current state in RoomManager. For
         * example, if mic 3 is banned, it sends unban with "3". The result comes back through
         * onBanMicResult or onUnbanMicResult.
         */
        override fun onSecondItemSelected(view: View?, index: Int) {
            if (RoomManager.getInstance().isMicBanned(index)) {
                owner.mRoomOnMicGridPresenter.unbanMic(RoomManager.getInstance().roomId, index.toString())
            } else {
                owner.mRoomOnMicGridPresenter.banMic(RoomManager.getInstance().roomId, index.toString())
            }
        }
    }

    private val micBannedMenuCallback = MicBannedMenuCallback(this)

    /**
     * initViews must run before setupViews, because setupViews configures the views that initViews
     * looks up.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
        setupViews()
    }

    private fun initViews() {
        micRecyclerView = findViewById(R.id.player_killing_start_on_mic_recycler_view)
        leftAnimView = findViewById(R.id.player_killing_start_left_anim)
        rightAnimView = findViewById(R.id.player_killing_start_right_anim)
    }

    private fun setupViews() {
        micRecyclerView?.apply {
            // Uses 20 spans so both row shapes fill a row exactly. Four seats of 5 spans make 20,
            // and five seats of 4 spans also make 20.
            val layoutManager = GridLayoutManager(this@RoomPlayerKillingStartView.context, 20)
            layoutManager.setSpanSizeLookup(PlayerKillingSpanSizeLookup())
            this.layoutManager = layoutManager
        }

        // Zero durations make add, remove and change updates apply at once, so notifyItemChanged
        // redraws a seat without a crossfade.
        micRecyclerView?.itemAnimator?.removeDuration = 0
        micRecyclerView?.itemAnimator?.addDuration = 0
        micRecyclerView?.itemAnimator?.changeDuration = 0

        // 使用自定义间距装饰器
        micRecyclerView?.let { recyclerView ->
            // 移除所有现有装饰器
            while (recyclerView.itemDecorationCount > 0) {
                // Removes decorations from the end so each remaining index stays valid. This
                // leaves exactly one MicGridSpacingDecoration and keeps spacing from stacking.
                recyclerView.removeItemDecorationAt(recyclerView.itemDecorationCount - 1)
            }
            // 添加自定义间距装饰器
            recyclerView.addItemDecoration(MicGridSpacingDecoration())
        }

        micAdapter = PlayerKillingMicAdapter(9)
        micAdapter?.addItemClickListener(object : PlayerKillingMicAdapter.ItemClickListener {
            override fun onMicClick(view: View, index: Int) {
                handleMicClick(view, index)
            }

            // Opens a profile dialog only when the tapped view's tag is a RoomMemberInfo and its
            // context is a FragmentActivity. A cloud config flag chooses between the old and new
            // dialog, and both get the same arguments.
            override fun onProfileClick(view: View) {
                val tag = view.tag
                if (tag !is RoomMemberInfo) {
                    return
                }
                val memberInfo = tag
                if (view.getContext() is FragmentActivity) {
                    val fragmentManager = (view.getContext() as FragmentActivity).supportFragmentManager
                    if (VchatCloundConfig.useOldProfileDialog()) {
                        OtherUserProfileDialogFragmentOld.show(
                            fragmentManager,
                            memberInfo,
                            true,
                            "native_room"
                        )
                    } else {
                        OtherUserProfileDialogFragment.show(
                            fragmentManager,
                            memberInfo,
                            true,
                            "native_room"
                        )
                    }
                }
            }

        })
        micRecyclerView?.adapter = micAdapter

        // Both animations load from the packaged PAG assets here. Playback starts only when
        // startAnimations is called.
        leftAnimView?.let { leftAnimView?.setPath("assets://pag/pk_start_left_anim.pag") }
        rightAnimView?.let { rightAnimView?.setPath("assets://pag/pk_start_right_anim.pag") }

        leftAnimView?.setRepeatCount(-1)
        rightAnimView?.setRepeatCount(-1)
    }

    /**
     * 启动所有动画
     */
    fun startAnimations() {
        // The adapter's RecyclerView is attached before playback, so the seat list and the
        // animations start together.
        attachRecyclerView()
        // Checks isPlaying first so that a repeated call does not restart an animation that is
        // already running.
        if (leftAnimView?.isPlaying() != true) {
            leftAnimView?.play()
        }
        if (rightAnimView?.isPlaying() != true) {
            rightAnimView?.play()
        }
    }

    /**
     * 停止所有动画
     */
    fun stopAnimations() {
        // Reverses startAnimations by detaching the adapter's RecyclerView and stopping only the
        // animations that are playing.
        micAdapter?.detachRecyclerView()
        if (leftAnimView?.isPlaying() == true) {
            leftAnimView?.stop()
        }
        if (rightAnimView?.isPlaying() == true) {
            rightAnimView?.stop()
        }
    }

    fun attachRecyclerView() {
        // Does nothing if the RecyclerView was not found during inflation.
        val recyclerView = micRecyclerView ?: return

        micAdapter?.attachRecyclerView(recyclerView)
    }

    /**
     * 处理麦位点击事件
     */
    private fun handleMicClick(view: View, micIndex: Int) {
        // 主持模式下点击已封禁的麦位，有权限者可打开封麦菜单
        if (RoomManager.getInstance().isHostMode() && RoomManager.getInstance().isMicBanned(micIndex) && (RoomMemberManager.getInstance().hasManagePermission() || RoomMemberManager.getInstance().isAdmin()) && RoomManager.getInstance().canBanMic()) {
            // First rule: in host mode, a user with manage permission or admin rights who taps a
            // banned mic gets the ban menu, provided the room allows banning.
            showBannedMenu(view, micIndex)
            return
        }
        // 主持模式下当前无主持人
        if (RoomManager.getInstance().isHostMode() && RoomMemberManager.getInstance().getHost() == null) {
            if (!RoomMemberManager.getInstance().hasManagePermission()) {
                if (micIndex == 1) {
                    ToastUtil.show("你无权上主持位")
                    return
                } else {
                    ToastUtil.show("当前无主持，不可申请上麦")
                    return
                }
            } else {
                if (micIndex != 1) {
                    ToastUtil.show("当前无主持，不可申请上麦")
                    return
                }
            }
        }

        // Evaluated as (host mode and self is host) or self is owner. Such users get the ban menu
        // when banning is allowed. Otherwise the tap goes to the grid layout's listener.
        if (RoomManager.getInstance().isHostMode() && RoomMemberManager.getInstance().isHost() || RoomMemberManager.getInstance().isOwner()) {
            if (RoomManager.getInstance().canBanMic()) {
                showBannedMenu(view, micIndex)
            } else {
                getRoomGridMemberLayout()?.mGridMicClickListener
                    ?.onMicClick(view, micIndex)
            }
            return
        }
        // Everyone else records the seat, and the request is sent only when the enclosing
        // listener's canApplyMic returns true. With no enclosing layout, nothing is requested.
        pendingMicIndex = micIndex
        val shouldRequestChange = getRoomGridMemberLayout()?.mGridMicClickListener
            ?.canApplyMic() ?: false
        if (shouldRequestChange) {
            requestChangeMic()
        }
    }

    private fun showBannedMenu(view: View, index: Int) {
        // The window gets the mic's current ban state both at creation and through
        // updateBannedState.
        banMenuWindow = RoomMicBannedMenuWindow.newInstance(view.context,  true, RoomManager.getInstance().isMicBanned(index), index)
        banMenuWindow?.setListener(micBannedMenuCallback)
        banMenuWindow?.setTargetView(view)
        banMenuWindow?.updateBannedState(RoomManager.getInstance().isMicBanned(index))
        val activity = if (getContext() == null) null else ContextUtils.findActivity(
            getContext()
        )
        // The menu is shown only if the context resolves to an AppCompatActivity. Otherwise the
        // window is created but never displayed.
        if (activity is AppCompatActivity) {
            val fragmentManager = activity.supportFragmentManager
            banMenuWindow?.show(fragmentManager, "RoomPkStartMicBannedMenuWindow")
        }
    }

    /**
     * 请求切换麦位
     */
    fun requestChangeMic() {
        // Returns without doing anything when the user's own member info is not available.
        val pendingUser =
            RoomMemberManager.getInstance().selfInfo
                ?: return
        // In free mic mode the seat is taken directly after the cooldown check. The timestamp is
        // set after the request is sent, not when the server replies.
        if (RoomManager.getInstance().isFreeMicMode()) {
            if (RoomManager.getInstance().micSwitchCooldownEnabled == true && System.currentTimeMillis()
                - lastMicSwitchTime < 5000
            ) {
                ToastUtil.show("5秒内不可切换麦位")
                return
            }
            mRoomOnMicGridPresenter.takeMic(
                RoomManager.getInstance().roomId,
                pendingMicIndex.toString(),
                RoomManager.getInstance().takeMicExtra
            )
            lastMicSwitchTime = System.currentTimeMillis()
        } else {
            // Outside free mode, a banned seat is rejected before the click is logged or the
            // cooldown is checked.
            if (RoomManager.getInstance().isMicBanned(pendingMicIndex)) {
                ToastUtil.show("麦位已封禁")
                return
            }
            StatisticsLogger2.logApplyMicClick()
            // The cooldown applies only when micSwitchCooldownEnabled is set. For example, a
            // request 3000 ms after the last one is refused, while one at 5000 ms goes through.
            if (RoomManager.getInstance().micSwitchCooldownEnabled && System.currentTimeMillis()
                - lastMicSwitchTime < 5000
            ) {
                ToastUtil.show("5秒内不可切换麦位")
                return
            }
            var userRole: String =
                if (RoomManager.getInstance().isHostMode()) "主持人" else "房主"
            // Seat numbers in the message are mic numbers minus one. A user not on an active mic
            // sees an apply message. A user already seated sees a switch message, so moving from
            // mic 2 to mic 5 reads as "1号" to "4号".
            var tips: String =
                if (pendingUser.mic == null || !pendingUser.mic.isMicOn() || pendingUser.mic.number <= 0) "向" + userRole + "申请上" + (pendingMicIndex - 1) + "号麦位聊天" else "向" + userRole + "申请从" + (pendingUser.mic.number - 1) + "号麦位换成" + (pendingMicIndex - 1) + "号麦位"
            // The presenter's applyMic is sent only when the user confirms the dialog, through
            // onMicSwitchConfirmed.
            HAlertDialog.createWithMessage(
                context,
                tips,
                null
            ) { p1: View? -> onMicSwitchConfirmed(this, p1) }
                .show()
        }
    }

    /**
     * 查找包含当前布局的 RoomGridMemberLayout
     */
    private fun getRoomGridMemberLayout(): RoomGridMemberLayout? {
        // Walks up the ancestors and returns the nearest RoomGridMemberLayout, or null if the view
        // is not inside one.
        var parent = parent
        while (parent != null) {
            if (parent is RoomGridMemberLayout) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * 刷新单个麦位
     */
    fun refreshMic(micIndex: Int) {
        // Adapter positions are mic numbers minus one, so mic 1 is at position 0 and mic 5 is at
        // position 4. Values below 1 are ignored.
        if (micIndex >= 1) { // 主持麦(1号麦)在索引0
            micAdapter?.notifyItemChanged(micIndex - 1)
        }
    }

    /**
     * 刷新所有麦位
     */
    fun refreshAllMics() {
        micAdapter?.notifyDataSetChanged()
    }

    /**
     * 获取指定用户所在麦位的波纹层视图
     */
    fun findMicItemView(userid: String?): View? {
        // Only the children currently laid out are scanned, so a user whose seat is recycled off
        // screen is not found. If userid is null, a child whose tag is not a RoomMemberInfo also
        // matches, because the safe call gives null.
        micRecyclerView?.let { rv ->
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val member = child.tag as? RoomMemberInfo
                if (member?.userid == userid) {
                    return child.findViewById(R.id.room_player_killing_on_mic_item_ripple_layout)
                }
            }
        }
        return null
    }

    /**
     * 获取指定用户所在麦位的 VIP 图标
     */
    fun findVipMicIcon(userid: String?): ImageView? {
        // Uses the same child scan and tag match as findMicItemView. It returns null when the
        // matched seat has no view with that id or the view is not an ImageView.
        micRecyclerView?.let { rv ->
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val member = child.tag as? RoomMemberInfo
                if (member?.userid == userid) {
                    return child.findViewById<View>(R.id.iv_vip_mic_icon) as? ImageView
                }
            }
        }
        return null
    }

    /**
     * 允许外部根据用户ID定位到波纹布局并更新波纹
     */
    fun updateMicWave(useridId: String?, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        // Returns true once a seat matches, even if that seat has no ripple layout. So true means
        // the user was found, not that a wave was applied.
        micRecyclerView?.let { rv ->
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val member = child.tag as? RoomMemberInfo
                if (member?.userid == useridId) {
                    val layout: RippleCircleFrameLayout? = child.findViewById<View>(
                        R.id.room_player_killing_on_mic_item_ripple_layout
                    ) as? RippleCircleFrameLayout
                    layout?.setMicWave(micWave)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The emotion view is created on first use. If it is not in the tree yet, its ViewStub is
     * inflated and the result is returned when it is a DynamicEmotionImageView.
     */
    fun findDynamicEmotionView(useridId: String?): DynamicEmotionImageView? {
        micRecyclerView?.let { rv ->
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val member = child.tag as? RoomMemberInfo
                if (member?.userid == useridId) {
                    val imageView = child.findViewById<View>(
                        R.id.dynamic_emotion_image_view
                    ) as? DynamicEmotionImageView
                    if (imageView != null) {
                        return imageView
                    } else {
                        val stub = child.findViewById<View>(
                            R.id.dynamic_emotion_view_stub
                        ) as? ViewStub
                        return stub?.inflate() as? DynamicEmotionImageView
                    }
                }
            }
        }
        return null
    }

    /**
     * Stores the server's ban flag for the given mic number in RoomManager, then asks refreshMic
     * to redraw, passing targetIndex - 1.
     */
    private fun applyMicBanState(targetIndex: Int, banned: Int) {
        RoomManager.getInstance().setMicBanned(targetIndex, banned)
        refreshMic(targetIndex - 1)
    }

    /**
     * Binds the presenter to this view for as long as it is in a window, so results are delivered
     * only while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRoomOnMicGridPresenter.detachView()
    }

    /**
     * Only failures are shown, using the server's message when it is not empty and a generic retry
     * message otherwise. On success nothing happens here.
     */
    override fun onMicOperateResult(response: VchatResponse<MicOperateResponse>?) {
        if (response == null || !response.isOk()) {
            if (response == null || TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show("申请上麦失败，请重试")
            } else {
                ToastUtil.show(response.getEm())
            }
        }
    }

    /**
     * Failure messages follow the same rule as onMicOperateResult. A success is applied only when
     * the data holds a mic number above 0 and the room join response is present.
     */
    override fun onBanMicResult(response: VchatResponse<MicBannedResponse>?) {
        if (response == null || !response.isOk()) {
            if (response == null || TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show("网络异常，操作失败")
            } else {
                ToastUtil.show(response.getEm())
            }
            return
        }
        val createRoomResponse = RoomManager.getInstance()
            .joinRoomResponse
        if (response.getData() == null || response.getData()
                .getNumber() <= 0 || createRoomResponse == null
        ) {
            ToastUtil.show("数据异常，封麦失败")
            return
        }
        // Applies the banned flag as the server returned it, then shows the ban confirmation.
        applyMicBanState(response.getData().getNumber(), response.getData().isBanned())
        ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
    }

    /**
     * Mirrors onBanMicResult, with its own messages for the data check and the final confirmation.
     */
    override fun onUnbanMicResult(response: VchatResponse<MicBannedResponse>?) {
        if (response == null || !response.isOk()) {
            if (response == null || TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show("网络异常，操作失败")
            } else {
                ToastUtil.show(response.getEm())
            }
            return
        }
        val createRoomResponse = RoomManager.getInstance().joinRoomResponse
        if (response.getData() == null || response.getData()
                .getNumber() <= 0 || createRoomResponse == null
        ) {
            ToastUtil.show("数据异常，解封麦失败")
            return
        }
        applyMicBanState(response.getData().getNumber(), response.getData().isBanned())
        ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
    }

    /**
     * 自定义 SpanSizeLookup（总宽 20 份）
     * - 前 4 个位置（index 0-3）：每个占 5 份宽度，一行 4 个
     * - 其余位置：每个占 4 份宽度，一行 5 个
     */
    class PlayerKillingSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Position 3 gets 5 spans and ends the first row at 20 spans. Position 4 gets 4 spans and
         * starts the five-seat rows.
         */
        override fun getSpanSize(position: Int): Int {
            return when {
                position < 4 -> 5  // 第一行前4个，占5份宽度
                else -> 4          // 后续所有位置占4份宽度
            }
        }
    }

    companion object {

        /**
         * Takes the view explicitly because it runs from the dialog callback. The double-click
         * guard drops repeated taps, and the timestamp is set only after applyMic has been sent.
         */
        private fun onMicSwitchConfirmed(view: RoomPlayerKillingStartView, p1: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(p1)) {
                return
            }
            view.mRoomOnMicGridPresenter.applyMic(
                RoomManager.getInstance().roomId,
                view.pendingMicIndex.toString()
            )
            view.lastMicSwitchTime = System.currentTimeMillis()
        }

    }
}
