/*
 * Shows an eight-seat mic grid as a 4-column RecyclerView fed by a lazily built MicMemberAdapter,
 * with a team PK panel laid over it from two ViewStubs. The list is set up on the first attach
 * while its field is still null. Group PK events then show, refresh or hide the PK views, and each
 * time they copy the helper's group-PK flag into both the adapter and the item decoration before a
 * full rebind. Mic taps go through a chain of room-state checks that ends in the ban menu, a
 * toast, the grid layout's click listener or a recorded seat request. Per-user updates go either
 * to the adapter or to the visible item view whose tag is that member's RoomMemberInfo.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.entity.UserRightEntity
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ColorUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.MicMemberAdapter
import com.talvetra.vchat.module_room.adapter.RoomOnMicItemDecoration
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.pkwidget.PkWidget
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.meldatra.login.api.AccountHelper

/**
 * 房间模式控件面板：八麦
 */
class EightMicPanelView : BaseConstraintRoomModePanelView {
    /**
     * Stays null until initMicList assigns it, and onAttachedToWindow uses that null to decide
     * whether setup still has to run.
     */
    var mOnMicMemberRecyclerView: RecyclerView? = null
    /**
     * Both stubs are looked up in initMicList, and showPkPanel inflates them only on its first
     * call, because a ViewStub can be inflated just once.
     */
    private var pkBgViewStub: ViewStub? = null
    private var pkViewStub: ViewStub? = null
    /**
     * Inflated PK views are kept after the first show, so later shows and hides only change their
     * visibility.
     */
    private var pkBgView: View? = null
    private var pkView: View? = null
    /**
     * Created once and bound to both inflated PK views, then registered with GroupPKWidgetHelper
     * again on every showPkPanel call.
     */
    private var pkWidget: PkWidget? = null
    /**
     * Holds the same group-PK flag as the adapter, and every place that changes the mode sets
     * both.
     */
    private val roomOnMicItemDecoration: RoomOnMicItemDecoration by lazy { RoomOnMicItemDecoration() }
    /**
     * Holds the last menu shown, so onDetachedFromWindow can dismiss it and drop its listener and
     * target view.
     */
    private var menuWindow: RoomMicBannedMenuWindow? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A later re-attach skips setup because the field is already set, but if the id is not
        // found the field stays null and the next attach tries again.
        mOnMicMemberRecyclerView ?: run {
            initMicList()
        }
    }

    fun setEightMicPanelVisible(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The ban state of targetIndex is read at the moment the menu opens. The cast below throws if
     * this panel's context is not a FragmentActivity.
     */
    private fun showBannedMenu(view: View, targetIndex: Int, isAdmin: Boolean) {
        menuWindow = RoomMicBannedMenuWindow.newInstance(view.context,
                isAdmin,
                RoomManager.instance().isMicBanned(targetIndex),
                targetIndex)
        menuWindow?.setListener(bannedMenuListener)
        menuWindow?.targetView = view
        val act = context as FragmentActivity
        menuWindow?.show(act.supportFragmentManager, "RoomMicBannedMenuWindow")
    }

    /**
     * The first menu item treats the tap as a normal mic click. The second one toggles the ban,
     * choosing unban or ban from the seat's current state and sending the index as a string.
     */
    private val bannedMenuListener = object : RoomMicBannedMenuWindow.OnMicBannedListener {
        override fun onFirstItemSelected(view: View?, micIndex: Int) {
            roomGridMemberLayout?.mGridMicClickListener?.onMicClick(view, micIndex)
        }

        override fun onSecondItemSelected(view: View?, micIndex: Int) {
            if (RoomManager.instance().isMicBanned(micIndex)) {
                // 解禁
                roomGridMemberLayout?.unbanMic(RoomManager.instance().roomId, micIndex.toString())
            } else {
                // 禁麦
                roomGridMemberLayout?.banMic(RoomManager.instance().roomId, micIndex.toString())
            }
        }
    }

    private fun initMicList() {

        pkBgViewStub = findViewById(R.id.eight_mic_team_pk_panel_bg_layout_view_stub)
        pkViewStub = findViewById(R.id.eight_mic_team_pk_panel_layout_view_stub)

        mOnMicMemberRecyclerView = findViewById(R.id.room_member_on_mic_recycler_view)

        // Without an animator, notifyItemChanged on a seat redraws it in place with no change
        // animation.
        mOnMicMemberRecyclerView?.itemAnimator = null
        mOnMicMemberRecyclerView?.itemAnimator?.addDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.removeDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.moveDuration = 0
        mOnMicMemberRecyclerView?.itemAnimator?.changeDuration = 0
        // Removing every decoration first means repeated setup never stacks two copies of
        // roomOnMicItemDecoration.
        while ((mOnMicMemberRecyclerView?.itemDecorationCount ?: 0) > 0) {
            mOnMicMemberRecyclerView?.removeItemDecorationAt(0)
        }
        // The PK mode is set on the decoration and the adapter before the adapter is attached, so
        // the first layout already uses it.
        roomOnMicItemDecoration.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())
        mOnMicMemberRecyclerView?.addItemDecoration(roomOnMicItemDecoration)
        mOnMicMemberRecyclerView?.layoutManager = GridLayoutManager(context, 4)
        mOnMicMemberAdapter.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())
        mOnMicMemberRecyclerView?.adapter = mOnMicMemberAdapter

        mOnMicMemberRecyclerView?.let { mOnMicMemberAdapter.attachRecyclerView(it) }
        // If a group PK is already running when the list is built, the panel is shown at once
        // instead of waiting for a startGroupPK event.
        if (GroupPKWidgetHelper.isInGroupPk()) {
            showPkPanel()
            refreshGroupPk()
        }
    }

    /**
     * Mic numbers are 1-based and adapter positions 0-based, so mic number 3 matches the child at
     * position 2. Only children currently laid out are searched, and a seat that is not laid out
     * gives null.
     */
    override fun findMicView(member: String?): View? {
        val memberInfo = RoomMemberManager.getInstance()().findMember(member)
        for (childIndex in 0 until (mOnMicMemberRecyclerView?.childCount ?: 0)) {
            val itemView = mOnMicMemberRecyclerView?.getChildAt(childIndex)
            if (null != itemView) {
                val micIndex = mOnMicMemberRecyclerView?.getChildAdapterPosition(itemView)
                if ((memberInfo?.mic?.number ?: 0) - 1 == micIndex) {
                    VLog.debug("TestGridMicAnim", "micIndex=$micIndex childIndex=$childIndex")
                    return itemView
                }
            }
        }
        return null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The menu is dismissed only if it is still added, and its references are cleared either
        // way, so the menu no longer points back at this view.
        if (menuWindow?.isAdded() == true) {
            menuWindow?.dismiss()
        }
        menuWindow?.targetView = null
        menuWindow?.setListener(null)
    }

    override fun updateUserNickname(userId: String, nickName: String?) {
        mOnMicMemberAdapter.updateNickname(userId, nickName)
    }

    override fun updateUserTags(userId: String, tags: MutableList<String>?) {
        mOnMicMemberAdapter.updateTags(userId, tags)
    }

    override fun updateUserRight(userid: String, right: UserRightEntity?) {
        mOnMicMemberAdapter.updateRight(userid, right)
    }

    /**
     * Matches visible children by the userid in their RoomMemberInfo tag and stops at the first
     * one with a valid adapter position. If the user is not visible, the adapter's VIP data is not
     * updated at all.
     */
    override fun updateUserVip(userId: String?, vipInfo: RoomVipInfo?) {
        for (childIndex in 0 until (mOnMicMemberRecyclerView?.childCount ?: 0)) {
            val itemView = mOnMicMemberRecyclerView?.getChildAt(childIndex)
            if (null != itemView && (itemView.tag as? RoomMemberInfo)?.userid == userId) {
                val position = mOnMicMemberRecyclerView?.getChildAdapterPosition(itemView) ?: 0
                if (position >= 0) {
                    mOnMicMemberAdapter.updateVip(userId ?: "", vipInfo)
                    mOnMicMemberAdapter.notifyItemChanged(position)
                    break
                }
            }
        }
    }

    /**
     * The first call inflates both stubs, and later calls just make them visible again. The mode
     * is read from GroupPKWidgetHelper rather than set to true, and the whole list rebinds because
     * every seat and the decoration depend on it.
     */
    fun showPkPanel() {
        if (pkBgView == null) {
            pkBgView = pkBgViewStub?.inflate()
        } else {
            pkBgView?.visibility = View.VISIBLE
        }
        if (pkView == null) {
            pkView = pkViewStub?.inflate()
        } else {
            pkView?.visibility = View.VISIBLE
        }
        if (pkWidget == null) {
            pkWidget = PkWidget()
            pkWidget?.attachView(pkView!!)
            pkWidget?.bindBgView(pkBgView!!)
        }
        GroupPKWidgetHelper.registerPkWidget(pkWidget)

        mOnMicMemberAdapter.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())
        roomOnMicItemDecoration.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())

        pkBgView?.visibility = View.VISIBLE
        pkView?.visibility = View.VISIBLE

        mOnMicMemberAdapter.notifyDataSetChanged()
    }

    /**
     * The inflated views and the widget are kept and only set to GONE. The mode is again read from
     * the helper, so the seats leave PK mode only if the helper already reports no group PK.
     */
    fun hidePkPanel() {
        mOnMicMemberAdapter.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())
        roomOnMicItemDecoration.setGroupPkMode(GroupPKWidgetHelper.isInGroupPk())

        pkBgView?.visibility = View.GONE
        pkView?.visibility = View.GONE

        mOnMicMemberAdapter.notifyDataSetChanged()
    }

    /**
     * For each seated member, looks up micId2UserMap by the mic number as a string, e.g. mic 5
     * gives key "5". A missing entry gives a value of 0 and an empty pendant, and a value that is
     * not numeric makes toInt throw. Empty seats are reset to 0 and "".
     */
    private fun refreshPkValues() {
        val memberList = mOnMicMemberAdapter.getMembers()
        for (member in memberList) {
            if (!ColorUtil.isEmptyId(member.userid) && member.mic != null) {
                member.pkValue = (GroupPKWidgetHelper.getTeamPkEventInfo()?.micId2UserMap?.get(member.mic?.number.toString())?.pkValue
                        ?: "0").toInt()
                member.pkPendant = GroupPKWidgetHelper.getTeamPkEventInfo()?.micId2UserMap?.get(member.mic?.number.toString())?.url ?: ""
            } else {
                member.pkValue = 0
                member.pkPendant = ""
            }
            // 更新数据
            mOnMicMemberRecyclerView?.let { mOnMicMemberAdapter.attachRecyclerView(it) }
        }
    }

    fun refreshGroupPk() {
        // Seat PK values are updated before the widget refreshes its own display.
        refreshPkValues()

        pkWidget?.refreshPkWidget()
        val stage = GroupPKWidgetHelper.getPkStage()
        if (stage == GroupPKWidgetHelper.PKStageEnum.TEAMING.key || stage == GroupPKWidgetHelper.PKStageEnum.PK.key) {
        } else if (stage == GroupPKWidgetHelper.PKStageEnum.PUNISH.key) {
        }
    }

    override fun bindMicMemberList() {
        // Does nothing until initMicList has found the RecyclerView.
        mOnMicMemberRecyclerView?.let { mOnMicMemberAdapter.attachRecyclerView(it) }
    }

    override fun showPanel() {
        setEightMicPanelVisible(true)
    }

    override fun onRoomMessage(message: RoomMessage?) {

    }

    override fun onMicWave(userId: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        return false
    }

    override fun onGroupPkEvent(type: String?, data: Any?) {

        // Any type other than these three strings is ignored, and data is not used.
        when (type) {
            "startGroupPK" -> {
                showPkPanel()
            }

            "refreshGroupPK" -> {
                refreshGroupPk()
            }

            "closeGroupPK" -> {
                hidePkPanel()
            }
        }
    }

    /**
     * Searches only the visible children whose tag is a RoomMemberInfo with a userid. On the first
     * match it inflates the emotion stub if no dynamic_emotion_image_view exists yet, shows the
     * emotion, tells the click listener when the sender is the current account, and returns true.
     * If no such seat is visible it returns false.
     */
    override fun showEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        for (childIndex in 0 until (mOnMicMemberRecyclerView?.childCount ?: 0)) {
            val itemView = mOnMicMemberRecyclerView?.getChildAt(childIndex)
            if (itemView?.tag is RoomMemberInfo && (itemView.tag as? RoomMemberInfo)?.userid != null) {
                val userTag = itemView.tag ?: continue
                val memberInfo = userTag as RoomMemberInfo
                if ((itemView.tag as? RoomMemberInfo)?.userid == roomMemberInfo?.userid) {
                    var emotionImgView: DynamicEmotionImageView? = itemView.findViewById(R.id.dynamic_emotion_image_view)
                    if (emotionImgView == null) {
                        val emotionView: ViewStub = itemView.findViewById(R.id.dynamic_emotion_view_stub)
                        emotionImgView = emotionView.inflate() as DynamicEmotionImageView
                    }
                    if (emotionImgView?.visibility != View.VISIBLE) {
                        emotionImgView?.visibility = View.VISIBLE
                    }
                    emotionImgView?.showEmotion(memberInfo, roomEmotionInfo)
                    if (AccountHelper.getSelfUserId() == roomMemberInfo.userid) {
                        roomGridMemberLayout?.mGridMicClickListener?.onEmotionShown(roomEmotionInfo)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks only at the current account's seat, and counts an emotion as showing when its image
     * view has a drawable. It returns false if that seat is not visible or its emotion view was
     * never inflated.
     */
    override fun isEmotionShowing(): Boolean {
        for (childIndex in 0 until (mOnMicMemberRecyclerView?.childCount ?: 0)) {
            val itemView = mOnMicMemberRecyclerView?.getChildAt(childIndex)
            if (itemView?.tag is RoomMemberInfo) {
                val userTag = itemView.tag ?: continue
                val memberInfo = userTag as RoomMemberInfo
                if (memberInfo.userid == AccountHelper.getSelfUserId()) {
                    val emotionImgView: DynamicEmotionImageView? = itemView.findViewById(R.id.dynamic_emotion_image_view)
                    return emotionImgView?.drawable != null
                }
            }
        }
        return false
    }

    override fun onMicChanged(micIndex: Int) {
        // With 8 items, an index from 0 to 7 refreshes one seat, while -1 or 8 rebinds the whole
        // list.
        if (micIndex in 0..(mOnMicMemberAdapter.itemCount - 1)) {
            mOnMicMemberAdapter.notifyItemChanged(micIndex)
        } else {
            mOnMicMemberAdapter.notifyDataSetChanged()
        }
    }

    override fun updateUserAvatar(userId: String, avatar: String?) {
        mOnMicMemberAdapter.updateAvatar(userId, avatar)
    }

    override fun onRelease() {

    }

    /**
     * The checks run in order and the first one that matches wins. First, an admin who is host or
     * guest in an open room gets the full ban menu on a banned seat. Second, a guest admin in a
     * locked room gets the menu with isAdmin false. Third, with no first-mic member in an open
     * room, only the host may tap index 1, the host seat according to the toast. Fourth, anyone on
     * stage or speaking gets the menu if admin, and otherwise the tap is forwarded. Fifth, an
     * admin tapping a banned seat gets a toast. In every other case the index is recorded as a
     * request, and it is cleared if the listener intercepts the click.
     */
    private val onMicClickListener = object : MicMemberAdapter.OnMicClickListener {
        override fun onMicClick(view: View, micIndex: Int) {
            if (RoomManager.instance().isRoomOpen() && RoomManager.instance().isMicBanned(micIndex) && (RoomMemberManager.getInstance()().isHost() || RoomMemberManager.getInstance()().isGuest()) && RoomManager.instance().isAdmin()) {
                showBannedMenu(view, micIndex, true)
                return
            }
            if (RoomManager.instance().isRoomLocked() && RoomManager.instance().isMicBanned(micIndex) && RoomMemberManager.getInstance()().isGuest() && RoomManager.instance().isAdmin()) {
                showBannedMenu(view, micIndex, false)
                return
            }

            if (RoomManager.instance().isRoomOpen() && RoomMemberManager.getInstance()().getFirstMicMember() == null) {
                if (!RoomMemberManager.getInstance()().isHost()) {
                    if (micIndex == 1) {
                        ToastUtil.show("你无权上主持位")
                        return
                    }
                    ToastUtil.show("当前无主持，不可申请上麦")
                    return
                } else {
                    if (micIndex != 1) {
                        ToastUtil.show("当前无主持，不可申请上麦")
                        return
                    }
                }
            }

            if ((RoomManager.instance().isRoomOpen() && RoomMemberManager.getInstance()().isOnStage()) || RoomMemberManager.getInstance()().isSpeaking()) {
                if (RoomManager.instance().isAdmin()) {
                    showBannedMenu(view, micIndex, true)
                } else {
                    roomGridMemberLayout?.mGridMicClickListener?.onMicClick(view, micIndex)
                }
                return
            }

            if (RoomManager.instance().isMicBanned(micIndex) && RoomManager.instance().isAdmin()) {
                ToastUtil.show("此麦位已封禁")
                return
            }

            roomGridMemberLayout?.setRequestOnMicIndex(micIndex)
            if (roomGridMemberLayout?.mGridMicClickListener?.shouldInterceptClick() == true) {
                roomGridMemberLayout?.clearRequestOnMicIndex()
            }
        }

        // Ignores views with no RoomMemberInfo tag or no FragmentActivity context. A cloud config
        // flag picks the old or the new profile dialog, and both get the same arguments.
        override fun onMemberClick(view: View) {
            if (view.tag !is RoomMemberInfo) {
                return
            }
            val memberInfo = view.tag as RoomMemberInfo
            if (view.context is FragmentActivity) {
                val act = view.context as FragmentActivity

                //房间老UI vs 新UI
                if (VchatCloundConfig.useOldRoomUi()) {
                    OtherUserProfileDialogFragmentOld.show(act.supportFragmentManager, memberInfo,
                            true, "native_room")
                } else {
                    OtherUserProfileDialogFragment.show(act.supportFragmentManager, memberInfo,
                            true, "native_room")
                }

            }
        }
    }

    /**
     * Created on first use with the click listener already set, so update calls made before
     * initMicList still change the adapter's data, which is shown once it is attached.
     */
    private val mOnMicMemberAdapter: MicMemberAdapter by lazy {
        MicMemberAdapter(8).apply { setListener(onMicClickListener) }
    }

}
