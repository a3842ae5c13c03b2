/*
 * Shows a full-screen introduction for the current room: the owner's avatar, gender, ID and good
 * number, the topic and bulletin, day and week naming avatars, the chat and settled-member lists,
 * and one bottom action button. onCreate looks up the views, fills them from the RoomStateManager
 * and RoomMemberManager singletons, attaches the dialog as the view of three presenters and starts
 * four loads. The results come back through the RoomNoticeView and RoomMemberView callbacks
 * further down. The loaded profileCard is shared state: getSettleInStatus and updateJoinButton
 * read it to choose the button's text, colour and click listener, and introduceState records which
 * variant is showing. The settled-member list is paged in steps of 50 through settleOffset, and
 * all presenters are detached when the window detaches.
 */
package com.talvetra.vchat.module_room.introduce

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.FriendListResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.getColor
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.RelationType
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.RoomSettleNavigator
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse
import com.talvetra.vchat.module_room.auction.api.AuctionApi
import com.talvetra.vchat.module_room.banner.RoomDialogHelper
import com.talvetra.vchat.module_room.dialog.RoomFlowGuideDialog
import com.talvetra.vchat.module_room.introduce.view.FollowToggleCallback
import com.talvetra.vchat.module_room.introduce.member.MemberItemDecoration
import com.talvetra.vchat.module_room.introduce.member.MemberListAdapter
import com.talvetra.vchat.module_room.introduce.member.SettleUserAdapter
import com.talvetra.vchat.module_room.introduce.presenter.RoomIntroducePresenter
import com.talvetra.vchat.module_room.presenter.RoomNoticePresenter
import com.talvetra.vchat.module_room.presenter.RoomNoticeView
import com.talvetra.vchat.module_room.presenter.RoomSetManagementsPresenter
import com.talvetra.vchat.module_room.view.RoomMemberView
import com.talvetra.vchat.module_room.viewmodel.FriendOnlineV2ViewModel
import com.talvetra.vchat.module_room.widget.popupwindow.RoomSettleInGuideDialog
import com.talvetra.vchat.module_room.widget.popupwindow.RoomVipPopupWindow
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.ProfileLog
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.util.HashMap

/**
 * Acts as the follow-toggle callback, the notice view and the member view all at once, so a single
 * instance receives every presenter result. Members marked internal can be reached from other code
 * in the same module.
 */
class RoomIntroduceDialog(context: Context) : Dialog(context, R.style.bbc_VchatFullDialogTheme), FollowToggleCallback, RoomNoticeView, RoomMemberView {
    private var levelIconImage: ImageView? = null
    private var levelCheckText: TextView? = null
    private var idCopyText: AppCompatTextView? = null
    private var avatarView: CircleImageView? = null
    private var genderView: AppCompatImageView? = null
    private var superTopicText: AppCompatTextView? = null
    private var topicDescText: AppCompatTextView? = null
    private var noticeDescText: AppCompatTextView? = null
    internal var subscribeButton: AppCompatTextView? = null
    private var gotoChatButton: AppCompatTextView? = null
    private var vipIntoButton: AppCompatTextView? = null
    private var portraitParent: View? = null
    private var contentRoot: View? = null
    private var rootFrame: View? = null
    private var introductionImage: View? = null
    private var superRoomMemberList: RecyclerView? = null
    private var superRoomChatTitle: TextView? = null
    private var superRoomManagerList: RecyclerView? = null
    private var superRoomManagerTitle: TextView? = null
    private var goodNumLayout: ConstraintLayout? = null
    private var goodNumText: TextView? = null
    private var superRoomManagerMoreText: TextView? = null
    private var settleEmptyTipsText: TextView? = null
    private var superRoomTagImage: AppCompatImageView? = null
    private var dayRankAvatar: CircleImageView? = null
    private var weekRankAvatar: CircleImageView? = null
    private var dayRankNameText: TextView? = null
    private var weekRankNameText: TextView? = null
    private var bottomButtonLayout: View? = null
    private var dayRankTag: View? = null
    private var weekRankTag: View? = null

    // 当前底部按钮状态
    private var introduceState = 0
    /**
     * Number of settled members requested so far. It starts at 0 for the first page and
     * onSettleUsersLoaded raises it by 50 for each successful page.
     */
    internal var settleOffset = 0
    /**
     * Null until onProfileCardLoaded succeeds. Until then getSettleInStatus returns -1 and the
     * relation checks fall back to their defaults.
     */
    private var profileCard: RoomProfileCardResponse? = null

    /**
     * Adapter for the horizontal chat-member list; its interest click is routed through a callback
     * that holds this dialog.
     */
    private val userAdapter by lazy {
        MemberListAdapter().apply {
            setOnInterestClick(ProfileCardCallback(this@RoomIntroduceDialog))
        }
    }
    /**
     * Adapter for the settled-member list; its load-more listener gets both this dialog and the
     * context.
     */
    private val settleAdapter by lazy {
        SettleUserAdapter().apply {
            setOnLoadMoreListener(ChannelActionCallback(this@RoomIntroduceDialog, context))
        }
    }
    /**
     * One decoration instance shared by both RecyclerViews; bindProfileData removes it before
     * adding it, so binding again does not stack spacing.
     */
    private val itemDecoration by lazy {
        MemberItemDecoration()
    }
    private val noticePresenter by lazy {
        RoomNoticePresenter()
    }
    internal val setManagementsPresenter by lazy {
        RoomSetManagementsPresenter()
    }
    /**
     * Created eagerly, unlike the lazy presenters above; all three are attached in initPresenters
     * and detached in onDetachedFromWindow.
     */
    internal val presenter = RoomIntroducePresenter()
    private val viewModel: FriendOnlineV2ViewModel by lazy { friendOnlineV2ViewModelFactory() }

    /**
     * 查看房主详情
     */
    private val gotoProfileClick = View.OnClickListener {
        // Drops a second tap that arrives too soon after the first on the same view, so the
        // profile page is not opened twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }
        // The payload is a JSON string with the owner's user id inserted by a string template; if
        // ownerMember is null, Kotlin inserts the text null.
        ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"${RoomMemberManager.getInstance().ownerMember?.userid}\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
    }

    private val settleMoreClick = View.OnClickListener {
        // Here a missing profile card counts as status 0, so the settle page opens;
        // getSettleInStatus would give -1 in the same case. Only a loaded negative status shows
        // the locked toast.
        if ((profileCard?.settleInStatus ?: 0) < 0) {
            ToastUtil.show("该房间暂未解锁入驻功能")
        } else {
            RoomSettleNavigator.openSettlePage("3")
        }
    }

    /**
     * 复制房主ID
     */
    private val copyIdClick = View.OnClickListener {
        try {
            // The good-number layout carries the VIP account in its tag (set in
            // onPropertiesUpdated), so tapping it copies that account; the plain ID text has no
            // tag and copies the owner's user id.
            val idStr = if (it is ConstraintLayout && it.tag != null) {
                it.tag.toString()
            } else {
                RoomMemberManager.getInstance().ownerMember?.userid
            }
            if (ClipboardUtil.copyText(context, idStr)) {
                ToastUtil.show("赫兹id已复制")
            } else {
                ToastUtil.show("复制失败")
            }
        } catch (exception: Exception) {
            ToastUtil.show("复制失败")
        }
    }

    private val vipClick = View.OnClickListener {
        // The activity is resolved from the tapped view's context; when it is not an
        // AppCompatActivity there is no fragment manager, and the tap does nothing.
        val activity = it.context?.findActivity()
        val activity1: AppCompatActivity?
        if (activity is AppCompatActivity) {
            activity1 = activity
        } else {
            activity1 = null
        }
        activity1?.supportFragmentManager?.let { fm ->
            RoomVipPopupWindow.create("2").show(fm, "RoomVipPopupWindow")
        }
    }

    /**
     * updateSubscribeButton attaches this listener only in the state where subscribing is offered.
     */
    private val subscribeClick = View.OnClickListener {
        // A missing room id is sent as an empty string. On success the room counts as subscribed
        // and the button turns into its subscribed state.
        viewModel.roomFollowToggle(1, RoomStateManager.getInstance().roomId ?: "", RoomIntroduceDialogSubscribeCallback(this@RoomIntroduceDialog))
    }

    /**
     * The guide dialog is shown (if needed) before the settle request is pushed; the request and
     * the click log still run when no AppCompatActivity is found.
     */
    private val settleInClick = View.OnClickListener {
        val activity = it.context?.findActivity()
        val activity1 = if (activity is AppCompatActivity) activity else null
        activity1?.supportFragmentManager?.let { fm ->
            RoomSettleInGuideDialog.showIfNeeded(fm)
        }
        setManagementsPresenter.pushRoomSetting(RoomStateManager.getInstance().roomId)
        RoomFeedLogger.instance.logVoiceroomLevelApplySettledClick("2", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerUserId)
    }

    /**
     * 申请中点击事件
     */
    private val pendingClick = View.OnClickListener {
        ToastUtil.show("你已发送过申请，请等待房主同意")
    }

    private val fullRoomClick = View.OnClickListener {
        // Reached for settle statuses other than 0, 1 and 2 when no follow is needed. Status 3
        // means the room is full and 4 means the user's own limit is reached; anything else,
        // including -1 before the card loads, reports the feature as locked.
        when (getSettleInStatus()) {
            3 -> ToastUtil.show("房间入驻人数达到上限")
            4 -> ToastUtil.show("你入驻的房间达到上限")
            else -> ToastUtil.show("该房间暂未解锁入驻功能")
        }
        RoomFeedLogger.instance.logVoiceroomLevelApplySettledClick("2", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerUserId)
    }

    /**
     * 弹出是否退出入驻的确认框
     */
    private val cancelJoinClick = View.OnClickListener {
        // Only a FragmentActivity can host the confirmation; for any other context no dialog
        // appears and nothing is sent.
        val fragmentManager = context.findActivity().let { if (it is FragmentActivity) it else null }?.supportFragmentManager
        fragmentManager?.let {
            val tag = "CommonConfirmDialogTag"
            CommonConfirmDialog.showAndGetTag(it, tag, "提示", "确定要退出本房间的入驻成员吗", null, object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    // Runs only on confirmation and sends the current user's id, so the member
                    // removed is the viewer.
                    setManagementsPresenter.updateRoomSetting(RoomStateManager.getInstance().roomId, AccountHelper.getCurrentUserId())
                }
            })
        }
    }

    /**
     * 点击房间等级
     */
    private val levelClick = View.OnClickListener {
        // The Flutter level page opens only from a FragmentActivity, but dismiss at the end runs
        // either way.
        val activity = context.findActivity()
        if (activity is FragmentActivity) {
            val giftPanel = findGiftPanel(context)
            // An open gift panel is closed first, so it does not stay on top of the level page.
            if (giftPanel?.isAdded == true) {
                giftPanel.dismissAllowingStateLoss()
            }
            val bundle = Bundle()
            bundle.putString("url", "RoomLevelMainPage")
            val urlParams = HashMap<String, String>()
            // A missing room id or owner id is sent as an empty string, not as null.
            urlParams["roomId"] = RoomStateManager.getInstance().roomId ?: ""
            urlParams["innersource"] = "1"
            urlParams["ownerId"] = RoomMemberManager.getInstance().ownerMember?.userid ?: ""

            bundle.putSerializable("url_param", urlParams)
            bundle.putString("flutterview_transparency_mode", "transparent")
            // The helper service is attached to the activity before the page is opened; the page
            // is shown transparent with a height of 522dp converted to pixels.
            ServiceManager.mFlutterServiceHelperService!!.onActivityAttached(activity)
            ServiceManager.mFlutterServiceHelperService!!.openFlutterPageWithArgs(activity, DensityUtil.dpToPx(522f), true, "RoomLevelMainPage", bundle)
        }
        dismiss()
    }

    /**
     * 需要关注, 关注了才可入驻
     */
    private val followClick = View.OnClickListener {
        // The request goes out for the owner's user id. In the success callback, relationStatus is
        // set to 1 only when the returned flag is false; the follow-tips dialog and a button
        // refresh then run in both cases. The error callback does nothing.
        AuctionApi.toggleFollow(RoomMemberManager.getInstance().ownerMember?.userid, {
            if (!it) profileCard?.relationStatus = 1
            showFollowTipsDialog()
            updateJoinButton(getSettleInStatus())
        }, {})
        // The click is reported right away, without waiting for the follow result.
        ProfileLog.INSTANCE.reportRoomIntroductionFollowClick("1")
    }

    // 关闭
    private val closeClick = View.OnClickListener {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views are looked up before they are filled, and the presenters start only after the
        // fields exist, so callbacks always write into bound views. setContentView comes last.
        val contentView = View.inflate(context, R.layout.dialog_room_introduction, null)
        bindViews(contentView)
        bindProfileData()
        initPresenters()

        setContentView(contentView)
    }

    /**
     * Every lookup is nullable; an id missing from the layout leaves its field null, and the later
     * ?. calls on it do nothing.
     */
    private fun bindViews(contentView: View?) {
        levelIconImage = contentView?.findViewById(R.id.iv_room_level_icon_image)
        levelCheckText = contentView?.findViewById(R.id.tv_room_level_check)
        rootFrame = contentView?.findViewById(R.id.fl_root)
        superRoomMemberList = contentView?.findViewById(R.id.rlv_super_room_member)
        superRoomChatTitle = contentView?.findViewById(R.id.tv_super_room_chat_title)
        superRoomManagerList = contentView?.findViewById(R.id.rlv_super_room_manager_member)
        superRoomManagerTitle = contentView?.findViewById(R.id.tv_super_room_manager_title)
        superRoomManagerMoreText = contentView?.findViewById(R.id.tv_super_room_manager_settle_more)
        settleEmptyTipsText = contentView?.findViewById(R.id.room_settle_member_list_empty_tips_tv)
        idCopyText = contentView?.findViewById(R.id.tv_id_copy)
        avatarView = contentView?.findViewById(R.id.civ_normal_room_owner)
        genderView = contentView?.findViewById(R.id.iv_user_gender)
        superTopicText = contentView?.findViewById(R.id.tv_room_topic_super)
        topicDescText = contentView?.findViewById(R.id.tv_room_topic_desc)
        noticeDescText = contentView?.findViewById(R.id.tv_room_notice_desc)
        gotoChatButton = contentView?.findViewById(R.id.tv_goto_chat)
        subscribeButton = contentView?.findViewById(R.id.tv_room_introduction_top_subscribe)
        vipIntoButton = contentView?.findViewById(R.id.tv_vip_into)
        portraitParent = contentView?.findViewById(R.id.ll_portrait_parent)
        superRoomTagImage = contentView?.findViewById(R.id.iv_super_room_tag_image)
        weekRankAvatar = contentView?.findViewById(R.id.iv_room_week_rank)
        dayRankAvatar = contentView?.findViewById(R.id.iv_room_day_rank)
        dayRankNameText = contentView?.findViewById(R.id.tv_room_day_name)
        weekRankNameText = contentView?.findViewById(R.id.tv_room_week_name)
        // Lets a long bulletin scroll inside its TextView instead of stretching the dialog.
        noticeDescText?.movementMethod = ScrollingMovementMethod.getInstance()// 设置滚动
        introductionImage = contentView?.findViewById(R.id.iv_introduction)
        contentRoot = contentView?.findViewById(R.id.cl_content_root)
        bottomButtonLayout = contentView?.findViewById(R.id.room_introduce_bottom_btn_layout)
        dayRankTag = contentView?.findViewById(R.id.tv_room_day_rank_tag)
        weekRankTag = contentView?.findViewById(R.id.tv_room_week_rank_tag)
        goodNumLayout = contentView?.findViewById(R.id.cl_good_num)
        goodNumText = contentView?.findViewById(R.id.tv_good_num_id)
    }

    private fun bindProfileData() {
        val tagIcon = RoomStateManager.getInstance().roomResponse?.profile?.tagIcon
        // With no tag icon, custom mode shows the built-in super-room tag and other rooms hide the
        // tag image; a non-empty icon URL is loaded with Glide.
        if (TextUtils.isEmpty(tagIcon)) {
            if (RoomStateManager.getInstance().isCustomMode) {
                superRoomTagImage?.visibility = View.VISIBLE
                superRoomTagImage?.setImageResource(R.drawable.icon_tag_super_room_introduction)
            } else {
                superRoomTagImage?.visibility = View.GONE
            }
        } else {
            superRoomTagImage?.visibility = View.VISIBLE
            superRoomTagImage?.let {
                Glide.with(it).load(RoomStateManager.getInstance().roomResponse?.profile?.tagIcon).into(it)
            }
        }
        if (RoomStateManager.getInstance().isCustomMode) {
            superTopicText?.visibility = View.VISIBLE
            superTopicText?.text = RoomStateManager.getInstance().roomName
            introductionImage?.visibility = View.VISIBLE
        } else {
            superTopicText?.visibility = View.VISIBLE
            superTopicText?.text = RoomStateManager.getInstance().roomName
            introductionImage?.visibility = View.VISIBLE
        }
        vipIntoButton?.apply {
            // For room type 3 the level icon is made invisible and its height is set to 0, so
            // views constrained to it close up. The level text and both rank rows are hidden, and
            // the when result makes the VIP button GONE; every other type keeps it VISIBLE.
            this.visibility = when (RoomStateManager.getInstance().roomTypeCode) {
                3 -> {
                    levelIconImage?.visibility = View.INVISIBLE
                    (levelIconImage?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        height = 0
                        levelIconImage?.layoutParams = this
                    }
                    levelCheckText?.visibility = View.GONE
                    dayRankAvatar?.visibility = View.GONE
                    dayRankTag?.visibility = View.GONE
                    dayRankNameText?.visibility = View.GONE
                    weekRankAvatar?.visibility = View.GONE
                    weekRankTag?.visibility = View.GONE
                    weekRankNameText?.visibility = View.GONE
                    View.GONE
                }
                else -> View.VISIBLE
            }
        }
        avatarView?.let {
            // The owner's avatar is loaded through its smallUrl form; when the owner or the avatar
            // is null, null is passed to the loader.
            val avatar = RoomMemberManager.getInstance().ownerMember?.avatar?.let { url -> url.smallUrl }
            GlideManagers.with(it).load(avatar).into(it)
        }

        genderView?.setImageResource(
            if ("M" == RoomMemberManager.getInstance().ownerMember?.sex) {
                R.drawable.bbc_profile_sex_male
            } else {
                R.drawable.bbc_profile_sex_female
            }
        )

        noticeDescText?.text = RoomStateManager.getInstance().bulletinText
        // The trailing spaces are part of the text; a null owner yields ID:null.
        idCopyText?.text = "ID:" + RoomMemberManager.getInstance().ownerMember?.userid + "    "
        topicDescText?.text = RoomStateManager.getInstance().topic
        // The chat-member row is shown only in custom mode or in a movie room.
        if (!(RoomStateManager.getInstance().isCustomMode || RoomStateManager.getInstance().isMovieRoom)) {
            superRoomMemberList?.visibility = (View.GONE)
            superRoomChatTitle?.visibility = (View.GONE)
        } else {
            superRoomMemberList?.visibility = (View.VISIBLE)
            superRoomChatTitle?.visibility = (View.VISIBLE)
        }
        superRoomMemberList?.removeItemDecoration(itemDecoration)
        superRoomMemberList?.addItemDecoration(itemDecoration)
        superRoomMemberList?.layoutManager = (LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        superRoomMemberList?.adapter = (userAdapter)

        superRoomManagerList?.removeItemDecoration(itemDecoration)
        superRoomManagerList?.addItemDecoration(itemDecoration)
        superRoomManagerList?.layoutManager = (LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        superRoomManagerList?.adapter = (settleAdapter)

        // Kept INVISIBLE rather than GONE, so it holds its space until onProfileCardLoaded knows
        // which button to show.
        bottomButtonLayout?.visibility = View.INVISIBLE

        // Consumes taps on the content so they do not reach rootFrame, whose listener closes the
        // dialog.
        contentRoot?.setOnClickListener {
            // NO-OP
        }//为了不响应点击进入

        portraitParent?.setOnClickListener(gotoProfileClick)

        superRoomManagerMoreText?.setOnClickListener(settleMoreClick)

        rootFrame?.setOnClickListener(closeClick)

        idCopyText?.setOnClickListener(copyIdClick)

        vipIntoButton?.setOnClickListener(vipClick)
    }

    private fun initPresenters() {
        // Views are attached before any load starts, so every result has a view to report to.
        noticePresenter.attachView(this)
        setManagementsPresenter.attachView(this)
        presenter.attachView(this)
        noticePresenter.attachView(this)

        noticePresenter.loadNotice(RoomStateManager.getInstance().roomId)
        setManagementsPresenter.loadProfileCard(context, RoomStateManager.getInstance().roomId)

        // The first settle page asks for 50 users from settleOffset (0 here), the same step
        // onSettleUsersLoaded uses to advance the offset.
        setManagementsPresenter.loadSettleUserList(context, RoomStateManager.getInstance().roomId, settleOffset, 50)

        // When ownerMember is null, a null user id is passed to the property load.
        setManagementsPresenter.loadAdditionalProperty(context, RoomMemberManager.getInstance().ownerMember?.userid)
    }

    /**
     * True only when the viewer is not the owner, the room's followStatus is not 1 and the room
     * type is not 3.
     */
    private fun shouldShowSubscribe(): Boolean {
        val currentUid = AccountHelper.getCurrentUserId()
        val roomUid = RoomMemberManager.getInstance().ownerMember?.userid
        return currentUid != roomUid && RoomStateManager.getInstance().roomResponse?.followStatus != 1 && RoomStateManager.getInstance().roomTypeCode != 3
    }

    /**
     * Setting relationStatus to 1 makes needFollow false in updateJoinButton (outside custom
     * mode), so the follow button turns into a settle button. The state then becomes 6, which no
     * button variant uses.
     */
    internal fun onFollowSuccess(showToast: Boolean) {
        profileCard?.relationStatus = 1
        val status = getSettleInStatus()
        updateJoinButton(status)

        if (showToast) {
            ToastUtil.show("关注成功，要多来Ta聊天室玩儿哦~")
        }
        introduceState = 6
    }

    internal fun showFollowTipsDialog() {
        // The preference defaults to true and is set to false after the first showing, so the tips
        // dialog appears at most once per stored preference.
        if (!(PreferenceCache.getInstance().get("room_follow_tips_dialog", true) as Boolean)) return
        val activity = context.findActivity()
        val fm = if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else {
            return
        }
        // Any earlier copy is dismissed before showing, so two guide dialogs are never stacked.
        RoomFlowGuideDialog.dismiss(fm)
        RoomFlowGuideDialog.show(fm)
        PreferenceCache.getInstance().put("room_follow_tips_dialog", false)
    }

    internal fun getSettleInStatus(): Int {
        // Returns -1 when the card has not loaded or the card holds no status.
        return profileCard?.settleInStatus ?: -1
    }

    /**
     * A follow is needed only outside custom mode, when relationStatus is exactly 0. The owner
     * sees neither button. For example, with relationStatus 0 and settle status 0, the else branch
     * shows Follow; once relationStatus becomes 1, status 0 shows the join button instead.
     * Statuses 1 and 2 always give pending and cancel.
     */
    fun updateJoinButton(settleStatus: Int) {
        val needFollow = if (!RoomStateManager.getInstance().isCustomMode()) {
            (profileCard?.relationStatus ?: -1) == 0
        } else {
            false
        }
        if (AccountHelper.getCurrentUserId() == RoomMemberManager.getInstance().ownerMember?.userid) {
            gotoChatButton?.visibility = View.GONE
            subscribeButton?.visibility = View.GONE
            introduceState = 0
        } else when (needFollow) {
            true -> {
                when (settleStatus) {
                    1 -> {
                        showJoinPendingButton()
                    }
                    2 -> {
                        showCancelJoinButton()
                    }
                    else -> {
                        showFollowButton()
                    }
                }
            }
            false -> {
                updateSubscribeButton()
                // Outside the follow path: 0 gives the active join button, 1 pending, 2 cancel,
                // and any other value, including -1, 3 and 4, gives the grey join button, whose
                // tap only explains why joining is unavailable.
                when (settleStatus) {
                    0 -> {
                        showJoinButton()
                    }
                    1 -> {
                        showJoinPendingButton()
                    }
                    2 -> {
                        showCancelJoinButton()
                    }
                    else -> {
                        showJoinSettleButton()
                    }
                }
            }
        }
    }

    /**
     * Type 3 rooms never show it. Otherwise the button either offers subscribing with a listener,
     * or shows the subscribed text disabled; in that case an old listener may remain but cannot
     * fire.
     */
    private fun updateSubscribeButton() {
        if (RoomStateManager.getInstance().roomTypeCode == 3) {
            subscribeButton?.visibility = View.GONE
        } else if (shouldShowSubscribe()) {
            subscribeButton?.visibility = View.VISIBLE
            subscribeButton?.text = "订阅"
            subscribeButton?.isEnabled = true
            subscribeButton?.setOnClickListener(subscribeClick)
        } else {
            subscribeButton?.visibility = View.VISIBLE
            subscribeButton?.text = "已订阅"
            subscribeButton?.isEnabled = false
        }
    }

    /**
     * Its listener is followClick, so this button performs the follow itself; state 5 marks the
     * follow variant.
     */
    private fun showFollowButton() {
        gotoChatButton?.setOnClickListener(followClick)
        gotoChatButton?.visibility = View.VISIBLE
        gotoChatButton?.text = "关注"
        gotoChatButton?.isEnabled = true
        gotoChatButton?.isClickable = true
        gotoChatButton?.setTextColor(R.color.color_000000.getColor())
        updateSubscribeButton()
        introduceState = 5
    }

    private fun showJoinButton() {
        gotoChatButton?.visibility = View.VISIBLE
        gotoChatButton?.text = "入驻聊天室"
        gotoChatButton?.isEnabled = true
        gotoChatButton?.isClickable = true
        gotoChatButton?.setTextColor(R.color.color_000000.getColor())
        gotoChatButton?.setOnClickListener(settleInClick)
        // Logs the show event only when the previous state was not 1. Both join variants use state
        // 1, so repeated refreshes or a switch between them do not log again.
        if (introduceState != 1) {
            RoomFeedLogger.instance.logVoiceroomLevelApplySettledShow("2", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerUserId)
        }
        introduceState = 1
    }

    private fun showJoinSettleButton() {
        gotoChatButton?.visibility = View.VISIBLE
        gotoChatButton?.text = "入驻聊天室"
        gotoChatButton?.isEnabled = true
        gotoChatButton?.isClickable = true
        // Grey text signals that settling is unavailable, but the button stays enabled so a tap
        // can show the reason toast.
        gotoChatButton?.setTextColor(Color.parseColor("#cccccc"))
        gotoChatButton?.setOnClickListener(fullRoomClick)
        if (introduceState != 1) {
            RoomFeedLogger.instance.logVoiceroomLevelApplySettledShow("2", RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().ownerUserId)
        }
        introduceState = 1
    }

    /**
     * Same grey look; a tap only repeats the waiting message, and the state becomes 2.
     */
    private fun showJoinPendingButton() {
        gotoChatButton?.visibility = View.VISIBLE
        gotoChatButton?.text = "入驻申请中"
        gotoChatButton?.isEnabled = true
        gotoChatButton?.isClickable = true
        gotoChatButton?.setTextColor(Color.parseColor("#cccccc"))
        gotoChatButton?.setOnClickListener(pendingClick)
        updateSubscribeButton()
        introduceState = 2
    }

    /**
     * A tap opens the leave confirmation, and the state becomes 3.
     */
    private fun showCancelJoinButton() {
        gotoChatButton?.visibility = View.VISIBLE
        gotoChatButton?.text = "取消入驻"
        gotoChatButton?.isEnabled = true
        gotoChatButton?.isClickable = true
        gotoChatButton?.setTextColor(R.color.color_000000.getColor())
        gotoChatButton?.setOnClickListener(cancelJoinClick)
        updateSubscribeButton()
        introduceState = 3
    }

    /**
     * Searches only when the given context is itself an AppCompatActivity, and returns null
     * otherwise. The service's panel tag is used unless it is empty, in which case the fixed tag
     * RoomGiftPanelWindowV2 is used.
     */
    private fun findGiftPanel(context: Context): BbcGiftPanelWindowV2? {
        var fragment: BbcGiftPanelWindowV2? = null
        if (context is AppCompatActivity) {
            val supportFragmentManager = context.supportFragmentManager
            fragment = supportFragmentManager.findFragmentByTag(
                    if (TextFormatUtils.isNullOrEmpty(ServiceManager.bbcRoomGiftWindowService!!.getGiftPanelTag()))
                        "RoomGiftPanelWindowV2"
                    else
                        ServiceManager.bbcRoomGiftWindowService!!.getGiftPanelTag()
            ) as BbcGiftPanelWindowV2?
        }
        return fragment
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the attach calls in initPresenters.
        noticePresenter.detachView()
        setManagementsPresenter.detachView()
        presenter.detachView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun show() {
        super.show()
        // Reports 0 for custom mode and 1 for every other room each time the dialog is shown.
        ProfileLog.INSTANCE.reportRoomNameClick(if (RoomStateManager.getInstance().isCustomMode) "0" else "1")
    }

    override fun dismiss() {
        // The follow guide was shown on the activity's fragment manager, so it is closed here as
        // well; otherwise it would stay on screen after this dialog is gone.
        val activity = context.findActivity()
        val currentFragmentManager = if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else {
            null
        }
        currentFragmentManager?.let {
            RoomFlowGuideDialog.dismiss(it)
        }
        super.dismiss()
    }

    override fun showNotice(notice: VchatResponse<RoomNoticeGetResponse>?) {
        // A successful notice is written back to RoomStateManager before the text is shown, so
        // later reads of bulletinText match. A failed or null response leaves the text from
        // bindProfileData.
        if (notice?.isOk == true) {
            RoomStateManager.getInstance().setBulletin(notice.data?.bulletin)
            noticeDescText?.text = notice.data.bulletin?.text
        }
    }

    override fun onNoticeUpdated(notice: VchatResponse<Any>?) {
    }

    override fun onProfileCardLoaded(response: VchatResponse<RoomProfileCardResponse>?) {
        if (response?.isOk == true) {
            // Stored first, because getSettleInStatus and updateJoinButton below both read it.
            profileCard = response.data
            userAdapter.setMembers(response.data?.userList)
            // The level icon and its text are clickable only while an icon URL exists; otherwise
            // both listeners are cleared.
            if (!TextUtils.isEmpty(response.data?.levelIcon)) {
                levelIconImage?.let {
                    GlideManagers.with(it).load(response.data?.levelIcon).into(it)
                }
                levelIconImage?.setOnClickListener(levelClick)
                levelCheckText?.setOnClickListener(levelClick)
            } else {
                levelIconImage?.setOnClickListener(null)
                levelCheckText?.setOnClickListener(null)
            }
            // The more link is hidden when settling is locked (negative status).
            if (getSettleInStatus() < 0) {
                superRoomManagerMoreText?.visibility = View.GONE
            } else {
                superRoomManagerMoreText?.visibility = View.VISIBLE
            }
            // The bottom area becomes visible only now, once a status exists to choose the button.
            bottomButtonLayout?.visibility = View.VISIBLE
            updateJoinButton(getSettleInStatus())
            // A missing week naming user, or one with an empty id, shows a placeholder image whose
            // tap opens rank tab 0 and closes this dialog.
            if (response.data?.weekNamingUser == null || TextUtils.isEmpty(response.data?.weekNamingUser?.userId)) {
                weekRankAvatar?.let {
                    Glide.with(it).load("https://cdn.example/s1/u/hcibhfgab/冠名占位图.png").into(it)
                    it.setOnClickListener {
                        val activity = context.findActivity().let { act -> if (act is AppCompatActivity) act else null }
                        RoomDialogHelper.showRoomRankListTab(activity?.supportFragmentManager, 0)
                        dismiss()
                    }
                }
                weekRankNameText?.visibility = View.GONE
            } else {
                weekRankAvatar?.let {
                    Glide.with(it).load(response.data?.weekNamingUser?.avatar).into(it)
                    it.setOnClickListener {
                        // A user marked mysterious (value 1) keeps the avatar, but a tap does not
                        // open their profile.
                        if (response.data?.weekNamingUser?.mysterious == 1) return@setOnClickListener
                        ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"${response.data?.weekNamingUser?.userId}\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
                    }
                }
                weekRankNameText?.text = response.data?.weekNamingUser?.name
                weekRankNameText?.visibility = View.VISIBLE
            }
            // Same rules as the week slot above, applied to the day naming user.
            if (response.data?.dayNamingUser == null || TextUtils.isEmpty(response.data?.dayNamingUser?.userId)) {
                dayRankAvatar?.let {
                    Glide.with(it).load("https://cdn.example/s1/u/hcibhfgab/冠名占位图.png").into(it)
                    it.setOnClickListener {
                        val activity = context.findActivity().let { act -> if (act is AppCompatActivity) act else null }
                        RoomDialogHelper.showRoomRankListTab(activity?.supportFragmentManager, 0)
                        dismiss()
                    }
                }
                dayRankNameText?.visibility = View.GONE
            } else {
                dayRankAvatar?.let {
                    Glide.with(it).load(response.data?.dayNamingUser?.avatar).into(it)
                    it.setOnClickListener {
                        if (response.data?.dayNamingUser?.mysterious == 1) return@setOnClickListener
                        ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"${response.data?.dayNamingUser?.userId}\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
                    }
                }
                dayRankNameText?.text = response.data?.dayNamingUser?.name
                dayRankNameText?.visibility = View.VISIBLE
            }
        } else {
            // A failure shows the server message and closes the dialog only when that message is
            // non-empty; a null response or an empty message changes nothing.
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
                dismiss()
            }
        }
    }

    /**
     * Empty here; this callback changes nothing in the dialog.
     */
    override fun onMembersLoaded(response: VchatResponse<MutableList<RoomMemberInfo>>?) {
    }

    override fun onSettleUsersLoaded(response: VchatResponse<RoomSettleUserListResponse>?) {
        if (response?.isOk == true) {
            // More pages are allowed only while the server reports remaining users above 0.
            settleAdapter.loadMoreEnabled = (response.data?.userList?.remain ?: 0) > 0
            // Offset 0 means the first page, which replaces the list and sets the title count;
            // later pages are appended. For example, with 120 users the first page brings 50 (70
            // remain) and the offset becomes 50; the next page makes it 100.
            if (settleOffset == 0) {
                settleAdapter.setMembers(response.data?.userList?.data)
                settleOffset = 50
                superRoomManagerTitle?.text = "入驻成员(${response.data?.userList?.count ?: 0}人)"
                // The empty tip shows only when there is nothing more to load and the adapter
                // holds no items.
                if (!settleAdapter.loadMoreEnabled && settleAdapter.itemCount == 0) {
                    settleEmptyTipsText?.visibility = View.VISIBLE
                } else {
                    settleEmptyTipsText?.visibility = View.GONE
                }
            } else {
                settleAdapter.appendMembers(response.data?.userList?.data)
                // A failed response skips both branches, so settleOffset stays the same.
                settleOffset += 50
            }
        }
    }

    /**
     * Like the callbacks through showError below, this has an empty body, so these events change
     * nothing in the dialog.
     */
    override fun onRoleInfoLoaded(data: VchatResponse<RoomRoleInfoResponse>?) {
    }

    override fun onRoleUpdated(data: VchatResponse<RoomRoleInfoResponse>?) {
    }

    override fun showLoading() {
    }

    override fun onLoadingFinished() {
    }

    override fun onRequestFailed() {
    }

    override fun onPropertiesUpdated(result: AdditionalProperties?) {
        // A null result changes nothing. A non-empty VIP account replaces the plain ID with the
        // good-number layout, and the account is stored as its tag, which copyIdClick copies.
        if (result != null)
            if (!TextFormatUtils.isNullOrEmpty(result.vipAccount)) {
                goodNumLayout?.visibility = View.VISIBLE
                idCopyText?.visibility = View.GONE
                goodNumText?.text = result.vipAccount
                goodNumLayout?.tag = result.vipAccount
                goodNumLayout?.setOnClickListener(copyIdClick)
            } else {
                // An empty account hides the good-number layout and shows the plain ID again.
                goodNumLayout?.visibility = View.GONE
                idCopyText?.visibility = View.VISIBLE
            }
    }

    override fun onFriendListLoaded(response: VchatResponse<FriendListResponse>?) {

    }

    override fun showError(msg: String?) {

    }

    override fun onFollowToggled(response: VchatResponse<FollowToggleResponse>?) {
        if (response?.isOk == true) {
            // The member list's relation is updated for whichever user was toggled.
            userAdapter.updateRelation(response.data?.userId, response.data?.relation)
            ToastUtil.show("关注成功")
            // Only outside custom mode, and only when the toggled user is the owner and the new
            // relation is follow or friend, does the dialog move to its follow-success state. It
            // passes false because the success toast has already been shown above.
            if (!RoomStateManager.getInstance().isCustomMode &&
                    response.data?.userId == RoomMemberManager.getInstance().ownerUserId && RelationType.isFollowOrFriend(response.data?.relation)
            ) {
                onFollowSuccess(false)
            }
        } else if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        }
    }
}
