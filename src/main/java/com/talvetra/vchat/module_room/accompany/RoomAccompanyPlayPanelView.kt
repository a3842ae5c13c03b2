/*
 * Shows the accompany room's on-mic seats in a grid and turns seat taps into apply, ban and unban
 * requests sent through RoomAccompanyPlayPresenter, whose results come back through the
 * MicOperateView callbacks. Room messages and event-action keys refresh the grid and switch the
 * layout between the plain grid, a team PK overlay and a 1v1 PK layout, each inflated from a
 * ViewStub the first time it is needed. Whether topHostLayout or battleView is visible decides if
 * emotion playback, member-view lookup and message forwarding go to the 1v1 widgets or to the
 * grid. The presenter is attached while the view is constructed and detached in
 * onDetachedFromWindow, while child views are bound only in onFinishInflate.
 */
package com.talvetra.vchat.module_room.accompany

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.accompany.adapter.CabinItemDecoration
import com.talvetra.vchat.module_room.accompany.adapter.RoomOnMicGridAdapter
import com.talvetra.vchat.module_room.accompany.dialog.CabinListPanel
import com.talvetra.vchat.module_room.accompany.hatmode.AccompanyRoomController
import com.talvetra.vchat.module_room.accompany.presenter.RoomAccompanyPlayPresenter
import com.talvetra.vchat.module_room.accompany.view.MicOperateView
import com.talvetra.vchat.module_room.inroompk.TeamPkWidget
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.inroompk.pkwidget.PkOneVsOneAccompanyTopHostLayout
import com.talvetra.vchat.module_room.inroompk.pkwidget.PkOneVsOneBattleView
import com.talvetra.vchat.module_room.inroompk.pkwidget.PkWidgetListener
import com.talvetra.vchat.module_room_template_base.BaseFrameRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.event.IndexArgs
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomAccompanyPlayPanelView(context: Context, attributeSet: AttributeSet) : BaseFrameRoomModePanelView(context, attributeSet), MicOperateView {

    private var battleViewStub: ViewStub? = null
    private var topHostViewStub: ViewStub? = null
    /**
     * Created by the first showGroupPk and kept afterwards, so until a team PK has been shown the
     * message forwarding and release calls made through it do nothing.
     */
    private var pkController: TeamPkWidget? = null

    private var teamPkPanelBgViewStub: ViewStub? = null
    private var teamPkPanelViewStub: ViewStub? = null
    /**
     * Null until its stub is inflated; after that the inflated view is kept and only its
     * visibility changes, because a ViewStub can be inflated only once.
     */
    private var teamPkPanelBg: View? = null
    private var teamPkPanel: View? = null
    /**
     * Built on first access with the pkActive value of that moment; later team PK changes update
     * its enabled flag instead of replacing it.
     */
    private val accPlayGridItemDecoration by lazy { CabinItemDecoration(GroupPKWidgetHelper.pkActive) }

    private var adapter: RoomOnMicGridAdapter? = null
    private var micBannedMenuWindow: RoomMicBannedMenuWindow? = null
    private var romanceEnterDialog: CabinListPanel? = null

    /**
     * Lazy caches whatever it reads on first access, including null, so a listener that is missing
     * at that moment stays missing and seat applies in handleGridMicClick never fire.
     */
    private val roomGridMicClickListener by lazy { roomGridMemberLayout?.mGridMicClickListener }

    /**
     * Null response gives the generic failure toast; an ok response or ec 420 returns with no
     * toast; any other failure shows the server's em text, or the generic toast when em is empty.
     */
    override fun onMicOperateResult(response: VchatResponse<MicOperateResponse>?) {
        if (response == null) {
            ToastUtil.show("申请上麦失败，请重试")
        } else {
            if (response.isOk || response.ec == 420) {
                return
            }
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("申请上麦失败，请重试")
            }
        }
    }

    /**
     * The local ban state and the grid cell change only when the response is ok, carries a mic
     * number above 0 and the room response is loaded; an ok response that fails these checks gives
     * a data-error toast instead.
     */
    override fun onMicBannedSuccess(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            val response1 = RoomStateManager.getInstance().roomResponse
            if (response.data != null && response.data.number > 0 && response1 != null) {
                onMicBanStateChanged(response.data.number, response.data.isBanned)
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

    /**
     * Mirrors onMicBannedSuccess; the isBanned value is taken from the response rather than
     * hard-coded, so one helper serves both ban and unban.
     */
    override fun onMicUnbannedSuccess(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            val response1 = RoomStateManager.getInstance().roomResponse
            if (response.data != null && response.data.number > 0 && response1 != null) {
                onMicBanStateChanged(response.data.number, response.data.isBanned)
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

    /**
     * number is the 1-based mic number and the adapter position is number - 1, so mic 3 refreshes
     * position 2; a number of 0 or less updates the state but refreshes no cell.
     */
    private fun onMicBanStateChanged(number: Int, state: Int) {
        RoomStateManager.getInstance().setMicBanned(number, state)
        val index = number - 1
        if (index >= 0) {
            adapter?.notifyItemChanged(index)
        }
    }

    override fun clearMicState() {
    }

    /**
     * First touched by bindPresenter during construction, so it exists before any click or message
     * handler can use it.
     */
    private val mRoomAccompanyPlayPresenter: RoomAccompanyPlayPresenter by lazy { RoomAccompanyPlayPresenter() }

    private fun bindPresenter() {
        mRoomAccompanyPlayPresenter.attachView(this)
        refreshData()
    }

    /**
     * The profile loads asynchronously; the callback reads the cached profile from
     * AccompanyRoomController, treats a missing profile or cabinCount as 0 and picks the
     * cabin-entry label from it, e.g. cabinCount 2 selects the first label.
     */
    fun refreshData() {
        val roomId = RoomStateManager.getInstance().roomId
        AccompanyRoomController.loadProfile(roomId) {
            val profileResponse = AccompanyRoomController.getProfileResponse()
            val cabinCount = profileResponse?.cabinCount ?: 0
            if (cabinCount > 0) {
                tvRoomRomanceEnter.text = "CP热聊中"
            } else {
                tvRoomRomanceEnter.text = "CP小屋"
            }
        }
    }


    /**
     * Views are looked up here, after the children have been inflated; lookups done any earlier
     * would find nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        setupRecyclerView()
    }

    private lateinit var mOnMicMemberRecyclerView: RecyclerView
    private lateinit var tvRoomRomanceEnter: TextView

    private fun bindViews() {
        teamPkPanelBgViewStub = findViewById(R.id.accompany_team_pk_panel_bg_layout_view_stub)
        teamPkPanelViewStub = findViewById(R.id.accompany_team_pk_panel_layout_view_stub)
        topHostViewStub = findViewById(R.id.pk_1vs1_top_host_vip_member_view_stub)
        battleViewStub = findViewById(R.id.pk_pick_player_battle_view_stub)
        mOnMicMemberRecyclerView = findViewById(R.id.room_accompany_member_on_mic_recycler_view)
        tvRoomRomanceEnter = findViewById(R.id.tv_room_romance_enter)

        // With no item animator, notifyItemChanged redraws a seat in place with no change
        // animation.
        mOnMicMemberRecyclerView.itemAnimator = null
    }

    private fun setupRecyclerView() {
        // Both adapter callbacks go to the same handlers that the 1v1 PK widgets use, so a tap on
        // a grid seat and a tap on a PK seat run the same checks.
        adapter = RoomOnMicGridAdapter(10).apply {
            listener = object : RoomOnMicGridAdapter.OnMicClickListener {
                override fun onItemClick(view: View) {
                    handleMemberClick(view)
                }

                override fun onMicIndexClick(view: View, index: Int) {
                    handleGridMicClick(view, index)
                }
            }
        }
        mOnMicMemberRecyclerView.itemAnimator?.addDuration = 0
        mOnMicMemberRecyclerView.itemAnimator?.removeDuration = 0
        mOnMicMemberRecyclerView.itemAnimator?.moveDuration = 0
        mOnMicMemberRecyclerView.itemAnimator?.changeDuration = 0

        // Removing every decoration first leaves exactly one CabinItemDecoration on the list, even
        // if this setup runs again.
        while (mOnMicMemberRecyclerView.itemDecorationCount > 0) {
            mOnMicMemberRecyclerView.removeItemDecorationAt(0)
        }
        adapter?.pkMode = GroupPKWidgetHelper.pkActive
        mOnMicMemberRecyclerView.addItemDecoration(accPlayGridItemDecoration)
        // Four columns: adapter position p sits in row p / 4, column p % 4, so position 5 is row
        // 1, column 1.
        mOnMicMemberRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mOnMicMemberRecyclerView.adapter = adapter
        adapter?.refreshMembers(mOnMicMemberRecyclerView)

        tvRoomRomanceEnter.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                showRomanceEnterDialog()
            }
        })

        // If a team PK is already running when the view inflates, the overlay and PK values are
        // restored at once instead of waiting for the next event.
        if (GroupPKWidgetHelper.pkActive) {
            showGroupPk()
            refreshGroupPk()
        }
    }

    /**
     * The tag is expected to hold the RoomMemberInfo bound to the tapped seat; the member's userid
     * is spliced into a fixed goto payload, and nothing happens when the tag is missing or the
     * context is not a FragmentActivity.
     */
    private fun handleMemberClick(view: View) {
        val memberInfo = view.tag as? RoomMemberInfo
        if (memberInfo != null && view.context is FragmentActivity) {
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + memberInfo.userid + "\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
        }
    }

    /**
     * index is the 1-based mic number. The checks run in order and the first match returns: a
     * banned seat in a permanent room opens the ban menu for host, owner or manager; a permanent
     * room with no first-mic member blocks everyone except a host or owner taking seat 1; an
     * accompany-room member gets the ban menu for any seat; a banned seat shows a toast; otherwise
     * the apply runs only if the grid listener has the mic button enabled.
     */
    private fun handleGridMicClick(view: View, index: Int) {
        if (RoomStateManager.getInstance().isPermanentRoom && RoomStateManager.getInstance().isMicBanned(index) && (RoomMemberManager.getInstance().isSelfHostOrOwner || RoomMemberManager.getInstance().isSelfManager) && RoomStateManager.getInstance().isMicBannedEnabled) {
            showMicBannedMenu(view, index, true)
            return
        }

        // Example: in a permanent room with nobody on the first mic, a non-host tapping seat 3
        // gets the no-host toast, while a host tapping seat 1 falls through to the later checks.
        if (RoomStateManager.getInstance().isPermanentRoom && RoomMemberManager.getInstance().firstMicMember == null) {
            val hostOwner = RoomMemberManager.getInstance().isSelfHostOrOwner
            if (!hostOwner) {
                if (index == 1) {
                    ToastUtil.show("你无权上主持位")
                    return
                } else {
                    ToastUtil.show("当前无主持，不可申请上麦")
                    return
                }

            } else if (index != 1) {
                ToastUtil.show("当前无主持，不可申请上麦")
                return
            }
        }

        // Comparing with true treats a null result the same as false.
        if (AccompanyRoomController.isCurrentUserMember() == true && RoomStateManager.getInstance().isMicBannedEnabled) {
            showMicBannedMenu(view, index, true)
            return
        }

        if (RoomStateManager.getInstance().isMicBanned(index) && RoomStateManager.getInstance().isMicBannedEnabled) {
            ToastUtil.show("此麦位已封禁")
            return
        }
        if (roomGridMicClickListener?.isMicButtonEnabled == true) {
            applyMicOperateFromGrid(index)
        }
    }

    /**
     * Negative indexes are dropped, so only a real seat number reaches the apply flow.
     */
    override fun handleApplyMicOperateFromPermissionGrant(index: Int) {
        if (index >= 0) {
            applyMicOperateFromGrid(index)
        }
    }

    /**
     * Nothing happens when the self member is unknown. Seat 1 goes through the room's confirm
     * dialog and requestMicOperate, which takes no seat number; seat 2 and every other seat go
     * through the local confirm dialog and operateMic with different type codes.
     */
    fun applyMicOperateFromGrid(requestOnMicIndex: Int) {
        val memberSelf = RoomMemberManager.getInstance().selfMember ?: return
        when (requestOnMicIndex) {
            1 -> {
                RoomStateManager.getInstance().showConfirmDialog(context, object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        mRoomAccompanyPlayPresenter.requestMicOperate(RoomStateManager.getInstance().roomId)
                    }
                })
                return
            }
            2 -> {
                // A user already on a seat above 2 must leave it before applying for seat 2.
                if (memberSelf.mic != null && memberSelf.mic.isMicOn && memberSelf.mic.number > 2) {
                    ToastUtil.show("下麦后方可申请登上对应麦位")
                    return
                }
                showConfirmDialog(null, "申请上贵宾位聊天？") { mRoomAccompanyPlayPresenter.operateMic(RoomStateManager.getInstance().roomId, requestOnMicIndex.toString(), RoomStateManager.TYPE_CODE_4) }
            }
            else -> {

                // A user sitting on seat 1 or 2 must leave it before applying for any other seat.
                if (memberSelf.mic != null && memberSelf.mic.isMicOn && memberSelf.mic.number <= 2) {
                    ToastUtil.show("下麦后方可申请登上对应麦位")
                    return
                }

                // The shown seat number drops the first two seats: a request for index 5 is shown
                // as seat 3, and any index of 2 or less is shown as 1.
                val number = if (requestOnMicIndex > 2) requestOnMicIndex - 2 else 1
                // When the user already sits on a seat above 2, the text describes a move, e.g.
                // from mic 4 (shown as 2) to index 5 (shown as 3).
                val text = if (memberSelf.mic != null && memberSelf.mic.isMicOn && memberSelf.mic.number > 2) {
                    val showIndex = memberSelf.mic.number - 2
                    "向主持人申请从${showIndex}号麦位换成${number}号麦位"
                } else {
                    "向主持人申请上${number}号麦位聊天"
                }
                showConfirmDialog(null, text) {
                    mRoomAccompanyPlayPresenter.operateMic(RoomStateManager.getInstance().roomId, requestOnMicIndex.toString(), RoomStateManager.TYPE_CODE_5)
                }
            }
        }
    }

    /**
     * The panel is created once and reused; the stub passed to show is null when no activity is
     * found or the activity lacks that stub.
     */
    private fun showRomanceEnterDialog() {
        val vsDialog = context.findActivity()?.findViewById<ViewStub>(R.id.iv_room_romance_enter_dialog_view_stub)
        if (romanceEnterDialog == null) {
            romanceEnterDialog = CabinListPanel()
        }
        romanceEnterDialog?.show(vsDialog)
    }

    /**
     * block runs only from the confirm click. A FragmentActivity context gets a
     * CommonConfirmDialog under a fixed tag; any other context falls back to an HAlertDialog whose
     * click is filtered by the double-click interceptor.
     */
    private fun showConfirmDialog(title: String?, text: String, block: () -> Unit) {
        if (context is FragmentActivity) {
            val fragmentActivity = context as FragmentActivity
            val fragmentManager = fragmentActivity.supportFragmentManager
            CommonConfirmDialog.factory.show(fragmentManager, "MicApplyDialogTag", title, text, null, object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    block()
                }
            }, "取消", "确认", false, true, false)
            return
        }
        HAlertDialog.createWithMessage(context, text, null) {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                block()
            }
        }.show()
    }

    /**
     * A new menu window is built on every call and replaces the stored reference; the cast needs a
     * FragmentActivity context and throws ClassCastException otherwise.
     */
    private fun showMicBannedMenu(view: View, micIndex: Int, isSelfHostOrOwner: Boolean) {
        micBannedMenuWindow = RoomMicBannedMenuWindow.newInstance(view.context, isSelfHostOrOwner, RoomStateManager.getInstance().isMicBanned(micIndex), micIndex)
        micBannedMenuWindow?.setListener(mOnMicBannedItemClickListener)
        micBannedMenuWindow?.setMicView(view)
        val activity = context as FragmentActivity
        micBannedMenuWindow?.show(activity.supportFragmentManager, "RoomMicBannedMenuWindow")
    }

    /**
     * The second menu item toggles from the current local ban state, and the outcome comes back
     * through onMicBannedSuccess or onMicUnbannedSuccess.
     */
    private val mOnMicBannedItemClickListener by lazy {
        object : RoomMicBannedMenuWindow.MenuActionListener {
            override fun onFirstItemAction(view: View?, micIndex: Int) {
                EventBusUtil.postEvent(IndexArgs(micIndex))
            }

            override fun onSecondItemAction(view: View?, micIndex: Int) {
                if (RoomStateManager.getInstance().isMicBanned(micIndex)) {
                    mRoomAccompanyPlayPresenter.unbanMic(RoomStateManager.getInstance().roomId, micIndex.toString())
                } else {
                    mRoomAccompanyPlayPresenter.banMic(RoomStateManager.getInstance().roomId, micIndex.toString())
                }
            }
        }
    }

    // Runs after the lazy properties above are set up
    init {
        // Attaches the presenter and starts the profile load while the view is still being
        // constructed; detachView in onDetachedFromWindow undoes the attach.
        bindPresenter()
    }

    /**
     * False whenever accompany mode is off; in the grid path the callback that notifies the grid
     * listener runs only when the emotion belongs to the current user.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        return AccompanyRoomController.isAccompanyActive() && playEmotion(roomMemberInfo.userid, roomEmotionInfo) {
            roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
        }
    }

    /**
     * A negative or out-of-range index redraws the whole grid; with no adapter, itemCount counts
     * as 0, so every index takes that branch and the null-safe call does nothing.
     */
    override fun refreshOnMicMemberView(index: Int) {
        if (index < 0 || index >= (adapter?.itemCount ?: 0)) {
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.notifyItemChanged(index)
        }
    }

    override fun showVipInfo(userId: String?, vipInfo: RoomVipInfo?) {
    }

    override fun hasMicWave(userId: String, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        return false
    }

    /**
     * Names are matched by userId inside the adapter, so seats without that user are not affected.
     */
    override fun showColorfulName(userId: String, userName: String?, colorfulNameInfo: BaseProfileNoCompanionResponse.UserColorfulNameInfo?) {
        adapter?.updateMemberName(userId, userName, colorfulNameInfo)
    }

    /**
     * Each key maps to one show, refresh or close call; a null or unknown type does nothing.
     */
    override fun executeEventAction(type: String?, extraData: Any?) {
        when (type) {
            "startOneVsOnePk" -> {
                showOneVsOnePk()
            }
            "refreshOneVsOnePk" -> {
                refreshOneVsOnePk()
            }
            "closeOneVsOnePk" -> {
                hideOneVsOnePk()
            }
            "startGroupPK" -> {
                showGroupPk()
            }
            "refreshGroupPK" -> {
                refreshGroupPk()
            }
            "closeGroupPK" -> {
                closeGroupPk()
            }
        }
    }

    /**
     * A profile refresh event reloads the label, while membership and mic-movement events rebuild
     * the grid from member state; afterwards every message also goes to whichever 1v1 widgets are
     * visible and to the team PK controller, whether or not its panel is shown.
     */
    override fun showMessage(message: RoomMessage?) {
        if (message == null) return
        when (message.eventType) {
            "roomAccompanyProfileRefreshEvent" -> {
                refreshData()
            }
            "roomKick", "roomLeave", "micOnline", "micOffline", "micKick", "micNumberChange" -> {
                adapter?.refreshMembers(mOnMicMemberRecyclerView)
            }
        }
        if (topHostLayout?.visibility == VISIBLE) {
            topHostLayout?.onRoomMessage(message)
        }
        if (battleView?.visibility == VISIBLE) {
            battleView?.onRoomMessage(message)
        }
        pkController?.onRoomMessage(message)
    }

    /**
     * When neither 1v1 widget is visible the team PK controller is released; otherwise the 1v1
     * widgets refresh their mic states instead.
     */
    override fun hideMicView() {
        adapter?.refreshMembers(mOnMicMemberRecyclerView)
        if (battleView?.visibility != VISIBLE && topHostLayout?.visibility != VISIBLE) {
            pkController?.release()
        } else {
            battleView?.refreshViews()
            topHostLayout?.refreshMicStates()
        }
    }

    /**
     * Reloads the profile label, then runs the same grid and PK refresh as hideMicView.
     */
    override fun showMicView() {
        refreshData()
        hideMicView()
    }

    /**
     * While a 1v1 widget is visible, the top host layout is asked first and the battle view
     * second. Otherwise only attached grid children are scanned, matching adapter position to mic
     * number - 1 (mic 6 is position 5), so the result is null for an unknown member, a member off
     * the mic or a seat that is not laid out.
     */
    override fun findView(memberId: String?): View? {
        if (topHostLayout?.visibility == VISIBLE || battleView?.visibility == VISIBLE) {
            return topHostLayout?.getMemberView(memberId) ?: battleView?.findMemberView(memberId)
        }
        val member = RoomMemberManager.getInstance().getMember(memberId) ?: return null
        val count = mOnMicMemberRecyclerView.childCount
        for (i in 0..<count) {
            val child = mOnMicMemberRecyclerView.getChildAt(i)
            val micIndex = mOnMicMemberRecyclerView.getChildAdapterPosition(child)
            if (member.mic != null && micIndex == member.mic.number - 1) {
                VLog.info("TestGridMicAnim", "micIndex=$micIndex childIndex=$i")
                return child
            }
        }
        return null
    }

    /**
     * Returns true when some view took the emotion. In the grid path a cell matches by the userid
     * in its tag, its emotion layout is shown, and block runs only when the emotion belongs to the
     * logged-in user.
     */
    fun playEmotion(userId: String?, roomEmotionInfo: RoomEmotionInfo, block: () -> Unit): Boolean {
        if (topHostLayout?.visibility == VISIBLE || battleView?.visibility == VISIBLE) {
            return topHostLayout?.showEmotion(userId, roomEmotionInfo, block) == true || (battleView?.playEmotion(userId, roomEmotionInfo, block) == true)
        }
        val count = mOnMicMemberRecyclerView.childCount
        for (i in 0..<count) {
            val childView = mOnMicMemberRecyclerView.getChildAt(i)
            val roomMemberInfo = childView.tag as? RoomMemberInfo
            if (roomMemberInfo != null && roomMemberInfo.userid != null && roomMemberInfo.userid == userId) {
                var emotionImage = childView.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                if (emotionImage == null) {
                    // The first emotion on a cell inflates the stub; the cast assumes the stub's
                    // layout is a DynamicEmotionLayout.
                    emotionImage = childView.findViewById<ViewStub>(R.id.dynamic_emotion_view_stub).inflate() as DynamicEmotionLayout
                }
                if (emotionImage.visibility != VISIBLE) {
                    emotionImage.visibility = VISIBLE
                }
                emotionImage.showEmotion(roomMemberInfo, roomEmotionInfo)
                if (ServiceManager.accountRouterService?.userId == userId) {
                    block.invoke()
                }
                return true
            }
        }
        return false
    }

    /**
     * The shared countdown listener is cleared only if it still points at this panel's battle
     * view, so a listener set by another instance is left in place.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRoomAccompanyPlayPresenter.detachView()
        if (OneVsOnePkManager.countdownListener == battleView) {
            OneVsOnePkManager.countdownListener = null
        }
    }

    /**
     * 小队pk
     */

    fun showGroupPk() {
        // Each overlay view is inflated on the first call and shown again on later calls. The
        // controller is created once and bound with non-null assertions, so both stubs must exist
        // in the layout. It is registered with GroupPKWidgetHelper on every call, and the grid's
        // pkMode and decoration are synced with pkActive before a full redraw.
        if (teamPkPanelBg == null) {
            teamPkPanelBg = teamPkPanelBgViewStub?.inflate()
        } else {
            teamPkPanelBg?.visibility = VISIBLE
        }
        if (teamPkPanel == null) {
            teamPkPanel = teamPkPanelViewStub?.inflate()
        } else {
            teamPkPanel?.visibility = VISIBLE
        }
        if (pkController == null) {
            pkController = TeamPkWidget()
            pkController!!.bindTeamPkViews(teamPkPanel!!)
            pkController!!.bindProgressViews(teamPkPanelBg!!)
        }
        GroupPKWidgetHelper.setListener(pkController)
        mOnMicMemberRecyclerView.visibility = VISIBLE
        battleView?.visibility = GONE
        adapter?.pkMode = GroupPKWidgetHelper.pkActive
        accPlayGridItemDecoration.enabled = GroupPKWidgetHelper.pkActive
        teamPkPanelBg?.visibility = VISIBLE
        teamPkPanel?.visibility = VISIBLE
        adapter?.notifyDataSetChanged()
    }

    /**
     * pkMode and the decoration read the helper's current pkActive instead of being set to false,
     * so grid styling follows that flag; the panels are only hidden and stay around for the next
     * showGroupPk.
     */
    fun closeGroupPk() {
        adapter?.pkMode = GroupPKWidgetHelper.pkActive
        accPlayGridItemDecoration.enabled = GroupPKWidgetHelper.pkActive
        teamPkPanelBg?.visibility = GONE
        teamPkPanel?.visibility = GONE
        adapter?.notifyDataSetChanged()
    }

    /**
     * Members with no userid or no mic are reset to 0 and an empty pendant. Others are looked up
     * by mic number as a string key, e.g. mic 3 uses key "3" and an entry pkValue of "120" becomes
     * 120; a missing entry gives 0 and an empty pendant, and a non-numeric value makes toInt throw
     * NumberFormatException.
     */
    private fun updatePkValues() {
        adapter?.let { adapterLocal ->
            for (info in adapterLocal.members) {
                if (TextFormatUtils.isNullOrEmpty(info.userid) || info.mic == null) {
                    info.pkValue = 0
                    info.pkPendant = ""
                    continue
                }
                var value = "0"
                val eventInfo = GroupPKWidgetHelper.pkEventInfo
                eventInfo?.micId2UserMap?.get(info.mic.number.toString())?.pkValue?.let { value = it }
                info.pkValue = value.toInt()
                var pendant = ""
                val eventInfo1 = GroupPKWidgetHelper.pkEventInfo
                eventInfo1?.micId2UserMap?.get(info.mic.number.toString())?.url?.let { pendant = it }
                info.pkPendant = pendant
            }
            adapterLocal.refreshMembers(mOnMicMemberRecyclerView)
        }
    }

    /**
     * PK values are written into the adapter's members before the controller redraws its stage.
     */
    fun refreshGroupPk() {
        updatePkValues()
        pkController?.refreshStage()
        val stageKey = GroupPKWidgetHelper.pkStageKey
        if (stageKey == GroupPKWidgetHelper.PKStageEnum.TEAMING.key || stageKey == GroupPKWidgetHelper.PKStageEnum.PK.key) {
            return
        } else if (stageKey == GroupPKWidgetHelper.PKStageEnum.PUNISH.key) {
            return
        }
    }

    /**
     * 1v1 pk 上台
     */
    private var topHostLayout: PkOneVsOneAccompanyTopHostLayout? = null

    /**
     * 1v1 pk
     */
    private var battleView: PkOneVsOneBattleView? = null

    /**
     * Hides the team PK overlay, the grid and the cabin entry, then inflates the battle view and
     * top host layout once, with seat taps sent to the same handlers the grid uses. Both are then
     * shown and refreshed.
     */
    fun showOneVsOnePk() {
        //隐藏小队pk
        teamPkPanelBg?.visibility = GONE
        teamPkPanel?.visibility = GONE
        mOnMicMemberRecyclerView.visibility = GONE
        tvRoomRomanceEnter.visibility = GONE

        if (battleView == null) {
            val inflate = battleViewStub?.inflate()
            battleView = inflate as? PkOneVsOneBattleView
            battleView?.onMemberItemClickListener = object : PkWidgetListener {
                override fun bindView(view: View) {
                    handleMemberClick(view)

                }

                override fun bindViewAt(view: View, memberIndex: Int) {
                    handleGridMicClick(view, memberIndex)
                }
            }
        }
        // Registered on every show so the manager points at this panel's battle view;
        // onDetachedFromWindow clears it.
        battleView?.let { OneVsOnePkManager.countdownListener = it }

        if (topHostLayout == null) {
            val inflate = topHostViewStub?.inflate()
            topHostLayout = inflate as? PkOneVsOneAccompanyTopHostLayout
            topHostLayout?.onMemberItemClickListener = object : PkWidgetListener {
                override fun bindView(view: View) {
                    handleMemberClick(view)
                }

                override fun bindViewAt(view: View, memberIndex: Int) {
                    handleGridMicClick(view, memberIndex)
                }
            }
        }
        battleView?.visibility = VISIBLE
        topHostLayout?.visibility = VISIBLE
        topHostLayout?.refresh()
        battleView?.refresh()
    }

    /**
     * The grid and cabin entry come back only when neither team PK view is visible; the 1v1 views
     * are hidden either way.
     */
    fun hideOneVsOnePk() {
        if (teamPkPanelBg?.visibility != VISIBLE && teamPkPanel?.visibility != VISIBLE) {
            mOnMicMemberRecyclerView.visibility = VISIBLE
            tvRoomRomanceEnter.visibility = VISIBLE
        }
        battleView?.visibility = GONE
        topHostLayout?.visibility = GONE
    }

    /**
     * A 1v1 layout is wanted while a PK is active, or during pick mode if the user sits on the
     * host mic; e.g. pick mode with the user off the host mic hides it. An already visible layout
     * is only refreshed, not rebuilt.
     */
    fun refreshOneVsOnePk() {
        if (OneVsOnePkManager.pkActive || (OneVsOnePkManager.pickMode && RoomMemberManager.getInstance().isSelfOnHostMic)) {
            if (battleView?.visibility != VISIBLE) {
                showOneVsOnePk()
            } else {
                topHostLayout?.refresh()
                battleView?.refresh()
            }
        } else {
            hideOneVsOnePk()
        }
    }
}
