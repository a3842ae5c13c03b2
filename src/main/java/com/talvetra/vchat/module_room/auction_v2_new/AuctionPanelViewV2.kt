/*
 * Draws the auction panel at the top of a room and keeps it in step with the shared state in
 * AuctionDataHelper. The inflated layout holds two copies of the same header, a folded one and an
 * unfolded one, and every updater writes to both copies together. setupPanel reruns all the
 * updaters in a fixed order; it runs at construction and again through refresh(), which the
 * initial data load and handleRoomMessage call. The public methods let outside code reach per-user
 * views such as seat ripples, VIP mic icons, mic waves and emotion views. They first check which
 * header or content step view is VISIBLE, then search inside only that one. AuctionEventSubscriber
 * lists the event types the panel reacts to, and AuctionConfirmHandler is passed to the host-seat
 * confirm dialog.
 */
package com.talvetra.vchat.module_room.auction_v2_new

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.ui.AuctionClickListener
import com.talvetra.vchat.module_room.ui.DynamicEmotionImageView
import com.talvetra.vchat.module_room.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room.auction_v2_new.widget.AuctionRelationUpdateStepView
import com.talvetra.vchat.module_room.auction_v2_new.widget.AuctionSettingStepView
import com.talvetra.vchat.module_room.model.auction.AuctionApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomManager2
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.talvetra.vchat.roomlink.room.helper.AuctionRelationHelper
import com.meldatra.login.api.AccountHelper

/**
 * 拍卖面板容器视图
 * 管理面板的折叠/展开状态，包含设置步骤和关系升级步骤两个子视图
 */
class AuctionPanelViewV2(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * One subscriber per panel. It is registered on attach and unregistered on detach, so a panel
     * that is detached and attached again registers again.
     */
    private val eventReceiver = AuctionEventSubscriber()

    /**
     * Every call reads AuctionDataHelper again and redraws both headers and the content area, so
     * it can be repeated at any time. It needs the view fields from initViews; before that, each
     * ?. call on a view does nothing.
     */
    private fun setupPanel() {
        // 拦截面板自身的点击，避免穿透
        setOnClickListener { }
        
        // 初始化折叠状态
        updateFoldState(true)
        
        // 绑定各种事件和状态
        bindNoticeRuleListeners()
        bindApplyListListeners()
        bindExpansionListeners()
        updateFoldStepIcons()
        updateWeekStarLogos()
        bindAuctionStateUI()
        updateBackgrounds()
        updateHostText()
        updateHostFlags()
        updateMicAvatars()
        updateRippleLayouts()
        bindContentView()
    }

    /**
     * While someone is on mic, both ripples are shown with a 45dp minimum radius and given that
     * member's uid and micwave, so later wave updates have a target. Off mic, only the uid is
     * reset and the visibility is left as it was.
     */
    private fun updateRippleLayouts() {
        if (AuctionDataHelper.isOnMic()) {
            foldRippleLayout?.visibility = View.VISIBLE
            unfoldRippleLayout?.visibility = View.VISIBLE
            foldRippleLayout?.setMinRadiusDp(45f)
            unfoldRippleLayout?.setMinRadiusDp(45f)
            
            // 设置 uid 和 micWave 以便动态更新
            foldRippleLayout?.uid = AuctionDataHelper.getMicMemberInfo()?.uid
            unfoldRippleLayout?.uid = AuctionDataHelper.getMicMemberInfo()?.uid
            foldRippleLayout?.micWave = AuctionDataHelper.getMicMemberInfo()?.micwave
            unfoldRippleLayout?.micWave = AuctionDataHelper.getMicMemberInfo()?.micwave
        } else {
            foldRippleLayout?.resetUid()
            unfoldRippleLayout?.resetUid()
        }
    }

    // 视图引用 - 顶部信息区域
    private var foldLayout: View? = null
    private var unfoldLayout: View? = null
    private var foldHeader: View? = null
    private var unfoldHeader: View? = null
    private var foldBgView: AppCompatImageView? = null
    private var unfoldBgView: AppCompatImageView? = null
    private var foldWeekStarLogo: AppCompatImageView? = null
    private var unfoldWeekStarLogo: AppCompatImageView? = null
    private var foldNormalLogo: AppCompatTextView? = null
    private var unfoldNormalLogo: AppCompatTextView? = null
    private var foldApplyList: AppCompatImageView? = null
    private var unfoldApplyList: AppCompatImageView? = null
    private var foldExpansion: AppCompatImageView? = null
    private var unfoldExpansion: AppCompatImageView? = null
    private var foldNoticeRule: AppCompatImageView? = null
    private var unfoldNoticeRule: AppCompatImageView? = null
    private var foldMicAvatar: PortraitView? = null
    private var unfoldMicAvatar: PortraitView? = null
    private var foldHostFlag: AppCompatImageView? = null
    private var unfoldHostFlag: AppCompatImageView? = null
    private var foldHostNobody: AppCompatImageView? = null
    private var unfoldHostNobody: AppCompatImageView? = null
    private var foldHostTextFlag: AppCompatTextView? = null
    private var unfoldHostTextFlag: AppCompatTextView? = null
    private var foldStepSetting: AppCompatTextView? = null
    private var unfoldStepSetting: AppCompatTextView? = null
    private var foldStepRunning: AppCompatTextView? = null
    private var unfoldStepRunning: AppCompatTextView? = null
    private var foldStepUpdate: AppCompatTextView? = null
    private var unfoldStepUpdate: AppCompatTextView? = null

    //================== 波纹视图 ============================
    private var foldRippleLayout: RippleCircleFrameLayout? = null
    private var unfoldRippleLayout: RippleCircleFrameLayout? = null

    //================== 视图引用 - 内容区域 ============================
    private var settingStepView: AuctionSettingStepView? = null
    private var updateStepView: AuctionRelationUpdateStepView? = null
    private var foldEmotionView: DynamicEmotionImageView? = null
    private var unfoldEmotionView: DynamicEmotionImageView? = null
    private var sellerEmotionView: DynamicEmotionImageView? = null
    private var sellerLeftEmotionView: DynamicEmotionImageView? = null

    //================== 事件回调 ============================
    var auctionClickEvent: AuctionClickListener? = null

    /**
     * initViews must run before setupPanel, because every updater reaches views through fields
     * that initViews fills. initData only starts a load whose callback calls refresh; if that
     * callback fired before initViews, its view updates would do nothing.
     */
    init {
        initData()
        this.initViews(context)
        this.setupPanel()
    }

    /**
     * The layout is inflated without a parent, so its root gets no layout params from XML.
     * MATCH_PARENT params are therefore set by hand before addView. A null context leaves every
     * view field null.
     */
    private fun initViews(context: Context?) {
        if (context == null) return
        // 加载面板布局
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.inflate_aution_panel_v2, null, false)
        v?.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(v)

        // 顶部信息区域
        foldLayout = findViewById(R.id.cl_fold_layout)
        unfoldLayout = findViewById(R.id.cl_unfold_layout_v2)

        foldBgView = findViewById(R.id.view_bg_fold_v2)

        // Both headers use the same child ids, so each lookup is scoped to foldHeader or
        // unfoldHeader. A lookup on the panel would only ever return the first copy. The avatar is
        // searched inside the ripple layout that wraps it.
        foldHeader = foldLayout?.findViewById(R.id.cl_fold_header_v2)
        foldWeekStarLogo = foldHeader?.findViewById(R.id.iv_week_star_logo)
        foldNormalLogo = foldHeader?.findViewById(R.id.tv_normal_logo)
        foldExpansion = foldHeader?.findViewById(R.id.iv_auction_expansion)
        foldApplyList = foldHeader?.findViewById(R.id.iv_auction_apply_list)
        foldNoticeRule = foldHeader?.findViewById(R.id.iv_auction_notice_rule)
        foldRippleLayout = foldHeader?.findViewById(R.id.rcf_ripple)
        foldMicAvatar = foldRippleLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        foldHostFlag = foldHeader?.findViewById(R.id.iv_unfold_host_flag)
        foldHostNobody = foldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        foldHostTextFlag = foldHeader?.findViewById(R.id.iv_unfold_host_text_flag)
        foldStepSetting = foldHeader?.findViewById(R.id.tv_auction_step_setting)
        foldStepRunning = foldHeader?.findViewById(R.id.tv_auction_step_running)
        foldStepUpdate = foldHeader?.findViewById(R.id.tv_auction_step_update)

        unfoldBgView = findViewById(R.id.view_bg_unfold_v2)
        unfoldHeader = unfoldLayout?.findViewById(R.id.cl_fold_header_v2)
        unfoldWeekStarLogo = unfoldHeader?.findViewById(R.id.iv_week_star_logo)
        unfoldNormalLogo = unfoldHeader?.findViewById(R.id.tv_normal_logo)
        unfoldExpansion = unfoldHeader?.findViewById(R.id.iv_auction_expansion)
        unfoldApplyList = unfoldHeader?.findViewById(R.id.iv_auction_apply_list)
        unfoldNoticeRule = unfoldHeader?.findViewById(R.id.iv_auction_notice_rule)
        unfoldRippleLayout = unfoldHeader?.findViewById(R.id.rcf_ripple)
        unfoldMicAvatar = unfoldRippleLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldHostFlag = unfoldHeader?.findViewById(R.id.iv_unfold_host_flag)
        unfoldHostNobody = unfoldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        unfoldHostTextFlag = unfoldHeader?.findViewById(R.id.iv_unfold_host_text_flag)
        unfoldStepSetting = unfoldHeader?.findViewById(R.id.tv_auction_step_setting)
        unfoldStepRunning = unfoldHeader?.findViewById(R.id.tv_auction_step_running)
        unfoldStepUpdate = unfoldHeader?.findViewById(R.id.tv_auction_step_update)

        // 内容区域
        settingStepView = findViewById(R.id.step_setting)
        updateStepView = findViewById(R.id.step_update)
    }

    /**
     * Loads the auction data for the current room id. The completion lambda calls refresh(), so
     * the panel redraws once the data is available.
     */
    private fun initData() {
        AuctionRelationHelper.loadAuctionData(
            RoomStateManager.getInstance().roomId,
            null
        ) { this@AuctionPanelViewV2.refresh() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This guard keeps a second onAttachedToWindow without a detach in between from
        // registering the same subscriber twice.
        if (eventReceiver.isRegister) return
        eventReceiver.register()
    }

    /**
     * Unregistering here pairs with the register in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unregister()
    }

    //================== 折叠状态管理 ============================

    private fun updateFoldState(isFold: Boolean?) {
        // Only the expansion buttons pass false. Example: if isFolded() is true, a tap stores
        // false, then foldLayout becomes VISIBLE and unfoldLayout GONE; a second tap restores true
        // and the opposite visibility. Passing true or null skips the toggle.
        if (isFold == false) {
            AuctionDataHelper.setFolded(!AuctionDataHelper.isFolded())
        }
        if (AuctionDataHelper.isFolded()) {
            foldLayout?.setVisibility(GONE)
            unfoldLayout?.setVisibility(VISIBLE)
        } else {
            foldLayout?.setVisibility(VISIBLE)
            unfoldLayout?.setVisibility(GONE)
        }
    }

    /**
     * Only host or seller users get the confirm dialog; everyone else gets a toast.
     */
    private fun showTakeHostMicDialog() {
        if (!AuctionDataHelper.isHostUser() && !AuctionDataHelper.isSellerUser()) {
            ToastUtil.showToast("非主持人不能上主持位")
        } else {
            try {
                RoomStateManager.getInstance().showConfirmDialog(
                    this.context,
                    AuctionConfirmHandler()
                )
            } catch (e: Exception) {
                // If the dialog throws, the stack trace is printed and the failure is reported
                // with the current room id, so the tap ends without a crash.
                e.printStackTrace()
                AuctionApi.reportFailure(RoomStateManager.getInstance().roomId)
            }
        }
    }

    //================== UI更新方法 ====================

    private fun notifyApplyListClick() {
        // 通知申请列表点击事件
        auctionClickEvent?.onApplyListRequest()
    }

    /**
     * Despite the method name, this is bound through noticeRuleListener to the notice-rule icons.
     * The expansion icons go to updateFoldState instead.
     */
    private fun notifyExpansionClick() {
        // 通知规则说明点击事件
        auctionClickEvent?.onExpansionRequest()
    }

    /**
     * Both null and the default -1 mean no placeholder. Any other resource is used as both the
     * placeholder and the error image. Example: loadImageInto(url, iv,
     * R.drawable.icon_week_star_logo) shows that icon while loading and on failure, while
     * loadImageInto(url, iv) shows nothing until the image arrives. A null target returns before
     * Glide is touched.
     */
    private fun loadImageInto(url: String?, target: ImageView?, placeholderRes: Int? = -1) {
        if (target == null) return
        val options = if (placeholderRes != null && -1 != placeholderRes) {
            RequestOptions()
                .placeholder(placeholderRes)
                .error(placeholderRes)
        } else {
            RequestOptions()
        }

        // Glide.with(view) ties the request to the view's lifecycle, and into(target) replaces any
        // earlier request on the same view.
        Glide.with(target)
            .load(url)
            .apply(options)
            .into(target)
    }

    private fun goToUserProfile(userid: String?, isFromMystery: Boolean = false) {
        // The toast only blocks a mystery profile that belongs to someone else. With isFromMystery
        // true, the user's own id or a null id still falls through and opens the profile.
        if (isFromMystery && (userid != null && userid != AccountHelper.getSelfUserId())) {
            // 神秘人无法查看详情
            ToastUtil.showToast("无法查看神秘人具体资料")
        } else {
            try {
                // userid is concatenated into the escaped prm value of this JSON scheme; a null
                // userid becomes the text null inside it.
                val scheme =
                    "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + userid + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                // With no helper service, the tap does nothing. Any exception while building or
                // opening the scheme is only printed.
                val gotoHelperService = ServiceManager.gotoHelperService
                if (gotoHelperService != null) {
                    gotoHelperService.openUrl(this.context, scheme)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //================== 事件监听器 ============================

    private val noticeRuleListener get() = View.OnClickListener { notifyExpansionClick() }
    private val applyListListener get() = View.OnClickListener { notifyApplyListClick() }
    /**
     * This is the only place that passes false to updateFoldState, so it is the only path that
     * toggles the fold flag.
     */
    private val expansionListener get() = View.OnClickListener { updateFoldState(false) }

    //================== 拆分后的方法 ====================

    /**
     * 绑定规则说明点击事件
     */
    private fun bindNoticeRuleListeners() {
        // Both header copies get the same behaviour, so the icon works in either fold state.
        unfoldNoticeRule?.setOnClickListener(noticeRuleListener)
        foldNoticeRule?.setOnClickListener(noticeRuleListener)
    }

    /**
     * 绑定申请列表点击事件
     */
    private fun bindApplyListListeners() {
        unfoldApplyList?.setOnClickListener(applyListListener)
        foldApplyList?.setOnClickListener(applyListListener)
    }

    /**
     * 绑定展开/折叠切换点击事件
     */
    private fun bindExpansionListeners() {
        unfoldExpansion?.setOnClickListener(expansionListener)
        foldExpansion?.setOnClickListener(expansionListener)
    }
    
    /**
     * 绑定申请列表按钮显示和展开按钮图标
     */
    private fun updateFoldStepIcons() {
        // The apply-list button follows isApplyEnabled on each refresh. The expansion icons get
        // fixed drawables that do not depend on any state.
        if (AuctionDataHelper.isApplyEnabled()) {
            unfoldApplyList?.visibility = VISIBLE
            foldApplyList?.visibility = VISIBLE
        } else {
            unfoldApplyList?.visibility = GONE
            foldApplyList?.visibility = GONE
        }
        unfoldExpansion?.setImageResource(R.drawable.icon_acution_third)
        foldExpansion?.setImageResource(R.drawable.icon_acution_third_2)
    }
    
    /**
     * 绑定周星logo和普通logo显示
     */
    private fun updateWeekStarLogos() {
        // The week-star logo and the normal text logo are mutually exclusive. Each branch shows
        // one pair and hides the other in both headers, so a refresh after the auction type
        // changes leaves no stale logo.
        if (AuctionDataHelper.isWeekStarAuction()) {
            unfoldWeekStarLogo?.visibility = VISIBLE
            foldWeekStarLogo?.visibility = VISIBLE
            loadImageInto(AuctionDataHelper.getWeekStarLogoUrl(), unfoldWeekStarLogo, R.drawable.icon_week_star_logo)
            loadImageInto(AuctionDataHelper.getWeekStarLogoUrl(), foldWeekStarLogo, R.drawable.icon_week_star_logo)
            foldNormalLogo?.visibility = GONE
            unfoldNormalLogo?.visibility = GONE
        } else {
            unfoldWeekStarLogo?.visibility = GONE
            foldWeekStarLogo?.visibility = GONE
            foldNormalLogo?.visibility = VISIBLE
            unfoldNormalLogo?.visibility = VISIBLE
            foldNormalLogo?.text = AuctionDataHelper.getNormalLogoText()
            unfoldNormalLogo?.text = AuctionDataHelper.getNormalLogoText()
        }
    }
    
    /**
     * 按竞拍阶段高亮步骤文字
     */
    private fun bindAuctionStateUI() {
        // 初始化状态
        foldStepSetting?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepSetting?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepRunning?.setTextColor(Color.parseColor("#F3F5F2"))
        foldStepRunning?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepUpdate?.setTextColor(Color.parseColor("#F3F5F2"))
        foldStepUpdate?.setTextColor(Color.parseColor("#F3F5F2"))

        // The six step labels were first reset to the base color above, so a stage that highlights
        // fewer steps clears the earlier highlights. Of the seven lambdas, the third highlights
        // setting, the fourth setting and running, and the sixth all three steps; the rest leave
        // the base color. The sixth matches the stage in which bindContentView shows
        // updateStepView.
        AuctionDataHelper.dispatchStepState(
            {},
            {},
            {
                foldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
            },
            {
                foldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepRunning?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepRunning?.setTextColor(Color.parseColor("#00F1F7"))
            },
            {},
            {
                foldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSetting?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepRunning?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepRunning?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepUpdate?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepUpdate?.setTextColor(Color.parseColor("#00F1F7"))
            },
            {}
        )
    }
    
    /**
     * 绑定周星背景和普通背景显示
     */
    private fun updateBackgrounds() {
        // 更新折叠背景
        foldBgView?.let {
            // The background URL comes from the helper, and the bundled fold drawable for
            // week-star or normal auctions is used as the placeholder and error image. The unfold
            // background below follows the same rule with its own drawables.
            loadImageInto(AuctionDataHelper.getFoldBgUrl(), it,
                if (AuctionDataHelper.isWeekStarAuction()) R.drawable.bg_auction_v2_fold_week_star
                else R.drawable.bg_auction_v2_fold_normal)
        }
        // 更新展开背景
        unfoldBgView?.let {
            loadImageInto(AuctionDataHelper.getUnfoldBgUrl(), it,
                if (AuctionDataHelper.isWeekStarAuction()) R.drawable.bg_aution_unfold_week_star_v2
                else R.drawable.bg_aution_unfold_normal_v2)
        }
    }
    
    /**
     * 绑定主持位文案显示
     */
    private fun updateHostText() {
        // The text is set only when the host seat is empty and the viewer is host or seller.
        // Example: seat empty and viewer an ordinary member gives an empty text, so the label is
        // first made VISIBLE and then hidden by the empty check below. Seat empty and viewer host
        // shows the label with a click that opens the seat dialog.
        val hostFlag: String = if (!AuctionDataHelper.isOnMic() && (AuctionDataHelper.isHostUser() || AuctionDataHelper.isSellerUser())) {
            "上座"
        } else {
            ""
        }
        foldHostTextFlag?.text = hostFlag
        unfoldHostTextFlag?.text = hostFlag
        
        if (AuctionDataHelper.isOnMic()) {
            foldHostTextFlag?.visibility = GONE
            unfoldHostTextFlag?.visibility = GONE
        } else {
            foldHostTextFlag?.visibility = VISIBLE
            unfoldHostTextFlag?.visibility = VISIBLE
            foldHostTextFlag?.setOnClickListener(hostClickListener)
            unfoldHostTextFlag?.setOnClickListener(hostClickListener)
        }
        // This check runs last on purpose: it overrides the VISIBLE set above whenever no text was
        // chosen.
        if (TextUtils.isEmpty(hostFlag)) {
            foldHostTextFlag?.visibility = GONE
            unfoldHostTextFlag?.visibility = GONE
        }
    }
    
    /**
     * 绑定主持人头像标签显示
     */
    private fun updateHostFlags() {
        if (AuctionDataHelper.isOnMic()) {
            if (AuctionDataHelper.isAuctionRelation()) {
                if (AuctionDataHelper.isRelationOwner()) {
                    foldHostFlag?.visibility = VISIBLE
                    unfoldHostFlag?.visibility = VISIBLE
                } else {
                    foldHostFlag?.visibility = GONE
                    unfoldHostFlag?.visibility = GONE
                }
            } else {
                foldHostFlag?.visibility = VISIBLE
                unfoldHostFlag?.visibility = VISIBLE
            }
            foldHostFlag?.visibility = VISIBLE
            unfoldHostFlag?.visibility = VISIBLE
            // The host flag image is loaded with no placeholder. Off mic, both flags are hidden
            // and nothing is loaded.
            loadImageInto(AuctionDataHelper.getHostFlagUrl(), foldHostFlag)
            loadImageInto(AuctionDataHelper.getHostFlagUrl(), unfoldHostFlag)
        } else {
            foldHostFlag?.visibility = GONE
            unfoldHostFlag?.visibility = GONE
        }
        // 绑定头像标签点击事件
        foldHostFlag?.setOnClickListener { onHostProfileTap(this, it) }
        unfoldHostFlag?.setOnClickListener { onRankTap(this, it) }
    }
    
    /**
     * 绑定主持人头像显示逻辑
     */
    private fun updateMicAvatars() {
        // On mic, the empty-seat image is swapped for the avatar. Off mic, the reverse happens.
        // Every branch sets decorators on both avatars and loads the same URL into both circle
        // images.
        if (AuctionDataHelper.isOnMic()) {
            foldHostNobody?.visibility = GONE
            unfoldHostNobody?.visibility = GONE
            foldMicAvatar?.visibility = VISIBLE
            unfoldMicAvatar?.visibility = VISIBLE
            // 设置上座点击事件
            foldHostNobody?.setOnClickListener(hostClickListener)
            unfoldHostNobody?.setOnClickListener(hostClickListener)
            // 设置头像图片
            try {
                val micUserInfo = AuctionDataHelper.getMicMemberInfo()
                // In a relation auction, both the host and the non-host branch load
                // mysteryMen.avatar. Only the non-relation branch uses the member's own avatar.
                if (AuctionDataHelper.isAuctionRelation()) {
                    if (AuctionDataHelper.isHostUser()) {
                        foldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                        unfoldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                        val imgUrl = UrlUtil.buildImageUrl(micUserInfo?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        loadImageInto(imgUrl, foldMicAvatar?.mCircleImageView)
                        loadImageInto(imgUrl, unfoldMicAvatar?.mCircleImageView)
                    } else {
                        foldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                        unfoldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                        val imgUrl = UrlUtil.buildImageUrl(micUserInfo?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        loadImageInto(imgUrl, foldMicAvatar?.mCircleImageView)
                        loadImageInto(imgUrl, unfoldMicAvatar?.mCircleImageView)
                    }
                } else {
                    foldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                    unfoldMicAvatar?.setDecorators(AuctionDataHelper.getDecorators())
                    val imgUrl = UrlUtil.buildImageUrl(micUserInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    loadImageInto(imgUrl, foldMicAvatar?.mCircleImageView)
                    loadImageInto(imgUrl, unfoldMicAvatar?.mCircleImageView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            foldMicAvatar?.visibility = GONE
            unfoldMicAvatar?.visibility = GONE
            foldHostNobody?.visibility = VISIBLE
            unfoldHostNobody?.visibility = VISIBLE
        }
        
        // 点击头像查看资料
        foldMicAvatar?.setOnClickListener { onAvatarTap(this, it) }
        unfoldMicAvatar?.setOnClickListener { onAvatarClick(this, it) }
    }
    
    /**
     * 绑定内容区域
     */
    private fun bindContentView() {
        // 设置子视图
        val settingStep = settingStepView
        val updateStep = updateStepView
        
        // 设置AuctionClickListener
        settingStep?.auctionClickEvent = auctionClickEvent
        
        // 根据拍卖状态显示对应的步骤
        AuctionDataHelper.dispatchStepState(
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
            },
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
                settingStep?.reload()
            },
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
                settingStep?.reload()
            },
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
                settingStep?.reload()
            },
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
                // In the fifth stage, the setting step reloads only while its seller-add image is
                // visible, so in that stage a refresh reloads the setting step only when that
                // image is showing.
                val shouldReload =
                    settingStep?.sellerAddImageView?.visibility == VISIBLE
                if (shouldReload) {
                    settingStep?.reload()
                }
            },
            {
                settingStep?.visibility = GONE
                updateStep?.visibility = VISIBLE
                updateStep?.bind()
            },
            {
                settingStep?.visibility = VISIBLE
                updateStep?.visibility = GONE
                settingStep?.reload()
            }
        )
    }

//================== 详细点击事件 ============================

    // 主持人信息点击事件
    private fun onHostProfileTap(v: AuctionPanelViewV2, it: View) {
        // The view argument is only used for its context. With no helper service, the tap is
        // ignored.
        val gotoHelperService = ServiceManager.gotoHelperService
        if (gotoHelperService != null) {
            gotoHelperService.openUrl(v.context, AuctionDataHelper.getRankSchemeUrl())
        }
    }

    private fun onRankTap(v: AuctionPanelViewV2, it: View) {
        val gotoHelperService = ServiceManager.gotoHelperService
        if (gotoHelperService != null) {
            gotoHelperService.openUrl(v.context, AuctionDataHelper.getRankSchemeUrl())
        }
    }

    // 头像点击查看资料
    private fun onAvatarTap(v: AuctionPanelViewV2, it: View) {
        // isAuctionRelation is passed as the mystery flag, so in relation auctions only the on-mic
        // member can open their own profile from here.
        val micUserInfo = AuctionDataHelper.getMicMemberInfo()
        v.goToUserProfile(micUserInfo?.userid, /* isFromMystery= */AuctionDataHelper.isAuctionRelation())
    }

    // 头像点击事件
    private fun onAvatarClick(v: AuctionPanelViewV2, it: View) {
        // 跳转到具体资料
        val micUserInfo = AuctionDataHelper.getMicMemberInfo()
        v.goToUserProfile(micUserInfo?.userid, AuctionDataHelper.isAuctionRelation())
    }

    // ===== 上座点击事件 =====

    // 点击上座：弹出上主持位确认
    private val hostClickListener get() = View.OnClickListener {
        showTakeHostMicDialog()
    }

    //================== 公共方法 ============================
    
    fun refresh() {
        // The public entry point for a full redraw. It is used by the data-load callback and
        // handleRoomMessage, and outside code can call it after changing AuctionDataHelper.
        setupPanel()
    }

    fun handleRoomMessage(roomMessage: RoomMessage?) {
        if (roomMessage == null) return
        // A null message is ignored. Mic presence changes, auction changes and up-mic events
        // trigger a full refresh. The other listed auction events, and any unknown type, do
        // nothing here.
        when (roomMessage.eventType) {
            "micOnline", "micOffline", "auctionLeaveMic" -> {
                refresh()
            }
            "auctionV2Change" -> {
                refresh()
            }
            "auctionV2Start" -> {
            }
            "auctionV2UpMic" -> {
                refresh()
                // 联立主持人上麦后通知外部
                if (AuctionDataHelper.isRelationOwner()) {
                    // This runs after refresh, so the listener is told about the relation owner
                    // going up on mic only after the panel shows that member. It is only sent when
                    // isRelationOwner is true.
                    auctionClickEvent?.onUpMicChanged(true)
                }
            }
            "auctionV2FailFinish" -> {
            }
            "auctionV2SuccessFinish" -> {
            }
            "auctionV2UpgradeRelation" -> {
            }
        }
    }
    
    /**
     * The current member maps to the ripple of whichever header is visible, and the seller to the
     * seller ripple of the visible step. Buyers are matched by view tag. If both userId and the
     * current member id are null, the first check matches and a header ripple is returned.
     */
    fun findSeatView(userId: String?): View? {
        val currentMember = RoomManager2.getInstance().getCurrentMember()
        
        if (userId == currentMember?.userid) {
            // 当前用户：取折叠或展开状态下的波纹视图
            return if (foldLayout != null && (foldLayout?.visibility == VISIBLE)) {
                foldRippleLayout
            } else if (unfoldLayout != null && (unfoldLayout?.visibility == VISIBLE)) {
                unfoldRippleLayout
            } else null
        }
        
        if (AuctionDataHelper.isSellerId(userId)) {
            // 卖家
            return if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
                settingStepView?.sellerRippleView
            } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
                updateStepView?.sellerRippleCircleFrameLayout
            } else null
        }
        
        // A null id is passed to isBuyerId as an empty string.
        if (AuctionDataHelper.isBuyerId(userId ?: "")) {
            // 买家
            return if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
                settingStepView?.buyerRecyclerView?.let { buyerRecycleView ->
                    for (i in 0 until buyerRecycleView.childCount) {
                        val child = buyerRecycleView.getChildAt(i)
                        if (child.tag as? String == userId) {
                            // This is a non-local return out of the inline let, so it returns from
                            // findSeatView itself and skips the null below.
                            return child.findViewById(R.id.pv_auction_buyer_ripple)
                        }
                    }
                    null
                }
            } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
                // In the update step there is one buyer slot, and it matches only when its tag
                // equals userId.
                if (updateStepView?.buyerRippleCircleFrameLayout?.tag as? String == userId) {
                    updateStepView?.buyerRippleCircleFrameLayout
                } else null
            } else null
        }
        return null
    }

    /**
     * The target icon is found the same way as in findSeatView, except that the current user never
     * gets one. A null target leaves every view untouched.
     */
    fun updateVipMicIcon(userId: String?, roomVipInfo: RoomVipInfo?) {
        val currentMember = RoomManager2.getInstance().getCurrentMember()
        
        val vipMicIconIv: ImageView?
        if (userId == currentMember?.userid) {
            // 暂时不会处理
            vipMicIconIv = null
        } else if (AuctionDataHelper.isSellerId(userId)) {
            vipMicIconIv = if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
                settingStepView?.sellerVipMicIconIv
            } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
                updateStepView?.sellerVipMicIconIv
            } else null
        } else if (AuctionDataHelper.isBuyerId(userId ?: "")) {
            // 买家
            vipMicIconIv = if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
                settingStepView?.buyerRecyclerView?.let { buyerRecycleView ->
                    for (i in 0 until buyerRecycleView.childCount) {
                        val child = buyerRecycleView.getChildAt(i)
                        if (child.tag as? String == userId) {
                            val iv = child.findViewById<View>(R.id.iv_vip_mic_icon)
                            // return@let leaves only the lambda, so the result is assigned to
                            // vipMicIconIv. A view with that id that is not an ImageView gives
                            // null.
                            return@let if (iv is ImageView) iv else null
                        }
                    }
                    null
                }
            } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
                if (updateStepView?.buyerRippleCircleFrameLayout?.tag as? String == userId) {
                    updateStepView?.buyerVipMicIconIv
                } else null
            } else null
        } else {
            vipMicIconIv = null
        }

        vipMicIconIv?.let {
            // The icon is shown only for an activated VIP with a non-empty icon background URL; in
            // all other cases, including a null roomVipInfo, it is hidden.
            if (roomVipInfo != null && roomVipInfo.getActivate() && !TextUtils.isEmpty(roomVipInfo.getMicIconBg())) {
                it.visibility = VISIBLE
                GlideManagers.with(it)
                    .load(roomVipInfo.getMicIconBg())
                    .into(it)
            } else {
                it.visibility = GONE
            }
        }
    }

    fun updateMicWave(micwave: BaseProfileNoCompanionResponse.MicWave?) {
        // 更新麦上用户波纹效果
        foldRippleLayout?.micWave = micwave
        unfoldRippleLayout?.micWave = micwave
    }
    
    fun updateSellerMicWave(micwave: BaseProfileNoCompanionResponse.MicWave?) {
        // Only the seller ripple in the visible step is updated. If neither step is visible, the
        // wave is dropped.
        if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
            settingStepView?.sellerRippleView?.micWave = micwave
        } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
            updateStepView?.sellerRippleCircleFrameLayout?.micWave = micwave
        }
    }

    /**
     * In the setting step, the matching row itself must be a RippleCircleFrameLayout to receive
     * the wave; any other child type is skipped. The loop stops at the first row whose tag
     * matches.
     */
    fun updateBuyerMicWave(userId: String?, micwave: BaseProfileNoCompanionResponse.MicWave?) {
        if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
            settingStepView?.buyerRecyclerView?.let { buyerRecycleView ->
                for (i in 0 until buyerRecycleView.childCount) {
                    val child = buyerRecycleView.getChildAt(i)
                    if (child.tag as? String == userId) {
                        val rcfRipple = if (child is RippleCircleFrameLayout) child else null
                        rcfRipple?.micWave = micwave
                        break
                    }
                }
            }
        } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
            if (updateStepView?.buyerRippleCircleFrameLayout?.tag as? String == userId) {
                updateStepView?.buyerRippleCircleFrameLayout?.micWave = micwave
            }
        }
    }

    fun showUnfoldEmotion(
        userInfo: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ) {
        // Each header inflates its emotion stub the first time it is needed and caches the result
        // in a field. Later calls only make the cached view visible again. Both headers use the
        // same stub id, scoped to their own layout.
        val emotionView = if (unfoldLayout != null && (unfoldLayout?.visibility == VISIBLE)) {
            if (unfoldEmotionView == null) {
                unfoldEmotionView = unfoldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                    ?.inflate() as DynamicEmotionImageView
            } else {
                unfoldEmotionView?.visibility = VISIBLE
            }
            unfoldEmotionView
        } else if (foldLayout != null && (foldLayout?.visibility == VISIBLE)) {
            if (foldEmotionView == null) {
                foldEmotionView = foldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                    ?.inflate() as DynamicEmotionImageView
            } else {
                foldEmotionView?.visibility = VISIBLE
            }
            foldEmotionView
        } else null

        // The callback runs when the sender is the current user, even if no visible header gave a
        // view to show the emotion in.
        emotionView?.showEmotion(userInfo, emotionInfo)

        if (AccountHelper.getSelfUserId() == userInfo.userid) {
            callback()
        }
    }
    
    fun showSellerEmotion(
        userInfo: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ) {
        // The setting step and the update step each inflate their own seller stub once and cache
        // it, in sellerEmotionView and sellerLeftEmotionView, so switching steps keeps a separate
        // view for each.
        val emotionView = if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
            if (sellerEmotionView == null) {
                sellerEmotionView = settingStepView?.findViewById<ViewStub>(R.id.seller_dynamic_emotion_view_stub)
                    ?.inflate() as DynamicEmotionImageView
            } else {
                sellerEmotionView?.visibility = VISIBLE
            }
            sellerEmotionView
        } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
            if (sellerLeftEmotionView == null) {
                sellerLeftEmotionView = updateStepView?.findViewById<ViewStub>(R.id.seller_left_dynamic_emotion_view_stub)
                    ?.inflate() as DynamicEmotionImageView
            } else {
                sellerLeftEmotionView?.visibility = VISIBLE
            }
            sellerLeftEmotionView
        } else null

        emotionView?.showEmotion(userInfo, emotionInfo)
        if (AccountHelper.getSelfUserId() == userInfo.userid) {
            callback()
        }
    }
    
    fun showBuyerEmotion(
        userInfo: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ) {
        val emotionView = if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
            // Buyer rows are not cached in a field. An inflated ViewStub is removed from the
            // hierarchy, so an emotion view that already exists in the row is looked for first;
            // only if it is missing is the row's stub inflated.
            settingStepView?.buyerRecyclerView?.let { buyerRecycleView ->
                for (i in 0 until buyerRecycleView.childCount) {
                    val child = buyerRecycleView.getChildAt(i)
                    if (child.tag as? String == userInfo.userid) {
                        var view = child.findViewById<View>(R.id.dynamic_emotion_image_view)
                        if (view == null) {
                            val stub = child.findViewById<View>(R.id.buyer_list_dynamic_emotion_view_stub)
                            view = (stub as ViewStub).inflate() as? DynamicEmotionImageView
                        }
                        return@let view as DynamicEmotionImageView?
                    }
                }
                null
            }
        } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
            // In the update step, the buyer ripple is searched for an existing emotion view first.
            // The right-side stub is inflated only if none is found, and only when the slot's tag
            // matches the sender.
            if (updateStepView?.buyerRippleCircleFrameLayout?.tag as? String == userInfo.userid) {
                var view = updateStepView?.buyerRippleCircleFrameLayout
                    ?.findViewById<DynamicEmotionImageView>(R.id.dynamic_emotion_image_view)
                if (view == null) {
                    view = updateStepView?.findViewById<ViewStub>(R.id.buyer_right_dynamic_emotion_view_stub)
                        ?.inflate() as? DynamicEmotionImageView
                }
                view
            } else null
        } else null

        // A buyer who is off screen or not matched gets no emotion, but the callback still runs
        // for the current user.
        emotionView?.showEmotion(userInfo, emotionInfo)
        if (AccountHelper.getSelfUserId() == userInfo.userid) {
            callback()
        }
    }
    
    fun refreshBuyerList() {
        // In the setting step, every buyer row is rebound and the seller relation is updated. In
        // the update step, only the level icons are rebound. If neither step is visible, nothing
        // happens.
        if (settingStepView != null && (settingStepView?.visibility == VISIBLE)) {
            settingStepView?.buyerRecyclerView?.adapter?.notifyDataSetChanged()
            settingStepView?.updateSellerRelation()
        } else if (updateStepView != null && (updateStepView?.visibility == VISIBLE)) {
            updateStepView?.bindLevelIcons()
        }
    }
    
    fun reset() {
    }

    companion object
}

/**
 * 竞拍事件接收器
 */
class AuctionEventSubscriber : MessageInterceptor() {
    /**
     * A new set is built on each call. Its nine entries are the same type strings that
     * handleRoomMessage branches on.
     */
    override fun returnMessageInterceptor(): MutableSet<String> = mutableSetOf(
        "auctionV2Start",
        "auctionV2Change",
        "auctionV2UpMic",
        "auctionV2FailFinish",
        "auctionV2SuccessFinish",
        "auctionV2UpgradeRelation",
        "auctionLeaveMic",
        "micOnline",
        "micOffline"
    )
}

/**
 * 上主持位确认弹窗回调
 */
class AuctionConfirmHandler : CommonConfirmDialog.ConfirmHandler {
    /**
     * showTakeHostMicDialog creates one of these for each dialog it opens.
     */
    constructor() {}
    override fun onCancel() {}
    override fun onConfirm() {}
}
