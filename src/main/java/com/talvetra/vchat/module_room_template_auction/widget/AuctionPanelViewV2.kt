/*
 * Renders the auction room-mode panel. The header is one layout inflated twice, into a fold layout
 * and an unfold layout, and only one of the two is visible at a time. Below the header, a setting
 * step view and a relation-update step view are swapped according to the auction state. Every bind
 * step reads its data from AuctionDataManager. initViews re-runs all of them through refreshView
 * after the first auction load and on each auction or mic room message, so every bind must give
 * the same result when run again. An AuctionUpdateSubscriber, registered while the panel is
 * attached, writes incoming states into AuctionDataManager. Room callbacks for mic waves, emotions
 * and VIP icons are routed to the header ripple or to the seller or buyer views of whichever step
 * view is currently visible.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.MicWave
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.app.common.event.SendGiftNoticeEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_auction.dialog.AuctionV2ApplyListDialog
import com.talvetra.vchat.module_room_template_auction.dialog.ChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room_template_auction.contract.AuctionView
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV2
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room_template_auction.contract.AuctionBasePresenter
import com.talvetra.vchat.module_room_template_auction.contract.AuctionViewModel
import com.talvetra.vchat.module_room_template_base.event.UserEvent
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

/**
 * Built from XML with a context and attributes. The base-class overrides below (hasMicWave,
 * hasEmotion, findView, showVipInfo, showMessage, executeEventAction) are how the room feeds
 * per-user events into this panel.
 */
class AuctionPanelViewV2(context: Context, attr: AttributeSet?) :
    BaseConstraintRoomModePanelView(context, attr) {

    /**
     * Created on first use and shared by both step views (see bindAuctionContentView) and the
     * panel's own click handlers, so every one of them forwards through the same callback object
     * that holds this panel.
     */
    private val auctionClickEvent: AuctionView by lazy {
        AuctionMicClickCallback(this@AuctionPanelViewV2)
    }

    // 折叠布局
    private var foldLayout: View? = null

    // 展开布局
    private var unfoldLayout: View? = null

    // 折叠状态控件
    private var foldBgView: AppCompatImageView? = null
    /**
     * Every fold* view has an unfold* twin found under the same id in the other copy of the
     * header. Each bind method updates both twins, so toggling the fold state always shows
     * matching content.
     */
    private var foldHeader: View? = null
    private var foldWeekStarLogo: AppCompatImageView? = null
    private var foldNormalLogo: AppCompatTextView? = null
    private var foldExpansionIcon: AppCompatImageView? = null
    private var foldApplyListIcon: AppCompatImageView? = null
    private var foldSellerListIcon: AppCompatImageView? = null
    private var foldNoticeRuleIcon: AppCompatImageView? = null
    /**
     * Looked up inside the ripple layout rather than the header, so it stays null when the ripple
     * is missing.
     */
    private var foldMicAvatar: PortraitView? = null
    private var foldRipple: RippleCircleFrameLayout? = null
    private var foldVolumeAnimation: VolumeChangeMicAnimationFrameLayout? = null
    private var foldHostFlag: AppCompatImageView? = null
    private var foldHostNobody: AppCompatImageView? = null
    private var foldHostText: AppCompatTextView? = null
    private var foldStepSettingText: AppCompatTextView? = null
    private var foldStepRunningText: AppCompatTextView? = null
    private var foldStepUpdateText: AppCompatTextView? = null


    // 展开状态控件
    private var unfoldBgView: AppCompatImageView? = null
    /**
     * Uses the same header id as the fold side but is searched inside unfoldLayout, so the two
     * lookups return different copies of the header.
     */
    private var unfoldHeader: View? = null
    private var unfoldWeekStarLogo: AppCompatImageView? = null
    private var unfoldNormalLogo: AppCompatTextView? = null
    private var unfoldExpansionIcon: AppCompatImageView? = null
    private var unfoldApplyListIcon: AppCompatImageView? = null
    private var unfoldSellerListIcon: AppCompatImageView? = null
    private var unfoldNoticeRuleIcon: AppCompatImageView? = null
    private var unfoldMicAvatar: PortraitView? = null
    private var unfoldRipple: RippleCircleFrameLayout? = null
    private var unfoldVolumeAnimation: VolumeChangeMicAnimationFrameLayout? = null
    private var unfoldHostFlag: AppCompatImageView? = null
    private var unfoldHostNobody: AppCompatImageView? = null
    private var unfoldHostText: AppCompatTextView? = null
    private var unfoldStepSettingText: AppCompatTextView? = null
    private var unfoldStepRunningText: AppCompatTextView? = null
    private var unfoldStepUpdateText: AppCompatTextView? = null

    // 步骤视图
    private var settingStepView: AuctionSettingStepView? = null
    /**
     * bindAuctionContentView makes exactly one of the two step views visible. The seller and buyer
     * helpers below choose their target by checking which one is VISIBLE.
     */
    private var relationUpdateStepView: AuctionRelationUpdateStepView? = null

    // 订阅者
    private val stateReceiver = AuctionUpdateSubscriber()
    /**
     * Emotion layouts are inflated from their ViewStubs the first time an emotion arrives and are
     * kept afterwards. Later emotions only make them visible again, because a stub can be inflated
     * only once.
     */
    private var foldDynamicEmotion: DynamicEmotionLayout? = null
    private var unfoldDynamicEmotion: DynamicEmotionLayout? = null

    /**
     * sellerDynamicEmotion belongs to the setting step view and sellerLeftDynamicEmotion to the
     * relation-update step view.
     */
    private var sellerDynamicEmotion: DynamicEmotionLayout? = null
    private var sellerLeftDynamicEmotion: DynamicEmotionLayout? = null

    /**
     * initData only starts a request whose callback later calls refreshView. inflateViews must run
     * before initViews, because every bind step reads the fields that inflation fills. All view
     * access uses null-safe calls, so a view that is missing is simply skipped.
     */
    init {
        initData()
        inflateViews(context)
        initViews()
    }

    /**
     * Re-binds the whole panel from AuctionDataManager. Because refreshView calls this again, each
     * step sets listeners and visibility outright instead of adding to them; setOnClickListener
     * replaces any earlier listener.
     */
    private fun initViews() {
        setOnClickListener {
            onFoldClick(it)
        }
        // Passing true only applies the stored fold flag to the two layouts; it never toggles the
        // flag.
        setFoldState(true)
        bindFoldListeners()
        bindUnfoldListeners()
        bindExpansionListeners()
        bindStepVisibility()
        bindWeekStarState()
        bindAuctionStateUI()
        bindBackgrounds()
        bindHostNameText()
        bindHostFlags()
        bindHostAvatars()
        refreshMicRipple()
        bindAuctionContentView()
    }

    /**
     * While the seat is occupied, both ripples get a base radius of 45 plus the current member's
     * uid and micwave. Otherwise the ripples and the volume animations are reset, so no wave from
     * the previous occupant lingers.
     */
    private fun refreshMicRipple() {
        if (AuctionDataManager.isSeatOccupied()) {
            foldRipple?.visibility = View.VISIBLE
            unfoldRipple?.visibility = View.VISIBLE
            foldRipple?.setBaseRadius(45.0F)
            unfoldRipple?.setBaseRadius(45.0F)
            foldRipple?.setUid(AuctionDataManager.getCurrentMember()?.uid)
            unfoldRipple?.setUid(AuctionDataManager.getCurrentMember()?.uid)
            foldRipple?.setMicWave(AuctionDataManager.getCurrentMember()?.micwave)
            unfoldRipple?.setMicWave(AuctionDataManager.getCurrentMember()?.micwave)
        } else {
            foldRipple?.reset()
            unfoldRipple?.reset()
            foldVolumeAnimation?.reset()
            unfoldVolumeAnimation?.reset()
        }
    }

    /**
     * Returns early without a context. Otherwise it adds the inflated panel as a child filling
     * this view, then caches every view the bind steps use.
     */
    private fun inflateViews(context: Context?) {
        if (context == null) return

        val inflater = LayoutInflater.from(context)
        // Inflated with a null root and attachToRoot false, so layout params from the XML root are
        // not applied; that is why explicit MATCH_PARENT params are set next.
        val panelView = inflater.inflate(R.layout.inflate_aution_panel_v2, null, false)
        panelView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(panelView)

        // findViewById on the whole panel returns the first match. Ids that occur in both headers
        // are therefore resolved through the matching header instead.
        foldLayout = findViewById(R.id.cl_fold_layout)
        unfoldLayout = findViewById(R.id.cl_unfold_layout_v2)

        foldBgView = findViewById(R.id.view_bg_fold_v2)
        foldHeader = foldLayout?.findViewById(R.id.cl_fold_header_v2)

        foldWeekStarLogo = foldHeader?.findViewById(R.id.iv_week_star_logo)
        foldNormalLogo = foldHeader?.findViewById(R.id.tv_normal_logo)
        foldExpansionIcon = foldHeader?.findViewById(R.id.iv_auction_expansion)
        foldApplyListIcon = foldHeader?.findViewById(R.id.iv_auction_apply_list)
        foldSellerListIcon = foldHeader?.findViewById(R.id.iv_auction_seller_list_into)
        foldNoticeRuleIcon = foldHeader?.findViewById(R.id.iv_auction_notice_rule)
        foldRipple = foldHeader?.findViewById(R.id.rcf_ripple)
        foldVolumeAnimation = foldHeader?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        foldMicAvatar = foldRipple?.findViewById(R.id.on_mic_user_avatar_iv)

        foldHostFlag = foldHeader?.findViewById(R.id.iv_unfold_host_flag)
        foldHostNobody = foldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        foldHostText = foldHeader?.findViewById(R.id.iv_unfold_host_text_flag)

        foldStepSettingText = foldHeader?.findViewById(R.id.tv_auction_step_setting)
        foldStepRunningText = foldHeader?.findViewById(R.id.tv_auction_step_running)
        foldStepUpdateText = foldHeader?.findViewById(R.id.tv_auction_step_update)

        unfoldBgView = findViewById(R.id.view_bg_unfold_v2)
        unfoldHeader = unfoldLayout?.findViewById(R.id.cl_fold_header_v2)
        unfoldWeekStarLogo = unfoldHeader?.findViewById(R.id.iv_week_star_logo)
        unfoldNormalLogo = unfoldHeader?.findViewById(R.id.tv_normal_logo)
        unfoldExpansionIcon = unfoldHeader?.findViewById(R.id.iv_auction_expansion)
        unfoldApplyListIcon = unfoldHeader?.findViewById(R.id.iv_auction_apply_list)
        unfoldSellerListIcon = unfoldHeader?.findViewById(R.id.iv_auction_seller_list_into)
        unfoldNoticeRuleIcon = unfoldHeader?.findViewById(R.id.iv_auction_notice_rule)
        unfoldRipple = unfoldHeader?.findViewById(R.id.rcf_ripple)
        unfoldVolumeAnimation = unfoldHeader?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        unfoldMicAvatar = unfoldRipple?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldHostFlag = unfoldHeader?.findViewById(R.id.iv_unfold_host_flag)
        unfoldHostNobody = unfoldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        unfoldHostText = unfoldHeader?.findViewById(R.id.iv_unfold_host_text_flag)

        unfoldStepSettingText = unfoldHeader?.findViewById(R.id.tv_auction_step_setting)
        unfoldStepRunningText = unfoldHeader?.findViewById(R.id.tv_auction_step_running)
        unfoldStepUpdateText = unfoldHeader?.findViewById(R.id.tv_auction_step_update)

        settingStepView = findViewById(R.id.step_setting)
        relationUpdateStepView = findViewById(R.id.step_update)

    }

    /**
     * 初始化拍卖数据
     */
    private fun initData() {
        // Loads the auction info for the current room. The callback re-binds everything. If the
        // state is AUCTION_IN_START and the notice flag is not yet set, it sets the flag and posts
        // SendGiftNoticeEvent when the current auction's sendGiftNotice type is 1 or 2.
        AuctionApi.loadAuctionInfo(RoomStateManager.getInstance().roomId, null) {
            refreshView()

            if (!AuctionDataManager.isAuctionNoticeShown() && AuctionStateV2.AUCTION_IN_START == AuctionDataManager.getAuctionState()) {
                // The flag is set before the event is posted, and only then, so the notice is
                // posted at most once while AuctionDataManager keeps the flag, even across new
                // panels.
                AuctionDataManager.setAuctionNoticeShown(true)

                AuctionDataManager.getCurrentAuction()?.sendGiftNotice?.apply {
                    if (noticeType == 1 || noticeType == 2) {
                        EventBusUtil.postEvent(SendGiftNoticeEvent())
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegister check keeps repeated attaches from registering twice;
        // onDetachedFromWindow always unregisters.
        if (!stateReceiver.isRegister) {
            stateReceiver.register()
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateReceiver.unregister()
    }

    private fun onFoldClick(view: View) {

    }


    /**
     * Non-host, non-owner users only get a toast. Hosts and owners go through dismissView on the
     * callback, which shows a confirm dialog whose confirm sends the roomMicHosterUp command.
     */
    private fun onUpMicClick() {
        if (!AuctionDataManager.isHostRole() && !AuctionDataManager.isOwnerRole()) {
            ToastUtil.show("非主持人不能上主持位")
            return
        } else {
            auctionClickEvent.dismissView()
        }
    }

    /**
     * Only an explicit false toggles the stored flag; true and null just apply it. When the flag
     * is true, the fold layout is hidden and the unfold layout shown, and the other way round when
     * it is false. With both layouts present, exactly one is visible afterwards.
     */
    private fun setFoldState(fold: Boolean?) {
        if (fold == false) {
            AuctionDataManager.setFolded(!AuctionDataManager.isFolded())
        }
        if (AuctionDataManager.isFolded()) {
            foldLayout?.visibility = View.GONE
            unfoldLayout?.visibility = View.VISIBLE
        } else {
            foldLayout?.visibility = View.VISIBLE
            unfoldLayout?.visibility = View.GONE
        }
    }

    /**
     * Delegates to the shared callback, whose showEmpty opens the AuctionV2ApplyListDialog.
     */
    private fun onBidClick() {
        auctionClickEvent.showEmpty()
    }

    /**
     * Delegates to the shared callback, whose onRefresh forwards to the grid layout's mic click
     * listener.
     */
    private fun onSellClick() {
        auctionClickEvent.onRefresh()
    }

    /**
     * Loads any url into the view with Glide; a null view skips the load. An integer other than
     * null or -1 is used as both the placeholder and the error drawable. The default -1 means no
     * fallback image, as with the host flags below.
     */
    private fun loadAvatar(url: String?, view: ImageView?, integer: Int? = -1) {
        if (view != null) {
            Glide.with(view).load(url).apply(
                if (integer != null && -1 != integer) {
                    RequestOptions().placeholder(integer).error(integer)
                } else {

                    RequestOptions()
                }
            ).into(view)
        }
    }

    /**
     * With checkSelf set, a non-null id that differs from the signed-in user's id is refused with
     * a toast. A null id or the user's own id goes through. The payload handed to the goto helper
     * is a JSON string with the user id placed inside an escaped, nested JSON param; nothing
     * happens when the helper service is null.
     */
    private fun openUserProfile(userId: String?, checkSelf: Boolean = false) {
        if (checkSelf) {
            if (userId != null && userId != ServiceManager.accountRouterService?.getUserId()) {
                ToastUtil.show("无法查看神秘人具体资料")
                return
            }
        }

        ServiceManager.gotoHelperService
            ?.gotoPage(
                context,
                "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"$userId\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            )
    }

    /**
     * Declared as a getter, so each read builds a new listener. The double-click guard receives
     * the clicked view, and a tap that passes it ends in onSellClick.
     */
    private val foldToggleListener get() = OnClickListener {
        if (DoubleClickInterceptor.isNoDoubleClick(it)) {
            onSellClick()
        }
    }

    /**
     * Both notice-rule icons share the guarded listener.
     */
    private fun bindFoldListeners() {
        unfoldNoticeRuleIcon?.setOnClickListener(foldToggleListener)
        foldNoticeRuleIcon?.setOnClickListener(foldToggleListener)
    }

    private val applyListListener get() = OnClickListener {
        onBidClick()
    }

    /**
     * Toggles the fold flag through setFoldState(false). bindExpansionListeners attaches it to
     * both expansion icons.
     */
    private val sellerListListener get() = OnClickListener {
        setFoldState(false)
    }

    /**
     * Both apply-list icons open the apply-list dialog through onBidClick. The two seller-list
     * icons get different handlers, but onApplyListClick and onSellerListClick build the same
     * route and parameters.
     */
    private fun bindUnfoldListeners() {
        unfoldApplyListIcon?.setOnClickListener(applyListListener)
        foldApplyListIcon?.setOnClickListener(applyListListener)

        unfoldSellerListIcon?.setOnClickListener {
            onApplyListClick(it)
        }
        foldSellerListIcon?.setOnClickListener {
            onSellerListClick(it)
        }
    }

    /**
     * Opens the auction_user_list_page Flutter page in half-screen mode through ARouter. The
     * url_param map carries the user id (an empty string when there is no account service), a
     * non-fullscreen flag, and presentHeight, which is the full screen height converted to dp. The
     * page is requested with a transparent background.
     */
    private fun onApplyListClick(view: View) {
        val params = Bundle()
        params.putString("url", "auction_user_list_page")
        val map = HashMap<String, Any>()
        val userId = ServiceManager.accountRouterService?.getUserId() ?: ""
        map["userId"] = userId
        map["isFullScreen"] = false
        map["presentHeight"] = DensityUtil.getHeightDp(
            DeviceInfo.getAppContext2(),
            DeviceInfo.getScreenHeight()
        ).toFloat()
        params.putSerializable("url_param", map)
        params.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation()
    }

    private fun onSellerListClick(view: View) {
        val params = Bundle()
        params.putString("url", "auction_user_list_page")
        val map = HashMap<String, Any>()
        val userId = ServiceManager.accountRouterService?.getUserId() ?: ""
        map["userId"] = userId
        map["isFullScreen"] = false
        map["presentHeight"] = DensityUtil.getHeightDp(
            DeviceInfo.getAppContext2(),
            DeviceInfo.getScreenHeight()
        ).toFloat()
        params.putSerializable("url_param", map)
        params.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation()
    }

    private fun bindExpansionListeners() {
        unfoldExpansionIcon?.setOnClickListener(sellerListListener)
        foldExpansionIcon?.setOnClickListener(sellerListListener)
    }

    /**
     * Apply-list icons follow isApplyListEnabled alone. Seller-list icons also need the state to
     * be AUCTION_IN_START or AUCTION_HOST_IN_UPDATE_COUNT_DOWN. For example, with the apply list
     * enabled in any other state, the apply-list icons show and the seller-list icons are gone.
     */
    private fun bindStepVisibility() {

        if (AuctionDataManager.isApplyListEnabled()) {
            unfoldApplyListIcon?.visibility = View.VISIBLE
            foldApplyListIcon?.visibility = View.VISIBLE
        } else {
            unfoldApplyListIcon?.visibility = View.GONE
            foldApplyListIcon?.visibility = View.GONE
        }

        if (AuctionDataManager.isApplyListEnabled() && (
                    AuctionDataManager.getAuctionState() == AuctionStateV2.AUCTION_IN_START ||
                            AuctionDataManager.getAuctionState() == AuctionStateV2.AUCTION_HOST_IN_UPDATE_COUNT_DOWN
                    )
        ) {
            unfoldSellerListIcon?.visibility = View.VISIBLE
            foldSellerListIcon?.visibility = View.VISIBLE
        } else {
            unfoldSellerListIcon?.visibility = View.GONE
            foldSellerListIcon?.visibility = View.GONE
        }

        // The two headers use different expansion drawables, and these are set on every bind
        // whatever the state.
        unfoldExpansionIcon?.setImageResource(R.drawable.icon_acution_third)
        foldExpansionIcon?.setImageResource(R.drawable.icon_acution_third_2)

    }

    /**
     * In week-star mode, both headers show the logo image loaded from the manager's url, with the
     * local week-star drawable as placeholder and error image, and the text logos are hidden.
     * Otherwise the images are hidden and the text logos show the manager's text.
     */
    private fun bindWeekStarState() {
        if (AuctionDataManager.isWeekStarMode()) {
            unfoldWeekStarLogo?.visibility = View.VISIBLE
            foldWeekStarLogo?.visibility = View.VISIBLE
            loadAvatar(
                AuctionDataManager.getWeekStarLogoUrl(),
                unfoldWeekStarLogo,
                R.drawable.icon_week_star_logo
            )
            loadAvatar(
                AuctionDataManager.getWeekStarLogoUrl(),
                foldWeekStarLogo,
                R.drawable.icon_week_star_logo
            )
            foldNormalLogo?.visibility = View.GONE
            unfoldNormalLogo?.visibility = View.GONE
        } else {
            unfoldWeekStarLogo?.visibility = View.GONE
            foldWeekStarLogo?.visibility = View.GONE
            foldNormalLogo?.visibility = View.VISIBLE
            unfoldNormalLogo?.visibility = View.VISIBLE
            foldNormalLogo?.text = AuctionDataManager.getNormalLogoText()
            unfoldNormalLogo?.text = AuctionDataManager.getNormalLogoText()
        }
    }

    /**
     * All six step labels are first reset to the base color, then the observed state highlights a
     * leading run of steps. Applying highlights setting; setting relations highlights setting and
     * running; auction start highlights all three. The reset is needed because refreshView runs
     * this again, and without it highlights from an earlier state would remain.
     */
    private fun bindAuctionStateUI() {

        foldStepSettingText?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepSettingText?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepRunningText?.setTextColor(Color.parseColor("#F3F5F2"))
        foldStepRunningText?.setTextColor(Color.parseColor("#F3F5F2"))
        unfoldStepUpdateText?.setTextColor(Color.parseColor("#F3F5F2"))
        foldStepUpdateText?.setTextColor(Color.parseColor("#F3F5F2"))

        AuctionDataManager.observeContentState(
            onApplying = {
                foldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
            },
            onSettingRelations = {
                foldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepRunningText?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepRunningText?.setTextColor(Color.parseColor("#00F1F7"))
            },
            onAuctionStart = {
                foldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepSettingText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepRunningText?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepRunningText?.setTextColor(Color.parseColor("#00F1F7"))
                unfoldStepUpdateText?.setTextColor(Color.parseColor("#00F1F7"))
                foldStepUpdateText?.setTextColor(Color.parseColor("#00F1F7"))
            }
        )
    }

    /**
     * Each background comes from the manager's url. A local drawable chosen by week-star mode
     * serves as placeholder and error image, so a null or failing url still shows the matching
     * themed background.
     */
    private fun bindBackgrounds() {
        foldBgView?.let {
            loadAvatar(
                AuctionDataManager.getFoldBgUrl(), foldBgView,
                if (AuctionDataManager.isWeekStarMode()) R.drawable.bg_auction_v2_fold_week_star else R.drawable.bg_auction_v2_fold_normal
            )
        }
        unfoldBgView?.let {
            loadAvatar(
                AuctionDataManager.getUnfoldBgUrl(), unfoldBgView,
                if (AuctionDataManager.isWeekStarMode()) R.drawable.bg_aution_unfold_week_star_v2 else R.drawable.bg_aution_unfold_normal_v2
            )
        }
    }

    /**
     * The label reads 上座 only when the seat is empty and the viewer is host or owner; in every
     * other case it is empty. Visibility first follows occupancy, but an empty label is hidden
     * regardless. For example, an empty seat seen by an ordinary member shows no label. Tapping
     * the label runs onUpMicClick.
     */
    private fun bindHostNameText() {
        var text = ""

        if (!AuctionDataManager.isSeatOccupied()) {
            if (AuctionDataManager.isHostRole() || AuctionDataManager.isOwnerRole()) {
                text = "上座"
            }
        }
        foldHostText?.text = text
        unfoldHostText?.text = text

        if (AuctionDataManager.isSeatOccupied()) {
            foldHostText?.visibility = View.GONE
            unfoldHostText?.visibility = View.GONE
        } else {
            foldHostText?.visibility = View.VISIBLE
            unfoldHostText?.visibility = View.VISIBLE

            foldHostText?.setOnClickListener(hostClickListener)
            unfoldHostText?.setOnClickListener(hostClickListener)
        }
        if (text.isEmpty()) {
            foldHostText?.visibility = View.GONE
            unfoldHostText?.visibility = View.GONE
        }
    }

    /**
     * Passes the manager's goto url to the goto helper; nothing happens when that service is null.
     */
    private fun openAuctionGotoPage() {
        ServiceManager.gotoHelperService
            ?.gotoPage(
                context,
                AuctionDataManager.getAuctionGotoUrl()
            )
    }

    /**
     * The flags are shown while the seat is occupied, with an image from getHostFlagUrl and no
     * placeholder, and hidden when the seat is empty. Taps open the auction goto page in both
     * cases.
     */
    private fun bindHostFlags() {
        if (AuctionDataManager.isSeatOccupied()) {
            if (AuctionDataManager.isSellerMode()) {
                if (AuctionDataManager.canShowHostFlag()) {
                    foldHostFlag?.visibility = View.VISIBLE
                    unfoldHostFlag?.visibility = View.VISIBLE
                } else {
                    foldHostFlag?.visibility = View.GONE
                    unfoldHostFlag?.visibility = View.GONE
                }
            } else {
                foldHostFlag?.visibility = View.VISIBLE
                unfoldHostFlag?.visibility = View.VISIBLE
            }
            foldHostFlag?.visibility = View.VISIBLE
            unfoldHostFlag?.visibility = View.VISIBLE
            loadAvatar(
                AuctionDataManager.getHostFlagUrl(),
                foldHostFlag
            )
            loadAvatar(
                AuctionDataManager.getHostFlagUrl(),
                unfoldHostFlag
            )
        } else {
            foldHostFlag?.visibility = View.GONE
            unfoldHostFlag?.visibility = View.GONE
        }
        foldHostFlag?.setOnClickListener {
            openAuctionGotoPage()
        }
        unfoldHostFlag?.setOnClickListener {
            openAuctionGotoPage()
        }
    }


    /**
     * Like the other listener properties, this is a getter that builds a new listener on each
     * read. Every listener it builds calls onUpMicClick.
     */
    private val hostClickListener get() = OnClickListener {
        onUpMicClick()
    }

    /**
     * When the seat is occupied, the empty-seat image is hidden and both avatars are shown with
     * the manager's mic decorators. In seller mode they load the member's mysteryMen avatar,
     * otherwise the member's own avatar, both at MEDIUM size. When the seat is empty, the avatars
     * are hidden and the empty-seat image is shown.
     */
    private fun bindHostAvatars() {

        if (AuctionDataManager.isSeatOccupied()) {
            foldHostNobody?.visibility = View.GONE
            unfoldHostNobody?.visibility = View.GONE
            foldMicAvatar?.visibility = View.VISIBLE
            unfoldMicAvatar?.visibility = View.VISIBLE
            foldHostNobody?.setOnClickListener(hostClickListener)
            unfoldHostNobody?.setOnClickListener(hostClickListener)

            // Any exception while setting decorators or loading images is caught and printed, so
            // the click listeners below are still bound.
            try {
                foldMicAvatar?.decorators = AuctionDataManager.getMicDecorators()
                unfoldMicAvatar?.decorators = AuctionDataManager.getMicDecorators()

                if (AuctionDataManager.isSellerMode()) {
                    if (AuctionDataManager.isHostRole()) {
                        loadAvatar(
                            UrlUtil.albumImageUrl(
                                AuctionDataManager.getCurrentMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), foldMicAvatar?.getMCircleImageView()
                        )

                        loadAvatar(
                            UrlUtil.albumImageUrl(
                                AuctionDataManager.getCurrentMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), unfoldMicAvatar?.getMCircleImageView()
                        )
                    } else {
                        loadAvatar(
                            UrlUtil.albumImageUrl(
                                AuctionDataManager.getCurrentMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), foldMicAvatar?.getMCircleImageView()
                        )

                        loadAvatar(
                            UrlUtil.albumImageUrl(
                                AuctionDataManager.getCurrentMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), unfoldMicAvatar?.getMCircleImageView()
                        )
                    }
                } else {
                    loadAvatar(
                        UrlUtil.albumImageUrl(
                            AuctionDataManager.getCurrentMember()?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        ), foldMicAvatar?.getMCircleImageView()
                    )
                    loadAvatar(
                        UrlUtil.albumImageUrl(
                            AuctionDataManager.getCurrentMember()?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        ), unfoldMicAvatar?.getMCircleImageView()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            foldMicAvatar?.visibility = View.GONE
            unfoldMicAvatar?.visibility = View.GONE
            foldHostNobody?.visibility = View.VISIBLE
            unfoldHostNobody?.visibility = View.VISIBLE
        }

        // The avatar opens the current member's profile. In seller mode checkSelf is set, so only
        // the member themself can open it there.
        foldMicAvatar?.setOnClickListener {
            openUserProfile(AuctionDataManager.getCurrentMember()?.userid, AuctionDataManager.isSellerMode())
        }

        unfoldMicAvatar?.setOnClickListener {
            openUserProfile(AuctionDataManager.getCurrentMember()?.userid, AuctionDataManager.isSellerMode())
        }
    }

    /**
     * Hands the shared callback to both step views, then picks the visible step view by state. The
     * relation-update view is used only at auction start, where it is bound. Every other observed
     * state uses the setting view, which is refreshed in all of those states except idle.
     */
    private fun bindAuctionContentView() {
        settingStepView?.auctionClickEvent = auctionClickEvent
        relationUpdateStepView?.setAuctionClickEvent(auctionClickEvent)

        AuctionDataManager.observeContentState(
            onIdle = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
            },
            onCountDown = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                settingStepView?.refresh()
            },
            onApplying = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                settingStepView?.refresh()
            },
            onSettingRelations = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                settingStepView?.refresh()
            },
            onUpdateCountDown = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                var isReloadStepView = false

                settingStepView?.sellerAddImageView?.apply {
                    // In the update countdown, the setting view is refreshed only while its
                    // seller-add image is visible. Otherwise its current content is left as it is.
                    if (visibility == View.VISIBLE) {
                        isReloadStepView = true
                    }
                }

                if (isReloadStepView) {
                    settingStepView?.refresh()
                }
            },
            onAuctionStart = {
                settingStepView?.visibility = View.GONE
                relationUpdateStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.bind()
            },
            onAuctionHostInSettingRelationCountDown = {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                settingStepView?.refresh()

            },
        )

    }

    /**
     * Public entry point for a full re-bind. It is used by the load callback, by room messages and
     * by refreshMic.
     */
    fun refreshView() {
        initViews()
    }

    //麦位声波
    override fun hasMicWave(userId: String, micWave: MicWave?): Boolean {
        // Returns true whenever an auction is active, even for a user who is none of host, seller
        // or buyer; that user's wave is then dropped. It returns false only when no auction is
        // active. The host check comes first, so a host who is also a seller gets the header
        // ripple.
        if (AuctionDataManager.isAuctionActive()) {
            if (RoomMemberManager.getInstance().isOnHostMic(userId)) {
                setOwnMicWave(micWave)
            } else if (AuctionDataManager.isSeller(userId)) {
                setSellerMicWave(micWave)
            } else if (AuctionDataManager.isBuyer(userId)) {
                setBuyerMicWave(userId, micWave)
            }
            return true
        }
        return false
    }

    //互动表情
    override fun hasEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo,
    ): Boolean {
        // Unlike hasMicWave, a user who is none of host, seller or buyer returns false here. The
        // completion lambda forwards the emotion to the grid layout's mic listener, and the show
        // methods call it only for the signed-in user's own emotions.
        if (AuctionDataManager.isAuctionActive()) {
            if (RoomMemberManager.getInstance().isOnHostMic(roomMemberInfo.userid)) {
                showHostEmotion(roomMemberInfo, roomEmotionInfo) {
                    getRoomGridMemberLayout()?.mGridMicClickListener?.onEmotionReceived(
                        roomEmotionInfo
                    )
                }
            } else if (AuctionDataManager.isSeller(roomMemberInfo.userid)) {
                showSellerEmotion(roomMemberInfo, roomEmotionInfo) {
                    getRoomGridMemberLayout()?.mGridMicClickListener?.onEmotionReceived(
                        roomEmotionInfo
                    )
                }
            } else if (AuctionDataManager.isBuyer(roomMemberInfo.userid)) {
                showBuyerEmotion(roomMemberInfo, roomEmotionInfo) {
                    getRoomGridMemberLayout()?.mGridMicClickListener?.onEmotionReceived(
                        roomEmotionInfo
                    )
                }
            } else {
                return false
            }
            return true
        }
        return false
    }

    override fun executeEventAction(key: String?, extra: Any?) {
        // Only the relation-graph icon key does anything: it refreshes the buyer views. Other
        // keys, and extra, are ignored.
        when (key) {
            "refreshOnMicRelationGraphTagIcon" -> {
                refreshBuyerViews()
            }
        }
    }

    //房间消息
    override fun showMessage(message: RoomMessage?) {
        if (message == null) return
        // Mic and auction change messages rebuild the whole panel. Start and both finish messages
        // close the relation dialog. The upgrade message and unknown types do nothing here.
        when (message.eventType) {
            "micOnline",
            "micOffline",
            "auctionV2Change",
            "auctionLeaveMic",
            -> {
                refreshView()
            }

            "auctionV2UpMic" -> {
                refreshView()
                // After the refresh, setLoading forwards onRefresh to the grid layout listener;
                // its boolean argument is not used.
                if (AuctionDataManager.canShowHostFlag()) {
                    auctionClickEvent.setLoading(true)
                }
            }

            "auctionV2Start" -> {
                dismissRelationDialog()
            }

            "auctionV2UpgradeRelation" -> {
            }

            "auctionV2HitLimitedRelation" -> {
                // The relation dialog is used only when the apply list is disabled, and only for
                // viewers who can see the host flag or have relation hits enabled.
                if (!AuctionDataManager.isApplyListEnabled() && (AuctionDataManager.canShowHostFlag() || AuctionDataManager.isRelationHitEnabled())) {
                    showRelationDialog(message)
                }

            }

            "auctionV2SuccessFinish" -> {
                dismissRelationDialog()
            }

            "auctionV2FailFinish" -> {
                dismissRelationDialog()
            }

        }
    }

    /**
     * A popup message refreshes an open dialog with the hit widget id, or else shows a new one. A
     * hit message only refreshes a dialog that is already open and never opens one. A message with
     * neither flag does nothing. The fragment manager is null when the context is not a
     * FragmentActivity, and it is passed to show as is.
     */
    private fun showRelationDialog(message: RoomMessage) {
        val activity = context.findActivity()
        val fm = (activity as? FragmentActivity)?.supportFragmentManager
        if (message.popup) {
            val dialog = fm?.findFragmentByTag("ChooseRelationBackgroundDialog")
            if (dialog is ChooseRelationBackgroundDialog) {
                dialog.refresh(message.hitWidgetId)
                return
            }
            ChooseRelationBackgroundDialog.show(fm)
            return
        }
        if (message.hit) {
            val dialog = fm?.findFragmentByTag("ChooseRelationBackgroundDialog")
            if (dialog is ChooseRelationBackgroundDialog) {
                dialog.refresh(message.hitWidgetId)
            }
        }
    }

    /**
     * Only an AppCompatActivity host has its dialog dismissed; other contexts are ignored.
     */
    private fun dismissRelationDialog() {
        val activity = context?.findActivity()
        if (activity is AppCompatActivity) {
            val fm = activity.supportFragmentManager
            ChooseRelationBackgroundDialog.dismiss(fm)
        }
    }

    /**
     * Finds the anchor view for a user. The first-mic member maps to the visible header ripple. A
     * seller maps to the seller ripple of the visible step view. A buyer maps to the ripple inside
     * the buyer item whose String tag equals the id, or to the relation-update view's single buyer
     * ripple when its tag matches. Anything else gives null. A null id is passed to isSeller
     * unchanged but becomes an empty string for isBuyer.
     */
    override fun findView(s: String?): View? {
        return if (s == RoomMemberManager.getInstance().firstMicMember?.userid) {
            if (foldLayout?.visibility == View.VISIBLE) {
                foldRipple
            } else if (unfoldLayout?.visibility == View.VISIBLE) {
                unfoldRipple
            } else {
                null
            }
        } else if (AuctionDataManager.isSeller(s)) {
            if (settingStepView?.visibility == View.VISIBLE) {
                settingStepView?.sellerRippleView
            } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                relationUpdateStepView?.getSellerRippleCircleFrameLayout()
            } else {
                null
            }
        } else if (AuctionDataManager.isBuyer(s ?: "")) {
            if (settingStepView?.visibility == View.VISIBLE) {
                var buyerRipple: View? = null
                settingStepView?.buyerRecyclerView?.let {
                    // Only children currently laid out are scanned, so a buyer whose item is
                    // scrolled out of the RecyclerView has no view and yields null.
                    for (i in 0 until it.childCount) {
                        val child = it.getChildAt(i)
                        if (child.tag as? String == s) {
                            buyerRipple = child.findViewById(R.id.pv_auction_buyer_ripple)
                            break
                        }
                    }
                }
                buyerRipple
            } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                if (relationUpdateStepView?.getBuyerRippleCircleFrameLayout()?.tag as? String == s) {
                    relationUpdateStepView?.getBuyerRippleCircleFrameLayout()
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Uses the same lookup as findView, but targets VIP mic icons, and the first-mic member never
     * gets one. The icon is shown and loaded only when the VIP info is active and has a non-empty
     * icon url. It is hidden otherwise, including when vipInfo is null.
     */
    override fun showVipInfo(s: String?, vipInfo: RoomVipInfo?) {
        val view =
            if (s == RoomMemberManager.getInstance().firstMicMember?.userid) {
                null
            } else if (AuctionDataManager.isSeller(s)) {
                if (settingStepView?.visibility == View.VISIBLE) {
                    settingStepView?.sellerVipMicIconIv
                } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                    relationUpdateStepView?.getSellerVipMicIconIv()
                } else {
                    null
                }
            } else if (AuctionDataManager.isBuyer(s ?: "")) {
                if (settingStepView?.visibility == View.VISIBLE) {
                    var vip: ImageView? = null
                    settingStepView?.buyerRecyclerView?.let {
                        for (i in 0 until it.childCount) {
                            val child = it.getChildAt(i)
                            if (child.tag as? String == s) {
                                val icon = child.findViewById<View>(R.id.iv_vip_mic_icon)
                                // Checked with is, so a view under that id that is not an
                                // ImageView is skipped instead of causing a cast failure.
                                if (icon is ImageView) vip = icon
                                break
                            }
                        }
                    }
                    vip
                } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                    if (relationUpdateStepView?.getBuyerRippleCircleFrameLayout()?.tag as? String == s) {
                        relationUpdateStepView?.getBuyerVipMicIconIv()
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }

        view?.apply {
            if (vipInfo?.activate == true && !vipInfo.micIconBg.isNullOrEmpty()) {
                this.visibility = View.VISIBLE
                GlideManagers.with(this).load(vipInfo.micIconBg).into(this)
            } else {
                this.visibility = View.GONE
            }
        }


    }

    //清除麦位状态
    override fun clearMicState() {}

    /**
     * Mic refreshes rebuild the entire panel rather than just the seat views.
     */
    override fun refreshMic() {
        refreshView()
    }

    override fun refreshOnMicMemberView(heat: Int) {
    }

    override fun hideMicView() {

    }

    /**
     * ==============处理麦克风音浪和互动表情 start==========
     */

    /**
     * 主持麦位音浪
     */
    private fun setOwnMicWave(micWave: MicWave?) {
        // Both ripples get the wave, so it stays in step across a fold toggle.
        foldRipple?.setMicWave(micWave)
        unfoldRipple?.setMicWave(micWave)
    }

    /**
     * 卖家麦位音浪
     */
    fun setSellerMicWave(micWave: MicWave?) {
        // The wave goes to the seller ripple of whichever step view is visible; when neither is
        // visible, it is dropped.
        if (settingStepView?.visibility == View.VISIBLE) {
            settingStepView?.sellerRippleView?.setMicWave(micWave)
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            relationUpdateStepView?.getSellerRippleCircleFrameLayout()?.setMicWave(micWave)
        }
    }

    /**
     * 买家麦位音浪
     */
    private fun setBuyerMicWave(userId: String, micWave: MicWave?) {
        // In the setting view, the search stops at the first item whose tag matches. That item
        // gets the wave only if its root view is itself a RippleCircleFrameLayout. In the
        // relation-update view, only the single buyer ripple with a matching tag is updated.
        if (settingStepView?.visibility == View.VISIBLE) {
            settingStepView?.buyerRecyclerView?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child.tag as? String == userId) {
                        if (child is RippleCircleFrameLayout) {
                            child.setMicWave(micWave)
                        }
                        break
                    }
                }
            }
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            if (relationUpdateStepView?.getBuyerRippleCircleFrameLayout()?.tag as? String == userId) {
                relationUpdateStepView?.getBuyerRippleCircleFrameLayout()?.setMicWave(micWave)
            }
        }
    }

    /**
     * 主持麦位播放互动表情
     */
    private fun showHostEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo,
        complete: () -> Unit,
    ) {
        // 1.显示表情
        val dynamicEmotion = if (unfoldLayout?.visibility == View.VISIBLE) {
            // The visible header shows the emotion. Its layout is inflated from the stub the first
            // time and reused after that; with neither header visible, nothing is shown.
            if (unfoldDynamicEmotion == null) {
                unfoldDynamicEmotion =
                    unfoldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)?.inflate() as DynamicEmotionLayout
            } else {
                unfoldDynamicEmotion?.visibility = View.VISIBLE
            }
            unfoldDynamicEmotion
        } else if (foldLayout?.visibility == View.VISIBLE) {
            if (foldDynamicEmotion == null) {
                // The fold header's stub has the same id as the unfold one but is looked up inside
                // foldLayout.
                foldDynamicEmotion =
                    foldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)?.inflate() as DynamicEmotionLayout
            } else {
                foldDynamicEmotion?.visibility = View.VISIBLE
            }
            foldDynamicEmotion
        } else {
            null
        }
        dynamicEmotion?.showEmotion(roomMemberInfo, roomEmotionInfo)

        // 2.自己发送的表情时回调
        val userId = ServiceManager.accountRouterService?.getUserId()
        // Completion runs only for the signed-in user's own emotion, even if no layout was found
        // to show it.
        if (userId == roomMemberInfo.userid) {
            complete()
        }
    }

    /**
     * 卖家麦位播放互动表情
     */
    private fun showSellerEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo,
        complete: () -> Unit,
    ) {
        // 1.显示表情
        val dynamicEmotion = if (settingStepView?.visibility == View.VISIBLE) {
            // Each step view has its own seller stub and kept layout, so switching steps inflates
            // the other one on first use.
            if (sellerDynamicEmotion == null) {
                sellerDynamicEmotion =
                    settingStepView?.findViewById<ViewStub>(R.id.seller_dynamic_emotion_view_stub)?.inflate() as DynamicEmotionLayout
            } else {
                sellerDynamicEmotion?.visibility = View.VISIBLE
            }
            sellerDynamicEmotion
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            if (sellerLeftDynamicEmotion == null) {
                sellerLeftDynamicEmotion =
                    relationUpdateStepView?.findViewById<ViewStub>(R.id.seller_left_dynamic_emotion_view_stub)?.inflate() as DynamicEmotionLayout
            } else {
                sellerLeftDynamicEmotion?.visibility = View.VISIBLE
            }
            sellerLeftDynamicEmotion
        } else {
            null
        }
        dynamicEmotion?.showEmotion(roomMemberInfo, roomEmotionInfo)

        // 2.自己发送的表情时回调
        val userId = ServiceManager.accountRouterService?.getUserId()
        if (userId == roomMemberInfo.userid) {
            complete()
        }
    }

    /**
     * 买家麦位播放互动表情
     */
    private fun showBuyerEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo,
        complete: () -> Unit,
    ) {
        // 1.显示表情
        var dynamicEmotion: DynamicEmotionLayout? = null
        if (settingStepView?.visibility == View.VISIBLE) {
            settingStepView?.buyerRecyclerView?.let { rv ->
                for (i in 0 until rv.childCount) {
                    val child = rv.getChildAt(i)
                    if (child.tag as? String == roomMemberInfo.userid) {
                        // An already inflated layout is looked up first, because a ViewStub can be
                        // inflated only once and leaves the view tree afterwards.
                        dynamicEmotion =
                            child.findViewById<DynamicEmotionLayout?>(R.id.dynamic_emotion_image_view)
                                ?: child.findViewById<ViewStub>(R.id.buyer_list_dynamic_emotion_view_stub).inflate() as? DynamicEmotionLayout
                        break
                    }
                }
            }
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            // The relation-update view shows a single buyer, so the emotion is shown there only
            // when that buyer's ripple tag matches the sender.
            if (relationUpdateStepView?.getBuyerRippleCircleFrameLayout()?.tag as? String == roomMemberInfo.userid) {
                dynamicEmotion =
                    relationUpdateStepView?.getBuyerRippleCircleFrameLayout()
                        ?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                        ?: relationUpdateStepView?.findViewById<ViewStub>(R.id.buyer_right_dynamic_emotion_view_stub)
                            ?.inflate() as? DynamicEmotionLayout
            }
        }
        dynamicEmotion?.showEmotion(roomMemberInfo, roomEmotionInfo)

        // 2.自己发送的表情时回调
        val userId = ServiceManager.accountRouterService?.getUserId()
        if (userId == roomMemberInfo.userid) {
            complete()
        }
    }
    /**==============处理麦克风音浪和互动表情 end==========*/

    fun refreshBuyerViews() {
        // On the setting step, all buyer items and their relation level are rebound. On the
        // relation-update step, its head icons are refreshed. With neither visible, nothing
        // changes.
        if (settingStepView?.visibility == View.VISIBLE) {
            settingStepView?.buyerRecyclerView?.adapter?.notifyDataSetChanged()
            settingStepView?.updateRelationLevel()
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            relationUpdateStepView?.refreshHeadIcons()
        }
    }

    override fun setVisibility(visibility: Int) {
        // Closes the relation dialog only on a change from visible to hidden or gone, so repeated
        // hide calls do not dismiss it again.
        if (visibility != View.VISIBLE && getVisibility() == View.VISIBLE) {
            dismissRelationDialog()
        }
        super.setVisibility(visibility)
    }


    /**
     * Forwards the AuctionView calls to the grid layout's mic click listener (dropped while the layout or the
     * listener is null), except the apply-list tap, which opens the apply list.
     */
    class AuctionMicClickCallback(
                                  private val panel:AuctionPanelViewV2) : AuctionView {

        override fun showLoading() {
            // Forwards to onStart of the grid layout's mic click listener.
            panel.roomGridMemberLayout?.mGridMicClickListener?.onStart()
        }

        /** The apply-list icon's tap: the seller apply list, as the backyard panel's icon opens its own. */
        override fun showEmpty() {
            AuctionV2ApplyListDialog.show((panel.context.findActivity() as? FragmentActivity)?.supportFragmentManager)
        }

        override fun setLoading(b: Boolean?) {
            // Ignores b and forwards onRefresh, just as onRefresh below does.
            panel.roomGridMemberLayout?.mGridMicClickListener?.onRefresh()
        }

        override fun onMemberSelected(
            integer: Int?,
            info: RoomMemberInfo?
        ) {
            panel.roomGridMemberLayout?.mGridMicClickListener?.onMemberChanged(integer, info)
        }

        override fun onRefresh() {
            panel.roomGridMemberLayout?.mGridMicClickListener?.onRefresh()
        }

        override fun showError(userId: String) {
            // Posts a UserEvent for the id on the event bus.
            EventBusUtil.postEvent(UserEvent(userId))
        }

        override fun dismissView() {
            // Asks the room to show a confirm dialog whose confirm sends roomMicHosterUp. If
            // showing the dialog throws, the same command is sent directly, without confirmation.
            try {
                RoomStateManager.getInstance().showConfirmDialog(
                    panel.context,
                    AuctionConfirmDialogListener()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                RoomModuleManager.handleCommand(RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue, "roomMicHosterUp", null)
            }
        }

        override fun getAuctionTip(id: Int, category_id: String?): String {
            // Ignores both arguments and returns the relation icon for the current member's user
            // id, using the fixed first argument 4, or an empty string when there is none.
            return RelationGraphManager.getRelationIcon(4, AuctionDataManager.getCurrentMember()?.userid) ?: ""
        }

        /**
         * Confirming sends the common-template roomMicHosterUp command with no extra data.
         */
        class AuctionConfirmDialogListener : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                RoomModuleManager.handleCommand(RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue, "roomMicHosterUp", null)
            }
        }

    }

    /**
     * Runs the base presenter's handling first, then stores a non-null state in
     * AuctionDataManager; a null model or a null state is ignored. The panel ties its registration
     * to attach and detach.
     */
    class AuctionUpdateSubscriber :
        AuctionBasePresenter() {
        override fun onEventMainThread(b: AuctionViewModel?) {
            super.onEventMainThread(b)
            if (b?.getState() == null) return
            AuctionDataManager.updateState(b.getState());
        }
    }
}
