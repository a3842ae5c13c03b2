/*
 * Shows the room's eight mic seats as a four-column RecyclerView grid and turns taps on those
 * seats into profile navigation, a banned-seat menu or an on-mic request. Who may do what is
 * decided from the RoomStateManager and RoomMemberManager singletons, while seat data lives in the
 * lazily built RoomOnMicGridAdapter. The grid is set up once on the first attach to a window; a
 * team-PK overlay is inflated from view stubs on demand and kept in step with
 * GroupPKWidgetHelper's global PK state through executeEventAction. The lookups for a member's
 * seat (findView, showVipInfo, hasEmotion, isMicEnabled) scan only the currently attached children
 * and match them by the RoomMemberInfo stored as each child's tag.
 */
package com.talvetra.vchat.module_room.eightmic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.entity.UserRightEntity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.eightmic.adapter.MicItemDecoration
import com.talvetra.vchat.module_room.eightmic.adapter.RoomOnMicGridAdapter
import com.talvetra.vchat.module_room.inroompk.TeamPkWidget
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper.PKStageEnum
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.r.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

class EightMicPanelView(context: Context, attributeSet: AttributeSet?) : BaseConstraintRoomModePanelView(context, attributeSet) {

    /**
     * Shared by every grid setup; its mic-layout flag is switched with the PK state in
     * initRecyclerView, showGroupPkPanel and hideGroupPkPanel.
     */
    private val roomOnMicItemDecoration: MicItemDecoration by lazy { MicItemDecoration() }
    /**
     * 分组PK团队PK的view stub
     */
    private var teamPkBgViewStub: ViewStub? = null
    /**
     * Both stubs are looked up in initRecyclerView and stay null until then, so showGroupPkPanel
     * has nothing to inflate before the first attach.
     */
    private var teamPkViewStub: ViewStub? = null
    /**
     * 分组PK团队PK的进度条View
     */
    private var teamPkBgView: View? = null
    /**
     * 分组PK团队PK view
     */
    private var teamPkView: View? = null

    /**
     * Created on the first showGroupPkPanel and bound once to both inflated PK views; it is
     * registered again with GroupPKWidgetHelper on each show.
     */
    private var groupPKWidget: TeamPkWidget? = null


    /**
     * Holds the most recently shown menu so onDetachedFromWindow can dismiss it and drop its
     * listener and seat view; each showBannedMenu call replaces it.
     */
    private var bannedMenuWindow: RoomMicBannedMenuWindow? = null


    private val micClickListener: RoomOnMicGridAdapter.OnMicItemClickListener = object : RoomOnMicGridAdapter.OnMicItemClickListener {
        override fun onItemClick(view: View) {
            // Only occupied seats carry a RoomMemberInfo tag, so a tap on a seat without one does
            // nothing here.
            if (view.tag !is RoomMemberInfo) return
            val info = view.tag as RoomMemberInfo
            ServiceManager.gotoHelperService?.gotoPageWithFlag(view.context, info.userid, true, "native_room")
        }

        // The checks run in a fixed order and the first branch that applies returns, so moving a
        // block changes who reaches the on-mic request at the end.
        override fun onEmptySlotClick(view: View, i: Int) {
            // 显示麦位封禁
            if (RoomStateManager.getInstance().isPermanentRoom() //永久房间
                && RoomStateManager.getInstance().isMicBanned(i) // 封禁麦
                && (RoomMemberManager.getInstance().isSelfHostOrOwner || RoomMemberManager.getInstance().isSelfManager) //主持房主管理员
                && RoomStateManager.getInstance().isMicBannedEnabled //麦位管理
            ) {
                // Permanent room, seat banned, caller is host, owner or manager, and seat
                // management enabled: the menu opens with the first-item flag set to true.
                showBannedMenu(view, i, true)
                return
            }
            // 电影房麦位管理
            if (RoomStateManager.getInstance().isMovieRoom()
                && RoomStateManager.getInstance().isMicBanned(i)
                && RoomMemberManager.getInstance().isSelfManager
                && RoomStateManager.getInstance().isMicBannedEnabled
            ) {
                // The movie-room variant is limited to managers and opens the menu with the
                // first-item flag set to false.
                showBannedMenu(view, i, false)
                return
            }
            // In a permanent room with nobody on the first mic, index 1 is treated as the host
            // seat: the host or owner may only take seat 1, and everyone else is stopped with a
            // toast.
            if (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().firstMicMember == null) { // 判断麦位上是否有主持
                if (RoomMemberManager.getInstance().isSelfHostOrOwner) {
                    // Example: the host taps seat 3, sees the toast and returns; tapping seat 1
                    // falls through to the later checks.
                    if (i != 1) {
                        ToastUtil.showToast("当前无主持，不可申请上麦")
                        return
                    }
                } else {
                    if (i == 1) {
                        ToastUtil.showToast("你无权上主持位")
                    } else {
                        ToastUtil.showToast("当前无主持，不可申请上麦")
                    }
                    return
                }
            }
            // 这里是解决永久房间，如果当前是自己是主持，点击别的麦位，需要显示麦位管理操作面板
            if ((RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().isSelfOnHostMic)
                || RoomMemberManager.getInstance().isSelfOwnerNotRoom
            ) {
                // This branch goes straight to onMicClick or the menu, so the banned-seat toast
                // below never reaches the host or an owner outside the room.
                if (RoomStateManager.getInstance().isMicBannedEnabled) {
                    showBannedMenu(view, i, true)
                } else {
                    roomGridMemberLayout?.apply {
                        mGridMicClickListener?.onMicClick(view, i)
                    }
                }
                return
            }

            // Everyone else who taps a banned seat only gets a toast while seat management is
            // enabled.
            if (RoomStateManager.getInstance().isMicBanned(i) && RoomStateManager.getInstance().isMicBannedEnabled) {
                ToastUtil.showToast("此麦位已封禁")
                return
            }

            // The requested index is stored before the mic button action runs; a missing listener
            // counts as disabled and skips the request.
            roomGridMemberLayout?.setRequestOnMicIndex(i)
            if (roomGridMemberLayout?.mGridMicClickListener?.isMicButtonEnabled ?: false) {
                roomGridMemberLayout?.onMicButtonClick()
            }
        }
    }

    private val bannedMenuListener: RoomMicBannedMenuWindow.MenuActionListener =
        object : RoomMicBannedMenuWindow.MenuActionListener {
            // The first menu item takes the same onMicClick path as the host branch of
            // onEmptySlotClick.
            override fun onFirstItemAction(view: View?, i: Int) {
                roomGridMemberLayout?.apply {
                    mGridMicClickListener?.onMicClick(view, i)
                }
            }

            // The ban state is read again at click time, so the item toggles whatever the seat is
            // now; the seat number is sent as a string together with the room id.
            override fun onSecondItemAction(view: View?, i: Int) {
                if (RoomStateManager.getInstance().isMicBanned(i)) {
                    roomGridMemberLayout?.removeMicRecord(RoomStateManager.getInstance().roomId, i.toString())
                } else {
                    roomGridMemberLayout?.addMicRecord(RoomStateManager.getInstance().roomId, i.toString())
                }
            }
        }

    var mOnMicMemberRecyclerView: RecyclerView? = null

    /**
     * Sized for eight seats and built on first access, with the click listener attached at
     * creation.
     */
    private val mOnMicMemberAdapter: RoomOnMicGridAdapter by lazy {
        val roomOnMicGridAdapter = RoomOnMicGridAdapter(8)
        roomOnMicGridAdapter.clickListener = micClickListener
        roomOnMicGridAdapter
    }


    /**
     * mOnMicMemberRecyclerView is non-null after the first setup, so attaching again does not
     * rebuild the grid.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (null == mOnMicMemberRecyclerView) {
            initRecyclerView()
        }
    }

    fun setEightMicPanelVisible(isSelfInRoom: Boolean) {
        visibility = if (!isSelfInRoom) View.GONE else View.VISIBLE
    }

    /**
     * The third argument tells the menu whether the seat is banned now. The cast at the show step
     * requires the panel's context to be a FragmentActivity and throws otherwise.
     */
    private fun showBannedMenu(view: View, targetIndex: Int, firstIsCoverOrSet: Boolean) {
        bannedMenuWindow = RoomMicBannedMenuWindow.newInstance(
            view.context,
            firstIsCoverOrSet,
            RoomStateManager.getInstance().isMicBanned(targetIndex),
            targetIndex
        )
        bannedMenuWindow?.setListener(bannedMenuListener)
        bannedMenuWindow?.setMicView(view)
        val activity: FragmentActivity = context as FragmentActivity
        bannedMenuWindow?.show(activity.supportFragmentManager, "RoomMicBannedMenuWindow")
    }

    private fun initRecyclerView() {
        teamPkBgViewStub = findViewById(R.id.eight_mic_team_pk_panel_bg_layout_view_stub)
        teamPkViewStub = findViewById(R.id.eight_mic_team_pk_panel_layout_view_stub)
        mOnMicMemberRecyclerView = findViewById(R.id.room_member_on_mic_recycler_view)

        mOnMicMemberRecyclerView?.itemAnimator = null
        mOnMicMemberRecyclerView?.itemAnimator?.addDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.removeDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.moveDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.changeDuration = 0


        //------------ on mic recycler view ------------
        while ((mOnMicMemberRecyclerView?.itemDecorationCount ?: 0) > 0) {
            // Clearing old decorations first keeps repeated setups from stacking spacing on the
            // grid.
            mOnMicMemberRecyclerView?.removeItemDecorationAt(0)
        }
        // The decoration and the adapter take the current PK flag so that a PK already running
        // when the panel attaches is drawn at once.
        roomOnMicItemDecoration.setUseMicLayout(GroupPKWidgetHelper.pkActive)
        mOnMicMemberRecyclerView?.addItemDecoration(roomOnMicItemDecoration)
        // Four columns for eight seats gives two rows.
        mOnMicMemberRecyclerView?.layoutManager = GridLayoutManager(
            context,
            4
        )
        val grid = mOnMicMemberAdapter
        grid.teamPkMode = GroupPKWidgetHelper.pkActive
        mOnMicMemberRecyclerView?.adapter = grid
        mOnMicMemberRecyclerView?.let { grid.refreshMembers(it) }

        // When a PK is active at attach time, the overlay is inflated right away and synced to the
        // current stage.
        if (GroupPKWidgetHelper.pkActive) {
            showGroupPkPanel()
            refreshPkStage()
        }
    }


    /**
     * Mic numbers start at 1 and adapter positions at 0, so a member on mic 3 matches the child at
     * position 2. Seats scrolled off screen are not children, and then null is returned.
     */
    override fun findView(memberId: String?): View? {
        val roomMemberInfo = RoomMemberManager.getInstance().getMember(memberId)
        val childCount = mOnMicMemberRecyclerView?.childCount ?: 0
        var childIndex = 0

        while (childIndex < childCount) { // 遍历自己RecyclerView的所有holder
            val view = mOnMicMemberRecyclerView?.getChildAt(childIndex++)
            view?.run {
                // 获取自身所在 RecyclerView 的位置
                val micIndex = mOnMicMemberRecyclerView?.getChildAdapterPosition(view)
                if (micIndex == (roomMemberInfo?.mic?.number ?: 0) - 1) {
                    // childIndex was already incremented while the child was read, hence the minus
                    // one.
                    VLog.info("TestGridMicAnim", "micIndex=$micIndex childIndex=${childIndex - 1}")
                    return view
                }
            }
        }
        return null
    }


    /**
     * The menu is dismissed only if its fragment is still added; its view and listener are cleared
     * so it no longer holds the panel's seat view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        bannedMenuWindow?.apply {
            if (isAdded) dismiss()
        }
        bannedMenuWindow?.setMicView(null)
        bannedMenuWindow?.setListener(null)
    }

    override fun updateMicItem(userId: String, avatar: String?) {
        mOnMicMemberAdapter.updateMemberAvatar(userId, avatar)
    }

    override fun showNameList(userId: String, nameList: List<String?>?) {
        // Null names are dropped before the list reaches the adapter.
        mOnMicMemberAdapter.updateMemberDecorators(userId, nameList?.filterNotNull())
    }

    override fun showUserRight(userid: String, rightEntity: UserRightEntity?) {
        mOnMicMemberAdapter.updateMemberRights(userid, rightEntity)
    }

    /**
     * The first attached child whose tagged user id equals targetId is updated, and the method
     * returns; a member whose seat is not attached gets no update.
     */
    override fun showVipInfo(targetId: String?, vipInfo: RoomVipInfo?) {
        val childCount = mOnMicMemberRecyclerView?.childCount ?: 0
        var childIndex = 0

        while (childIndex < childCount) {
            // 遍历自己RecyclerView的所有holder
            val view = mOnMicMemberRecyclerView?.getChildAt(childIndex++)
            view?.run {
                val userid = (view.tag as? RoomMemberInfo)?.userid
                if (userid == targetId) {
                    // 获取自身所在 RecyclerView 的位置
                    val position = mOnMicMemberRecyclerView?.getChildAdapterPosition(view) ?: 0
                    // Every valid position, the first slot included, is updated here. A child with
                    // no adapter position is skipped.
                    if (position >= 0) {
                        mOnMicMemberAdapter.updateMemberVipInfo(targetId ?: "", vipInfo)
                        mOnMicMemberAdapter.notifyItemChanged(position)
                        return
                    }
                }
            }
        }
    }

    /**
     * 显示分组PK团队PK的进度条View
     */
    fun showGroupPkPanel() {
        // A ViewStub can inflate only once, because it removes itself from its parent, so the
        // inflated view is kept and only made visible on later calls.
        if (teamPkBgView == null) {
            teamPkBgView = teamPkBgViewStub?.inflate()
        } else {
            teamPkBgView?.visibility = View.VISIBLE
        }
        if (teamPkView == null) {
            teamPkView = teamPkViewStub?.inflate()
        } else {
            teamPkView?.visibility = View.VISIBLE
        }

        // The widget binds both inflated views, so both stubs must have inflated before this runs.
        if (groupPKWidget == null) {
            groupPKWidget = TeamPkWidget()
            groupPKWidget?.bindTeamPkViews(teamPkView!!)
            groupPKWidget?.bindProgressViews(teamPkBgView!!)
        }
        GroupPKWidgetHelper.setListener(groupPKWidget)
        // A full data-set refresh follows because the PK mode and the decoration change how every
        // seat is laid out.
        mOnMicMemberAdapter.teamPkMode = GroupPKWidgetHelper.pkActive
        roomOnMicItemDecoration.setUseMicLayout(GroupPKWidgetHelper.pkActive)
        teamPkBgView?.visibility = View.VISIBLE
        teamPkView?.visibility = View.VISIBLE

        mOnMicMemberAdapter.notifyDataSetChanged()
    }

    /**
     * 隐藏分组PK团队PK的进度条View
     */
    fun hideGroupPkPanel() {
        // The mode is read from GroupPKWidgetHelper rather than forced off, and the overlay views
        // and widget are kept, so a later show only makes them visible again.
        mOnMicMemberAdapter.teamPkMode = GroupPKWidgetHelper.pkActive
        roomOnMicItemDecoration.setUseMicLayout(GroupPKWidgetHelper.pkActive)
        teamPkBgView?.visibility = View.GONE
        teamPkView?.visibility = View.GONE

        mOnMicMemberAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新PK相关值
     */
    private fun refreshPkValues() {
        // Seats with no user or no mic are reset to 0 and an empty pendant. The others read their
        // entry from micId2UserMap under the mic number as a string; for example, mic 2 uses key
        // "2", and a missing entry gives 0 and "".
        mOnMicMemberAdapter.apply {
            val indexCount = members.size
            (0 until indexCount).forEach { index ->
                val member = members[index]
                if (TextFormatUtils.isNullOrEmpty(member.userid) || member.mic == null) {
                    member.pkValue = 0
                    member.pkPendant = ""
                } else {
                    // The PK value arrives as a string and is parsed with toInt, which throws on
                    // text that is not a number.
                    member.pkValue = (GroupPKWidgetHelper.pkEventInfo?.micId2UserMap?.get(member.mic!!.number.toString())?.pkValue ?: "0").toInt()
                    member.pkPendant = GroupPKWidgetHelper.pkEventInfo?.micId2UserMap?.get(member.mic!!.number.toString())?.url ?: ""
                }

                mOnMicMemberRecyclerView?.apply {
                    mOnMicMemberAdapter.refreshMembers(this)
                }
            }
        }

    }

    /**
     * 根据当前状态刷新PK画面
     */
    fun refreshPkStage() {
        // Member PK values are refreshed before the widget redraws its stage.
        refreshPkValues()
        groupPKWidget?.refreshStage()
        val pkStage = GroupPKWidgetHelper.pkStageKey
        when {
            pkStage == PKStageEnum.TEAMING.key -> {
            }
            pkStage == PKStageEnum.PK.key -> {
            }
            pkStage == PKStageEnum.PUNISH.key -> {
            }
            else -> {
            }
        }
    }

    /**
     * Rebinding the members is all this does, and nothing happens before the grid has been set up.
     */
    override fun hideMicView() {
        if (null != mOnMicMemberRecyclerView) {
            mOnMicMemberAdapter.refreshMembers(mOnMicMemberRecyclerView!!)
        }
    }

    /**
     * Only makes the panel visible.
     */
    override fun refreshMic() {
        setEightMicPanelVisible(true)
    }

    override fun clearMicState() {
    }

    /**
     * Event types not listed here are ignored.
     */
    override fun executeEventAction(type: String?, extra: Any?) {
        when (type) {
            "refreshGroupPK" -> {
                refreshPkStage()
            }
            "startGroupPK" -> {
                showGroupPkPanel()
            }
            "closeGroupPK" -> {
                hideGroupPkPanel()
            }
        }
    }

    override fun showMessage(message: RoomMessage?) {}

    /**
     * The emotion layout is inflated from its stub the first time a seat shows an emotion; after
     * that the stub is gone, so the direct lookup succeeds. The method returns false when the
     * member's seat is not attached.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        val childCount = mOnMicMemberRecyclerView?.childCount ?: 0
        var childIndex = 0
        while (childIndex < childCount) { // 遍历自己RecyclerView的所有holder
            val childView = mOnMicMemberRecyclerView?.getChildAt(childIndex++)
            if (childView != null) {
                val memberInfo = childView.tag as? RoomMemberInfo
                if (memberInfo?.userid != null && memberInfo.userid == roomMemberInfo.userid) {
                    val emotionView: DynamicEmotionLayout =
                        childView.findViewById<DynamicEmotionLayout?>(R.id.dynamic_emotion_image_view)
                            ?: childView.findViewById<ViewStub>(R.id.dynamic_emotion_view_stub).inflate() as DynamicEmotionLayout

                    if (emotionView.visibility != View.VISIBLE) emotionView.visibility = View.VISIBLE
                    emotionView.showEmotion(memberInfo, roomEmotionInfo)
                    // The receive callback fires only when the emotion belongs to the signed-in
                    // user.
                    if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
                        roomGridMemberLayout?.apply {
                            mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns whether the signed-in user's attached seat is currently showing an emotion; false if
     * that seat is not attached or its emotion layout was never inflated.
     */
    override fun isMicEnabled(): Boolean {
        val childCount = mOnMicMemberRecyclerView?.childCount ?: 0
        var childIndex = 0
        while (childIndex < childCount) { // 遍历自己RecyclerView的所有holder
            val view = mOnMicMemberRecyclerView?.getChildAt(childIndex++)
            view?.run {
                val tag = view.tag
                if (tag is RoomMemberInfo) {
                    val userid = tag.userid
                    val selfUserId = ServiceManager.accountRouterService?.userId
                    if (userid == selfUserId) {
                        val emotionView: DynamicEmotionLayout = view.findViewById(R.id.dynamic_emotion_image_view) ?: return false
                        return emotionView.hasEmotion()
                    }
                }
            }
        }
        return false
    }

    override fun refreshOnMicMemberView(index: Int) {
        // An index outside the adapter's range, such as -1 or 8, falls back to a full refresh.
        if (index >= 0 && index < mOnMicMemberAdapter.getItemCount()) {
            mOnMicMemberAdapter.notifyItemChanged(index)
        } else {
            mOnMicMemberAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Always reports no mic wave for this panel.
     */
    override fun hasMicWave(userId: String, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        return false
    }

    override fun showColorfulName(userId: String, targetId: String?, info: BaseProfileNoCompanionResponse.UserColorfulNameInfo?) {
        // Delegates to the adapter, which receives both the user id and the target id.
        mOnMicMemberAdapter.updateMemberName(userId, targetId, info)
    }
}
