/*
 * Shows a room's VIP panel as a full-screen dialog. It finds its views when the view is ready and
 * fetches the VIP details for the current room. It then fills the title, member count, avatar,
 * privilege list and action button, reveals the content, and fades in the dark backdrop. The
 * action button's path depends on the user's VIP level and status: it sends a quick gift to the
 * first mic member, opens a confirmation dialog, or asks the gift panel to open. Two event
 * subscribers, registered in initListeners and released in onDestroy, reload the data on VIP
 * updates and close the panel on a dismiss event.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.entity.LevelPrivilegeUIItem
import com.talvetra.vchat.module_room.entity.RoomVipDataInfo
import com.talvetra.vchat.module_room.event.RoomPopupDismissEvent
import com.talvetra.vchat.module_room.event.RoomVipUpdateEvent
import com.talvetra.vchat.module_room.gift.GiftSender
import com.talvetra.vchat.module_room.handlers.RoomGuestHandler
import com.talvetra.vchat.module_room.handlers.RoomOverlayHandler
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.profile.adapter.VipPrivilegeAdapter
import com.talvetra.vchat.module_room.vip.RoomVipIntroduceFragment
import com.talvetra.vchat.module_room.vip.RoomVipMemberListFragment
import com.talvetra.vchat.module_room.vip.RoomVipModifyNameFragment
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomVipTracker
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomVipPopupWindow : BaseDialogFragment(), ItemClickListener<Any> {
    private var titleView: TextView? = null
    private var midTitleView: TextView? = null
    private var membersView: TextView? = null
    private var avatarView: PortraitView? = null
    private var nameView: TextView? = null
    private var nameEditLayout: LinearLayout? = null
    private var descImageView: ImageView? = null
    private var childRootView: View? = null
    /**
     * Latest VIP detail from the server; it stays null until the first successful load, and
     * binding and every click handler read from it.
     */
    private var vipDataInfo: RoomVipDataInfo? = null
    private var recyclerView: RecyclerView? = null
    private var commitView: TextView? = null
    private var bottomBgView: View? = null
    /**
     * Set from the fromHostInviteOnSell argument in onViewReady; missing arguments leave it false.
     */
    private var fromHostInvite = false
    private var vipCountLayout: LinearLayout? = null
    private var loadingDialog: LoadingDialog? = null
    //来源页面
    private var innerSource: String? = null

    /**
     * Created through ServiceLocator on the first read and cached in the backing field; the setter
     * is private, so only this getter fills it.
     */
    private var roomApi: RoomApi? = null
        get() {
            if (field == null) {
                field = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
            }
            return field
        }
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Source tag passed to the show tracker; create() stores "1" here when the caller gives
        // null.
        innerSource = arguments?.getString("innersource")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 获取vip数据
     */
    private fun loadVipData() {
        // The loading dialog exists only after onViewReady creates it; each outcome of the request
        // below dismisses it again.
        loadingDialog?.show()
        // Requests VIP details for the room id currently held by RoomStateManager, passing the
        // activity and this fragment along with the callback.
        NetRequests.subscribe6(
            activity,
            this,
            roomApi?.getVipDetail(RoomStateManager.getInstance().roomId),
            object : ResponseCallback<RoomVipDataInfo>() {
                // A failed request shows the server's error text and closes the panel instead of
                // leaving it empty.
                override fun onFailure(error: String) {
                    ToastUtil.show(error)
                    fadeOutAndDismiss()
                    loadingDialog?.dismiss()
                }

                override fun onSuccess(response: VchatResponse<RoomVipDataInfo>?) {
                    if (response?.data != null) {
                        vipDataInfo = response.data
                        // This fills every view from vipDataInfo. It has to run
                        // after vipDataInfo is assigned and before the content is made visible.
                        bindVipInfo()
                        // Undoes the alpha 0 set in onViewReady, so the content appears only once
                        // it holds real data.
                        childRootView?.alpha = 1f

                        loadingDialog?.dismiss()
                        val content = contentView
                        if (content != null) {
                            // The backdrop fade starts on the next layout pass of the content view
                            // and runs through FadeInLayoutListener.
                            content.viewTreeObserver.addOnGlobalLayoutListener(FadeInLayoutListener(content))
                        }
                    } else {
                        // A successful response without data is handled like a failure: the panel
                        // closes and a generic network error toast is shown.
                        loadingDialog?.dismiss()
                        fadeOutAndDismiss()
                        ToastUtil.show("网络错误，请重试")
                    }
                }
            })
    }

    /**
     * Copies vipDataInfo into the views and does nothing while it is null. Each call also reports
     * a show event and replaces the privilege adapter, so a reload rebuilds the list.
     */
    fun bindVipInfo() {
        val loadOptions =
            RequestOptions().placeholder(R.drawable.room_vip_members).error(R.drawable.room_vip_members)
        vipDataInfo?.also {
            // Status 0 is reported as "2", and any other status as "1".
            RoomVipTracker.INSTANCE.reportRoomVipShow(it.userRights.level.toString(), if (it.userRights.status == 0) "2" else "1", innerSource)
            titleView?.text = it.roomName + "的VIP成员"
            midTitleView?.text = it.tipFirst
            // Counts of 100 or more are capped in the text: 42 shows "42", while 120 shows "99+".
            membersView?.text = if (it.showRoomVipNumber >= 100) "99+" else it.showRoomVipNumber.toString()
            avatarView?.also { pv ->
                vipCountLayout?.visibility = View.VISIBLE
                // Without an avatar URL the default members drawable is set as the background.
                // With a URL, Glide loads the medium-size album image and falls back to the same
                // drawable.
                if (TextFormatUtils.isNullOrEmpty(it.showTopVipAvatar)) {
                    pv.mCircleImageView.setBackgroundResource(R.drawable.room_vip_members)
                } else {
                    GlideManagers.with(pv.mCircleImageView).load(
                        UrlUtil.getAlbumImageUrl(
                            it.showTopVipAvatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                        .apply(loadOptions).into(pv.mCircleImageView as ImageView)
                }
            }

            nameView?.text = it.vipName
            // Only the room owner sees the rename entry; it is gone for everyone else.
            nameEditLayout?.visibility = if (RoomMemberManager.getInstance().isSelfOwner) View.VISIBLE else View.GONE
            val commitStr = kotlin.run {
                // Order matters here. A level of 0 or below wins over status, so a non-member sees
                // the join text. A member with status 0 gets the quick-gift offer with its name
                // and diamond price. Anyone else is asked to upgrade.
                when {
                    it.userRights.level <= 0 -> "成为本房间VIP"
                    it.userRights.status == 0 -> "赠送${it.fastGiftInfo.giftName}:${it.fastGiftInfo.giftPrice}钻石"
                    else -> "去升级"
                }
            }
            // The top tier overrides the text above: with five levels, level 5 and status 1, the
            // button reads "去送礼".
            commitView?.text = if (isHighestLevel()) "去送礼" else commitStr

            ViewUtil.applyTypeface(titleView)
            ViewUtil.applyFont(context, membersView)

            val data = kotlin.run {
                val result = ArrayList<LevelPrivilegeUIItem>()
                // Levels without privileges are skipped. A level is active when the user's level
                // reaches it: at user level 2, levels 1 and 2 are active and level 3 is not.
                it.vipLevelList.forEach { level ->
                    if (!level.levelPrivilege.isNullOrEmpty()) {
                        result.add(
                            LevelPrivilegeUIItem(
                                level.name,
                                level.level,
                                it.userRights.level >= level.level, //当前用户等级》=各个等级 将其isActive置为true
                                level.levelPrivilege!!
                            )
                        )
                    }
                }
                return@run result
            }
            recyclerView?.adapter = VipPrivilegeAdapter(it, data)
        }

    }

    /**
     * Requires loaded data, a non-empty level list and status 1, then compares the user level with
     * the list size. With 4 levels, level 4 returns true and level 3 returns false.
     */
    fun isHighestLevel(): Boolean {
        return vipDataInfo != null && vipDataInfo?.vipLevelList != null && vipDataInfo?.vipLevelList?.isEmpty() != true &&
                vipDataInfo?.userRights?.level != null && vipDataInfo?.userRights?.status == 1 &&
                (vipDataInfo?.userRights?.level ?: 0) >= (vipDataInfo?.vipLevelList?.size ?: 0)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        val arguments = arguments
        fromHostInvite = arguments != null && arguments.getBoolean("fromHostInviteOnSell")
        val contentRoot = contentView
        // Without a content view nothing is bound and no data is requested.
        if (contentRoot == null) {
            return
        }
        loadingDialog = LoadingDialog(activity!!)
        childRootView = contentRoot.findViewById(R.id.ll_child_root)
        // The content starts invisible, and loadVipData shows it once the views hold data.
        childRootView?.alpha = 0f
        contentRoot.findViewById<View>(R.id.cl_content_root).setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            }
        }

        nameEditLayout = contentRoot.findViewById(R.id.ll_vip_name_edit)
        nameView = contentRoot.findViewById(R.id.tv_vip_name)
        recyclerView = contentRoot.findViewById(R.id.room_vip_recyclerview)
        commitView = contentRoot.findViewById(R.id.tv_commit)
        bottomBgView = contentRoot.findViewById(R.id.v_bottom_bg)
        titleView = contentRoot.findViewById(R.id.tv_vip_title)
        avatarView = contentRoot.findViewById(R.id.pv_vip_avatar)
        midTitleView = contentRoot.findViewById(R.id.tv_mid_title)
        vipCountLayout = contentRoot.findViewById(R.id.ll_room_vip_count)
        membersView = contentRoot.findViewById(R.id.tv_vip_members)
        descImageView = contentRoot.findViewById(R.id.iv_vip_decs)
        //禁用过度滚动效果
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView?.let { rv ->
            val manager: LinearLayoutManager = object : LinearLayoutManager(context) {}
            rv.layoutManager = manager
        }
        //设置为true后LinearLayoutManager才会调用onMeasure()方法去计算Item的宽高
        recyclerView?.layoutManager?.isAutoMeasureEnabled = true

        // The member list, rename and introduction screens open through companion helpers, and
        // each opens only when the view's context resolves to an AppCompatActivity.
        vipCountLayout?.setOnClickListener { showMemberList(it) }

        commitView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSendGiftClick(this@RoomVipPopupWindow, v)
            }
        })
        nameEditLayout?.setOnClickListener { showModifyName(this, it) }
        descImageView?.setOnClickListener { showIntroduce(this, it) }

        // In young mode the bottom bar and action button are hidden, so the gift and upgrade paths
        // cannot be reached from this panel.
        if (VchatCloundConfig.isYoungModeActive()) {
            bottomBgView?.visibility = View.GONE
            commitView?.visibility = View.GONE
        } else {
            bottomBgView?.visibility = View.VISIBLE
            commitView?.visibility = View.VISIBLE
        }

        // Loading starts only after every view is found, because the success callback writes
        // straight into them.
        loadVipData()
    }

    override fun initWidgets() {
        super.initWidgets()
        // Tapping the child root closes the panel at once, without the backdrop clearing done by
        // fadeOutAndDismiss.
        childRootView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissOnClick(this@RoomVipPopupWindow, v)
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setStyle only takes effect before the dialog is built, and onAttach runs before that
        // point.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_vip_for_bottom
    }


    /**
     * Clears the backdrop first, then posts dismissAllowingStateLoss to the DeviceInfo handler so
     * the dismissal runs on a later pass. The state-loss variant does not throw when the host
     * state was already saved.
     */
    private fun fadeOutAndDismiss() {
        if (contentView != null) {
            contentView!!.setBackgroundColor(Color.TRANSPARENT)
        }

        DeviceInfo.getHandler().post(Runnable { dismissAllowingStateLoss() })
    }

    /**
     * Every plain dismiss() call is routed through the backdrop-clearing path.
     */
    override fun dismiss() {
        fadeOutAndDismiss()
    }

    /**
     * List item data is cast to FollowerEntity; data of any other type throws ClassCastException.
     */
    override fun onItemClick(view: View, pos: Int, data: Any) {
        onFollowerClick(view, pos, data as FollowerEntity)
    }

    override fun onItemLongClick(view: View, pos: Int, data: Any) {
        onFollowerLongClick(view, pos, data as FollowerEntity)
    }

    override fun initListeners() {
        super.initListeners()
        // The song-order list show event is reported only while song picking is active.
        if (PickSongHelper.getPickSongActive())
            SongOrderTracker.INSTANCE.reportOrderSongsUsersListShow()
        // These registrations pair with the unregister calls in onDestroy.
        roomEventSubscriber.register()
        memberEventSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        roomEventSubscriber.unregister()
        memberEventSubscriber.unregister()
        // Closes a loading dialog that an unfinished request left showing.
        if (loadingDialog?.isShowing() == true) {
            loadingDialog?.dismiss()
        }
    }

    fun onFollowerClick(view: View, pos: Int, data: FollowerEntity?) {}

    fun onFollowerLongClick(view: View, pos: Int, data: FollowerEntity?) {}

    private val roomEventSubscriber: RoomGuestHandler = object : RoomGuestHandler() {
        override fun onEventMainThread(event: RoomVipUpdateEvent?) {
            super.onEventMainThread(event)
            // Any VIP update event triggers a full reload and rebind, with the loading dialog
            // shown again.
            reloadVipData(this@RoomVipPopupWindow)
        }
    }

    private val memberEventSubscriber: RoomOverlayHandler = object : RoomOverlayHandler() {
        override fun onEventMainThread(event: RoomPopupDismissEvent?) {
            super.onEventMainThread(event)
            // A popup dismiss event closes this panel directly and skips the backdrop clearing.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun create(source: String?):RoomVipPopupWindow{
            return RoomVipPopupWindow().apply {
                arguments = Bundle().apply {
                    // A null source is stored as "1", so the show tracker always gets a value.
                    putString("innersource", source ?: "1")
                }
            }
        }

        private fun showMemberList(view: View) {
            val activity = view.context?.findActivity()
            if (activity is AppCompatActivity) {
                RoomVipMemberListFragment.show(activity.supportFragmentManager)
                RoomVipTracker.INSTANCE.reportRoomVipMemberListShow("1")
            }
        }

        private fun dismissWindow(window: RoomVipPopupWindow) {
            window.dismissAllowingStateLoss()
        }

        private fun dismissOnClick(window: RoomVipPopupWindow, v: View?) {
            dismissWindow(window)
        }

        private fun showIntroduce(vipPopupWindow: RoomVipPopupWindow, it: View) {
            val activity = it.context?.findActivity()
            if (activity is AppCompatActivity) {
                RoomVipIntroduceFragment.show(
                    (activity as AppCompatActivity).supportFragmentManager,
                    vipPopupWindow.vipDataInfo?.vipExplain
                )
                RoomVipTracker.INSTANCE.reportRoomVipDescriptionShow()
            }

        }

        private fun showModifyName(vipPopupWindow: RoomVipPopupWindow, it: View) {
            val activity = it.context?.findActivity()
            if (activity is AppCompatActivity) {
                RoomVipModifyNameFragment.show(
                    (activity as AppCompatActivity).supportFragmentManager,
                    vipPopupWindow.vipDataInfo?.vipName ?: ""
                )

            }
        }

        /**
         * 去送礼
         * @see RoomVipSendGiftDialog
         */
        private fun onSendGiftClick(window: RoomVipPopupWindow, v: View?) {
            // Does nothing until VIP data has loaded.
            val mVipDataInfo = window.vipDataInfo ?: return
            // This first when only reports the click, and the action follows in the second one.
            // The join click at level 0 or below also reports whether the no-tips preference is
            // set ("2") or not ("1").
            when {
                mVipDataInfo.userRights.level <= 0 -> {
                    val mNoTipsJson = PreferenceCache.getInstance()
                        .getJson("sp_key_4_vip_send_gift_dialog_no_tips", Boolean::class.java)
                    RoomVipTracker.INSTANCE.reportRoomVipBecomeClick(
                        RoomStateManager.getInstance().roomId,
                        RoomMemberManager.getInstance().ownerUserId,
                        if (mNoTipsJson == true) "2" else "1"
                    )
                }
                mVipDataInfo.userRights.status == 0 -> {
                    RoomVipTracker.INSTANCE.reportRoomVipActivationClick(
                        RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerUserId
                    )
                }
                else -> {
                    RoomVipTracker.INSTANCE.reportRoomVipUpgradeClick(
                        RoomStateManager.getInstance().roomId,
                        RoomMemberManager.getInstance().ownerUserId
                    )
                }
            }
            when {
                // Status 0 users either send the quick gift directly or confirm it in a dialog.
                // Every other status, including a level-0 user whose status is not 0, goes to the
                // gift panel.
                mVipDataInfo.userRights.status == 0 -> {
                    val mNoTipsJson = PreferenceCache.getInstance()
                        .getJson("sp_key_4_vip_send_gift_dialog_no_tips", Boolean::class.java)
                    when {
                        // The dialog is skipped when the user has set the no-tips preference or
                        // already has a level above 0.
                        mNoTipsJson == true || mVipDataInfo.userRights.level > 0 -> {
                            //直接发送
                            //没主持人
                            if (TextFormatUtils.isNullOrEmpty(RoomMemberManager.getInstance().getFirstMicMember()?.userid)) {
                                ToastUtil.show("暂无主持人，无法送礼")
                                return
                            }
                            // The first mic member is taken as the host. One quick gift is sent to
                            // them with the source tag "vip", and then the panel closes.
                            val roomMemberInfo =
                                RoomMemberInfo()
                            roomMemberInfo.userid = RoomMemberManager.getInstance().getFirstMicMember()?.userid
                            GiftSender.sendGift(
                                window.context as Activity,
                                window.vipDataInfo?.fastGiftInfo?.categoryId, window.vipDataInfo?.fastGiftInfo?.giftId?.toString(),
                                roomMemberInfo, 1, "vip") { }
                            window.dismissAllowingStateLoss()
                        }
                        else -> {//显示对话框
                            // The confirmation dialog receives the quick gift and the first mic
                            // member's id, and this panel stays open.
                            RoomVipSendGiftDialog.show(
                                window.fragmentManager,
                                window.vipDataInfo?.fastGiftInfo,
                                RoomMemberManager.getInstance().getFirstMicMember()?.userid
                            )
                        }
                    }
                }
                else -> {//去抽屉送礼
                    // The panel closes before the host check, so with no host it is already gone
                    // when the toast appears.
                    window.dismissAllowingStateLoss()
                    //没主持人
                    if (TextFormatUtils.isNullOrEmpty(RoomMemberManager.getInstance().getFirstMicMember()?.userid)) {
                        ToastUtil.show("暂无主持人，无法送礼")
                        return
                    }
                    // Posts an event asking the gift panel to open; this class does not open the
                    // panel itself.
                    EventBusUtil.postEvent(RelationsShowGiftPanelEvent("", null))
                }
            }
        }

        fun reloadVipData(vipPopupWindow: RoomVipPopupWindow) {
            vipPopupWindow.loadVipData()
        }
    }
}
