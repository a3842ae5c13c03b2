/*
 * Builds the backyard auction panel for a room. It draws the same header twice, once in a folded
 * and once in an unfolded layout, plus two step views, and takes all of its state from
 * BackyardAuctionManager. Every update goes through refresh, which reruns initAllViews, so
 * visibility, colors, images and listeners are recomputed from the manager each time rather than
 * patched piece by piece. Room messages, mic refreshes and the first notify callback all end in
 * refresh. Emotions, ripple lookups and VIP icons are routed to the host, seller or buyer view
 * inside whichever step view is visible, and fold state lives in the manager's upgrade flag, so it
 * survives a rebuild.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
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
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.app.common.event.StopEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_backyard.dialog.BackyardChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room_template_backyard.listener.BackyardCallback
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV3
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.HashMap

/**
 * Room-mode panel whose header fields come in fold/unfold pairs. Almost every update method writes
 * both members of a pair, so switching layouts shows content that is already current. Views exist
 * only after findViews has added the inflated layout, and every access is a safe call, so updates
 * made before that point do nothing.
 */
class AuctionPanelViewV3 constructor(context: Context, attrs: AttributeSet?) :
    BaseConstraintRoomModePanelView(context, attrs) {

    /**
     * Outer containers of the two layouts. setFoldState makes one of them VISIBLE and the other
     * GONE, and findView and showUnfoldEmotion choose their target by checking which one is
     * visible.
     */
    private var foldLayout: View? = null
    private var unfoldLayout: View? = null
    private var foldBgImageView: AppCompatImageView? = null


    /**
     * Header children of the folded layout, looked up inside foldHeader; the unfold-prefixed
     * fields below hold the same ids looked up inside unfoldHeader.
     */
    private var foldHeader: View? = null
    private var foldWeekStarLogo: AppCompatImageView? = null
    private var foldNormalLogoText: AppCompatTextView? = null
    private var foldExpansionIcon: AppCompatImageView? = null
    private var foldCloseIcon: AppCompatImageView? = null
    private var foldApplyListIcon: AppCompatImageView? = null
    private var foldNoticeRuleIcon: AppCompatImageView? = null
    private var foldAddTimeIcon: AppCompatImageView? = null
    private var foldMicAvatar: PortraitView? = null
    private var foldRippleLayout: RippleCircleFrameLayout? = null
    private var foldVolumeLayout: VolumeChangeMicAnimationFrameLayout ?= null
    private var foldHostFlagIcon: AppCompatImageView? = null
    private var foldHostNobodyIcon: AppCompatImageView? = null
    private var foldHostTextFlag: AppCompatTextView? = null
    private var foldStepSettingText: AppCompatTextView? = null
    private var foldStepRunningText: AppCompatTextView? = null
    private var foldStepUpdateText: AppCompatTextView? = null
    /**
     * Shows the current top-1 message; updateTop1Message hides it when the manager returns null or
     * empty text.
     */
    private var sellMsgText: AppCompatTextView? = null

    private var unfoldBgImageView: AppCompatImageView? = null
    private var unfoldHeader: View? = null
    private var unfoldWeekStarLogo: AppCompatImageView? = null
    private var unfoldNormalLogoText: AppCompatTextView? = null
    private var unfoldExpansionIcon: AppCompatImageView? = null
    private var unfoldCloseIcon: AppCompatImageView? = null
    private var unfoldApplyListIcon: AppCompatImageView? = null
    private var unfoldNoticeRuleIcon: AppCompatImageView? = null
    private var unfoldAddTimeIcon: AppCompatImageView? = null
    private var unfoldMicAvatar: PortraitView? = null
    private var unfoldRippleLayout: RippleCircleFrameLayout? = null
    private var unfoldVolumeLayout: VolumeChangeMicAnimationFrameLayout ?= null
    private var unfoldHostFlagIcon: AppCompatImageView? = null
    private var unfoldHostNobodyIcon: AppCompatImageView? = null
    private var unfoldHostTextFlag: AppCompatTextView? = null
    private var unfoldStepSettingText: AppCompatTextView? = null
    private var unfoldStepRunningText: AppCompatTextView? = null
    private var unfoldStepUpdateText: AppCompatTextView? = null

    /**
     * Each dispatch branch in updateHostAvatar makes one of these visible and the other GONE, and
     * that visibility decides where seller and buyer lookups for ripples, VIP icons and emotions
     * are directed.
     */
    private var settingStepView: AuctionV3SettingStepView? = null
    private var relationUpdateStepView: AuctionV3RelationUpdateStepView? = null

    /**
     * Emotion layouts are inflated from ViewStubs on first use and cached here, so null means that
     * stub has not been inflated yet. Buyer emotion layouts are not cached here because each buyer
     * row has its own stub.
     */
    private var foldEmotionLayout: DynamicEmotionLayout? = null
    private var unfoldEmotionLayout: DynamicEmotionLayout? = null
    private var sellerEmotionLayout: DynamicEmotionLayout? = null
    private var sellerLeftEmotionLayout: DynamicEmotionLayout? = null

    /**
     * Height-to-width factor for the unfolded layout; findViews multiplies the computed width by
     * it.
     */
    private val heightRatio = 0.90140843f

    /**
     * Created on first access and handed to both step views in updateHostAvatar, so the panel and
     * the step views report clicks to a single listener instance.
     */
    private val auctionClickEvent: BackyardCallback by lazy { AuctionClickEventListener(this) }

    /**
     * Rapid repeated taps are filtered by DoubleClickInterceptor before the rules page opens.
     */
    private val ruleClickListener = OnClickListener {
        if(!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener
        showRuleDescription()
    }

    private val applyListClickListener = OnClickListener {
        showApplyList()
    }

    /**
     * Passing false makes setFoldState flip the stored flag, so the same listener on both
     * expansion icons toggles between the two layouts.
     */
    private val foldClickListener = OnClickListener {
        setFoldState(false)
    }

    private val upMicClickListener = OnClickListener {
        tryUpMic()
    }

    /**
     * Extra time is offered only when the current auction allows delays. Remaining uses are
     * maxDelayCount minus delayCount, with a null count taken as 0. With maxDelayCount 3 and
     * delayCount 1, the dialog says two more additions remain. When the counts are equal, the
     * limit-reached toast ("加时已达上限") shows instead. The dialog appears only if the context
     * resolves to an AppCompatActivity.
     */
    private val addTimeClickListener = OnClickListener {
        var entity = BackyardAuctionManager.getCurrentAuction()
        if(entity?.allowDelay != true){
            return@OnClickListener
        }
        if(entity.maxDelayCount > (entity?.delayCount ?:0)){
            var remainCount = entity.maxDelayCount - (entity?.delayCount ?:0)
            // Message reads "after confirming, time is extended by N minutes, M more extensions
            // remain"; a missing per-extension value is shown as 0.
            var toastMsg = "确定后，加时${entity?.addDelayMinutesPer ?: 0}分钟，还可加时${remainCount}次"
            var activity = context.findActivity()
            (activity as? AppCompatActivity)?.supportFragmentManager?.let {
                CommonConfirmDialog.factory.show(
                    it,
                    "AuctionV3AddTimeTipDialogTag",
                    "是否加时",
                    toastMsg,
                    null,
                    object : CommonConfirmDialog.ClickListener{
                        override fun onClick(view: View) {
                            BackyardApi.closeRoom(RoomStateManager.getInstance().roomId, BackyardAuctionManager.getAuctionId())
                        }
                    },
                    "取消",
                    "加时"
                )
            }
        }else{
            ToastUtil.show("加时已达上限")
        }
    }

    /**
     * findViews must run before initAllViews, since every update method reaches views through the
     * fields it fills. The notify callback calls refresh, which repeats initAllViews against
     * whatever state the manager holds when the callback runs.
     */
    init {
        requestAuctionState()
        findViews(context)
        initAllViews()
    }

    /**
     * Recomputes the whole panel from manager state and is also the body of refresh, so every step
     * here runs again on each rebuild. Listeners are replaced rather than stacked, and images are
     * reloaded each time.
     */
    private fun initAllViews() {

        //避免触摸穿透
        setOnClickListener { }
        // Passing true leaves the stored flag untouched, so a rebuild re-applies the current fold
        // choice instead of toggling it.
        setFoldState(true)
        bindRuleClickListeners()
        bindApplyClickListeners()
        bindFoldClickListeners()
        bindUpMicClickListeners()
        updateIconVisibility()
        updateTop1Message()
        updateTextColors()
        loadBackgrounds()
        updateUnfoldText()
        bindStepViews()
        updateSellerSection()
        updateRippleState()
        updateHostAvatar()
    }

    // 主持人麦上波纹
    private fun updateRippleState() {
        // With a host, both ripples get a base radius of 45 and the host's uid and micwave.
        // Without one, the ripple and volume layouts on both sides are reset.
        if (BackyardAuctionManager.hasHoster()) {
            foldRippleLayout?.visibility = View.VISIBLE
            unfoldRippleLayout?.visibility = View.VISIBLE
            foldRippleLayout?.setBaseRadius(45f)
            unfoldRippleLayout?.setBaseRadius(45f)

            foldRippleLayout?.setUid(BackyardAuctionManager.getHosterInfo()?.uid)
            unfoldRippleLayout?.setUid(BackyardAuctionManager.getHosterInfo()?.uid)
            foldRippleLayout?.setMicWave(BackyardAuctionManager.getHosterInfo()?.micwave)
            unfoldRippleLayout?.setMicWave(BackyardAuctionManager.getHosterInfo()?.micwave)
        } else {
            foldRippleLayout?.reset()
            unfoldRippleLayout?.reset()
            foldVolumeLayout?.reset()
            unfoldVolumeLayout?.reset()
        }
    }

    /**
     * Returns early on a null context, leaving every view field null; later updates then do
     * nothing through their safe calls.
     */
    private fun findViews(context: Context?) {
        if (context == null) return
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root gets no layout params from XML. The next step
        // gives it MATCH_PARENT in both directions before it is added.
        val inflate = layoutInflater.inflate(
            R.layout.inflate_aution_panel_v3, null,
            false
        )
        inflate?.apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        }
        addView(inflate)

        //view根据id查找，需要放到新加的view之后, 否则获取不到
        foldLayout = findViewById(R.id.cl_fold_layout)
        unfoldLayout = findViewById(R.id.cl_unfold_layout_v3)

        //fold view
        foldBgImageView = findViewById(R.id.view_bg_fold_v3)
        // Both layouts contain a header with the same id cl_fold_header_v3, so headers and their
        // children are searched inside foldLayout or unfoldLayout. A search from the panel root
        // would only return the first copy.
        foldHeader = foldLayout?.findViewById(R.id.cl_fold_header_v3)
        foldWeekStarLogo = foldHeader?.findViewById(R.id.iv_week_star_logo)
        foldNormalLogoText = foldHeader?.findViewById(R.id.tv_normal_logo)
        foldExpansionIcon = foldHeader?.findViewById(R.id.iv_auction_expansion)
        foldCloseIcon = foldHeader?.findViewById(R.id.iv_auction_close)
        foldApplyListIcon = foldHeader?.findViewById(R.id.iv_auction_apply_list)
        foldNoticeRuleIcon = foldHeader?.findViewById(R.id.iv_auction_notice_rule)
        foldAddTimeIcon = foldHeader?.findViewById(R.id.iv_auction_add_time)
        foldRippleLayout = foldHeader?.findViewById(R.id.rcf_ripple)
        foldVolumeLayout = foldHeader?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        // The avatar sits inside the ripple layout, so it is looked up there rather than in the
        // header.
        foldMicAvatar = foldRippleLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        foldHostFlagIcon = foldHeader?.findViewById(R.id.iv_unfold_host_flag)
        foldHostNobodyIcon = foldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        foldHostTextFlag = foldHeader?.findViewById(R.id.iv_unfold_host_text_flag)
        foldStepSettingText = foldHeader?.findViewById(R.id.tv_auction_step_setting)
        foldStepRunningText = foldHeader?.findViewById(R.id.tv_auction_step_running)
        foldStepUpdateText = foldHeader?.findViewById(R.id.tv_auction_step_update)

        //unfold view
        unfoldBgImageView = findViewById(R.id.view_bg_unfold_v3)
        unfoldHeader = unfoldLayout?.findViewById(R.id.cl_fold_header_v3)
        unfoldWeekStarLogo = unfoldHeader?.findViewById(R.id.iv_week_star_logo)
        unfoldNormalLogoText = unfoldHeader?.findViewById(R.id.tv_normal_logo)
        unfoldExpansionIcon = unfoldHeader?.findViewById(R.id.iv_auction_expansion)
        unfoldCloseIcon = unfoldHeader?.findViewById(R.id.iv_auction_close)
        unfoldApplyListIcon = unfoldHeader?.findViewById(R.id.iv_auction_apply_list)
        unfoldNoticeRuleIcon = unfoldHeader?.findViewById(R.id.iv_auction_notice_rule)
        unfoldAddTimeIcon = unfoldHeader?.findViewById(R.id.iv_auction_add_time)
        unfoldRippleLayout = unfoldHeader?.findViewById(R.id.rcf_ripple)
        unfoldVolumeLayout = unfoldHeader?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        unfoldMicAvatar = unfoldRippleLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldHostFlagIcon = unfoldHeader?.findViewById(R.id.iv_unfold_host_flag)
        unfoldHostNobodyIcon =
            unfoldHeader?.findViewById(R.id.pv_unfold_host_nobody)
        unfoldHostTextFlag = unfoldHeader?.findViewById(R.id.iv_unfold_host_text_flag)
        unfoldStepSettingText = unfoldHeader?.findViewById(R.id.tv_auction_step_setting)
        unfoldStepRunningText = unfoldHeader?.findViewById(R.id.tv_auction_step_running)
        unfoldStepUpdateText = unfoldHeader?.findViewById(R.id.tv_auction_step_update)

        //inner view
        settingStepView = findViewById(R.id.step_setting)
        relationUpdateStepView = findViewById(R.id.step_update)

        sellMsgText = findViewById(R.id.tv_sell_msg)

        // The unfolded size follows screen width. Width is the screen width minus 20dp in pixels,
        // and height is that width times heightRatio. For example, on a 1080px-wide screen where
        // 20dp converts to 60px, width is 1020 and height is 1020 × 0.90140843 ≈ 919.44, truncated
        // to 919.
        unfoldLayout?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = (DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(20f, context)).toInt()
            layoutParams.height = ((DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(20f, context)) * heightRatio).toInt()
            it.layoutParams = layoutParams
        }

    }

    /**
     * Calls notifyRoomWithCallback for the current room. When the callback runs, the panel first
     * rebuilds and then auctionClickEvent receives onBackyardRefresh, in that order.
     */
    private fun requestAuctionState() {
        BackyardApi.notifyRoomWithCallback(RoomStateManager.getInstance().roomId, null) {
            refresh()
            auctionClickEvent.onBackyardRefresh()
        }
    }

    // 刷新当前显示的步骤视图
    override fun showMicView() {
        if (settingStepView?.visibility == View.VISIBLE) {
            settingStepView?.refresh()
        } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
            relationUpdateStepView?.refresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Opens the rules in the half-screen Flutter route. The "url" key carries the page action
     * name. The actual rule address travels inside the serializable url_param map, together with
     * isFullScreen false and colorValue 0xFFFFFF. An empty or null rule URL returns before
     * anything is built.
     */
    private fun showRuleDescription() {
        val url = BackyardAuctionManager.getRuleUrl()
        if (TextUtils.isEmpty(url)) return
        val bundle = Bundle()
        val intentAction = "common_no_has_title_rule_description"
        bundle.putString("url", intentAction)
        val param = HashMap<String, Any?>()
        param["url"] = url ?: ""
        param["isFullScreen"] = false
        param["colorValue"] = 0xFFFFFF
        bundle.putSerializable("url_param", param)
        bundle.putString(
            "common_no_has_title_rule_description",
            "transparent"
        )
        ARouter.getInstance().build("/app/flutter_half_screen")
            .with(bundle)
            .navigation()
    }

    //游戏中尝试上麦
    private fun tryUpMic() {
        // When the room mic is neither locked nor muted, the toast "非主持人不能上主持位" (non-hosts cannot
        // take the host seat) shows. If the mic is locked or muted, the panel is dismissed through
        // the callback instead.
        if (BackyardAuctionManager.isRoomMicLocked().not() && BackyardAuctionManager.isRoomMuted().not()) {
            ToastUtil.show("非主持人不能上主持位")
        } else {
            auctionClickEvent.onBackyardDismiss()
        }
    }

    //确认结束本场游戏
    private fun showCloseGameDialog() {
        // Closing is refused with a toast while the auction is AUCTION_UN_START. Otherwise a
        // confirm dialog warns that the round ends and, if nobody is on mic, the lot goes unsold;
        // the confirm action belongs to AuctionConfirmClickListener. The dialog needs an
        // AppCompatActivity behind the context.
        val auctionState = BackyardAuctionManager.getAuctionState()
        if (auctionState == AuctionStateV3.AUCTION_UN_START) {
            ToastUtil.show("操作失败，游戏尚未开始")
        } else {
            val foregroundActivity = context.findActivity()
            (foregroundActivity as? AppCompatActivity)?.supportFragmentManager?.let {
                CommonConfirmDialog.showAndGetTag(
                    it,
                    "CloseBackyardGameDialog",
                    "温馨提示",
                    "确认后本场结束，如麦上无人则直接流拍",
                    null,
                    AuctionConfirmClickListener()
                )
            }
        }
    }


    /* 展开收起设置 */
    private fun setFoldState(isFold: Boolean?) {
        // Only an explicit false flips the stored flag; true and null keep it. Example: the flag
        // is false and the expansion icon is tapped, so setFoldState(false) stores true and the
        // unfolded layout shows. On the next refresh, setFoldState(true) keeps the flag at true.
        if(false == isFold){
            BackyardAuctionManager.setUpgradeEnabled(BackyardAuctionManager.isUpgradeEnabled().not())
        }

        // The manager's upgrade flag is the single source of fold state: true shows the unfolded
        // layout, false shows the folded one.
        if(BackyardAuctionManager.isUpgradeEnabled()){
            foldLayout?.visibility = View.GONE
            unfoldLayout?.visibility = View.VISIBLE
        }else{
            foldLayout?.visibility = View.VISIBLE
            unfoldLayout?.visibility = View.GONE
        }
    }


    // 展示申请列表
    private fun showApplyList() {
        auctionClickEvent.onApplyListClick()
    }

    //公告说明按钮点击事件
    private fun bindRuleClickListeners() {
        unfoldNoticeRuleIcon?.setOnClickListener(ruleClickListener)
        foldNoticeRuleIcon?.setOnClickListener(ruleClickListener)
    }

    //申请列表
    private fun bindApplyClickListeners() {
        unfoldApplyListIcon?.setOnClickListener(applyListClickListener)
        foldApplyListIcon?.setOnClickListener(applyListClickListener)
    }

    // 展开/收起面板
    private fun bindFoldClickListeners() {
        unfoldExpansionIcon?.setOnClickListener(foldClickListener)
        foldExpansionIcon?.setOnClickListener(foldClickListener)
    }

    // 关闭游戏按钮
    private fun bindUpMicClickListeners() {
        unfoldCloseIcon?.setOnClickListener {
            showCloseGameDialog()
        }
        foldCloseIcon?.setOnClickListener {
            showCloseGameDialog()
        }
    }

    //更新按钮控件状态
    private fun updateIconVisibility() {
        // Apply-list icons appear only for the host. Close icons also require that a seller
        // exists, so a host with an empty seller seat cannot end the game from here.
        if (BackyardAuctionManager.isSelfHoster()) {
            unfoldApplyListIcon?.visibility = View.VISIBLE
            foldApplyListIcon?.visibility = View.VISIBLE
            if(null != BackyardAuctionManager.getSellerInfo()){
                foldCloseIcon?.visibility = View.VISIBLE
                unfoldCloseIcon?.visibility = View.VISIBLE
            }else{
                foldCloseIcon?.visibility = View.GONE
                unfoldCloseIcon?.visibility = View.GONE
            }
        } else {
            unfoldApplyListIcon?.visibility = View.GONE
            foldApplyListIcon?.visibility = View.GONE
            foldCloseIcon?.visibility = View.GONE
            unfoldCloseIcon?.visibility = View.GONE
        }

        // These icons are fixed per layout rather than per state, since each layout's visibility
        // already encodes the fold state.
        unfoldExpansionIcon?.setImageResource(R.drawable.icon_auction_fold_v3)
        foldExpansionIcon?.setImageResource(R.drawable.icon_auction_unfold_v3)

    }

    //设置字体颜色在不同状态下
    private fun updateTextColors() {
        // All six step labels are first dimmed to white with 0x4D alpha. dispatchByState then
        // re-brightens a leading run of them: only the setting step, setting and running, or all
        // three. The brightened labels are the stages reached so far.
        foldStepSettingText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }
        unfoldStepSettingText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }
        unfoldStepRunningText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }
        foldStepRunningText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }
        unfoldStepUpdateText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }
        foldStepUpdateText?.let {
            it.setTextColor(Color.parseColor("#4DFFFFFF"))
        }

        BackyardAuctionManager.dispatchByState(
            auctionInSetting = {
                foldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                unfoldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
            },
            auctionInStart = {
                foldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                unfoldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }


                unfoldStepRunningText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                foldStepRunningText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }

            },
            auctionInUpdate = {
                foldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                unfoldStepSettingText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }


                unfoldStepRunningText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                foldStepRunningText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }

                unfoldStepUpdateText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
                foldStepUpdateText?.let {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        )
    }

    // 设置背景图像
    private fun loadBackgrounds() {
        // The folded and unfolded backgrounds use separate manager URLs and separate local
        // drawables. loadImage uses each drawable as both placeholder and error image.
        foldBgImageView?.let {
            loadImage(
                BackyardAuctionManager.getMiniBackgroundUrl(),
                it,
                R.drawable.bg_auction_v3_fold_normal
            )
        }
        unfoldBgImageView?.let {
            loadImage(
                BackyardAuctionManager.getBackgroundUrl(),
                it,
                R.drawable.bg_auction_unfold_default_v3
            )
        }
    }


    // 主持位空缺时的上座入口
    private fun updateUnfoldText() {
        // desc is "上座" (take the seat) only when the host seat is empty and the room mic is locked
        // or muted. When there is a host, or the mic is neither locked nor muted, desc is empty.
        val desc = if (BackyardAuctionManager.hasHoster()) "" else
            if (BackyardAuctionManager.isRoomMicLocked() ||
                BackyardAuctionManager.isRoomMuted()
            ) "上座" else ""
        foldHostTextFlag?.setText(desc)
        unfoldHostTextFlag?.setText(desc)

        // Visibility is first set from host presence and then forced to GONE when desc is empty,
        // so the label shows only with non-empty text. The up-mic listener is attached whenever
        // the seat is empty.
        if (BackyardAuctionManager.hasHoster()) {
            foldHostTextFlag?.visibility = View.GONE
            unfoldHostTextFlag?.visibility = View.GONE
        } else {
            foldHostTextFlag?.visibility = View.VISIBLE
            unfoldHostTextFlag?.visibility = View.VISIBLE
            foldHostTextFlag?.setOnClickListener(upMicClickListener)
            unfoldHostTextFlag?.setOnClickListener(upMicClickListener)
        }

        if (TextUtils.isEmpty(desc)) {
            foldHostTextFlag?.visibility = View.GONE
            unfoldHostTextFlag?.visibility = View.GONE
        }
    }

    // 主持人标识
    private fun bindStepViews() {
        // The host flag shows for any host except a mystery host, whose flag only the current
        // seller sees. The icon image is loaded into both flags in either case.
        if (BackyardAuctionManager.hasHoster()) {
            if (BackyardAuctionManager.isHosterMysteryMan()) {
                if (BackyardAuctionManager.isSelfSeller()) {
                    foldHostFlagIcon?.visibility = View.VISIBLE
                    unfoldHostFlagIcon?.visibility = View.VISIBLE
                } else {
                    foldHostFlagIcon?.visibility = View.GONE
                    unfoldHostFlagIcon?.visibility = View.GONE
                }
            } else {
                foldHostFlagIcon?.visibility = View.VISIBLE
                unfoldHostFlagIcon?.visibility = View.VISIBLE
            }
            loadImage(BackyardAuctionManager.getHosterIconUrl(), foldHostFlagIcon)
            loadImage(BackyardAuctionManager.getHosterIconUrl(), unfoldHostFlagIcon)
        } else {
            foldHostFlagIcon?.visibility = View.GONE
            unfoldHostFlagIcon?.visibility = View.GONE
        }

        // Listeners are attached even while the flags are hidden. A tap opens the page from
        // getHosterIconGoto through gotoHelperService and does nothing when that service is null.
        foldHostFlagIcon?.setOnClickListener {
            ServiceManager.gotoHelperService?.gotoPage(context, BackyardAuctionManager.getHosterIconGoto())
        }
        unfoldHostFlagIcon?.setOnClickListener {
            ServiceManager.gotoHelperService?.gotoPage(context, BackyardAuctionManager.getHosterIconGoto())
        }
    }

    /* 更新主持人头像 */
    private fun updateSellerSection() {
        // With a host, both placeholders hide and both avatars get the host's decorators and a
        // medium album image: the mystery avatar for a mystery host, the regular avatar otherwise.
        // Without a host, the placeholders show and tapping them goes through tryUpMic.
        if (BackyardAuctionManager.hasHoster()) {
            foldHostNobodyIcon?.visibility = View.GONE
            unfoldHostNobodyIcon?.visibility = View.GONE

            foldMicAvatar?.visibility = View.VISIBLE
            unfoldMicAvatar?.visibility = View.VISIBLE
            // Any exception while decorating or loading the avatars is printed and swallowed, so
            // the remaining steps of initAllViews still run.
            try {
                if (BackyardAuctionManager.isHosterMysteryMan()) {
                    if (BackyardAuctionManager.isRoomMicLocked()) {
                        foldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                        unfoldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                        loadImage(
                            UrlUtil.getAlbumImageUrl(
                                BackyardAuctionManager.getHosterInfo()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ),
                            foldMicAvatar?.mCircleImageView
                        )

                        loadImage(
                            UrlUtil.getAlbumImageUrl(
                                BackyardAuctionManager.getHosterInfo()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ),
                            unfoldMicAvatar?.mCircleImageView
                        )
                    } else {
                        foldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                        unfoldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                        loadImage(
                            UrlUtil.getAlbumImageUrl(
                                BackyardAuctionManager.getHosterInfo()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ),
                            foldMicAvatar?.mCircleImageView
                        )
                        loadImage(
                            UrlUtil.getAlbumImageUrl(
                                BackyardAuctionManager.getHosterInfo()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ),
                            unfoldMicAvatar?.mCircleImageView
                        )
                    }
                } else {
                    foldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                    unfoldMicAvatar?.setDecorators(BackyardAuctionManager.getHosterDecorators())
                    loadImage(
                        UrlUtil.getAlbumImageUrl(
                            BackyardAuctionManager.getHosterInfo()?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        ),
                        foldMicAvatar?.mCircleImageView
                    )

                    loadImage(
                        UrlUtil.getAlbumImageUrl(
                            BackyardAuctionManager.getHosterInfo()?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        ),
                        unfoldMicAvatar?.mCircleImageView
                    )
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        } else {
            foldMicAvatar?.visibility = View.GONE
            unfoldMicAvatar?.visibility = View.GONE

            foldHostNobodyIcon?.visibility = View.VISIBLE
            unfoldHostNobodyIcon?.visibility = View.VISIBLE

            foldHostNobodyIcon?.setOnClickListener(upMicClickListener)
            unfoldHostNobodyIcon?.setOnClickListener(upMicClickListener)
        }

        // Avatar taps open the host's profile with verifyingSelf left at false, so the
        // mystery-person check in gotoUserProfile is skipped.
        foldMicAvatar?.setOnClickListener {
            var hostInfo = BackyardAuctionManager.getHosterInfo()
            this.gotoUserProfile(hostInfo?.userid)
        }

        unfoldMicAvatar?.setOnClickListener {
            var hostInfo = BackyardAuctionManager.getHosterInfo()
            this.gotoUserProfile(hostInfo?.userid)
        }
    }

    /* 根据竞拍状态切换步骤视图 */
    private fun updateHostAvatar() {
        // Both step views receive the shared callback before the state branch, so whichever one
        // becomes visible can report clicks.
        settingStepView?.auctionClickEvent = auctionClickEvent
        relationUpdateStepView?.auctionClickEvent = auctionClickEvent
        // The seven lambdas follow dispatchByState's parameter order. Every branch shows
        // settingStepView except the sixth, which shows relationUpdateStepView and is the only
        // branch that can show the add-time icons. The first branch does not refresh the setting
        // view, and the fifth refreshes it only while its seller-add image is visible.
        BackyardAuctionManager.dispatchByState(
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)
            },
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)

                settingStepView?.refresh()
            },
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)

                settingStepView?.refresh()
            },
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)

                settingStepView?.refresh()
            },
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)

                if (settingStepView?.sellerAddImageView?.visibility == View.VISIBLE) {
                    settingStepView?.refresh()
                }
            },
            {
                settingStepView?.visibility = View.GONE
                relationUpdateStepView?.visibility = View.VISIBLE
                // Add-time shows only if the current auction allows delays and the current user
                // sits on the host mic.
                setAddTimeVisible(
                    BackyardAuctionManager.getCurrentAuction()?.allowDelay == true &&
                            RoomMemberManager.getInstance().isSelfOnHostMic
                )

                relationUpdateStepView?.bindData()
            },
            {
                settingStepView?.visibility = View.VISIBLE
                relationUpdateStepView?.visibility = View.GONE
                setAddTimeVisible(false)

                settingStepView?.refresh()
            },

            )
    }

    /** 更新本轮榜1留言  */
    private fun updateTop1Message() {
        // The text view is hidden for a null or empty message, so no blank row remains.
        sellMsgText?.let {
            if (TextFormatUtils.isNullOrEmpty(BackyardAuctionManager.getTop1Message())) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = BackyardAuctionManager.getTop1Message()
            }
        }
    }


    /**
     * Dismisses the relation-background dialog when the context resolves to an AppCompatActivity.
     * It is called when stage 2 starts, on either finish event, and when the panel leaves the
     * visible state.
     */
    private fun dismissRelationDialog() {
        val activity = context?.findActivity() as? AppCompatActivity
        activity?.supportFragmentManager?.let {
            BackyardChooseRelationBackgroundDialog.dismiss(it)
        }
    }

    /**
     * A placeholderRes of -1 (the default) or null gives plain RequestOptions; any other resource
     * becomes both placeholder and error image. A null imageView returns before Glide is used, so
     * callers can pass fields that may not have been found.
     */
    private fun loadImage(url: String?, imageView: ImageView?, placeholderRes: Int? = -1) {
        if (imageView == null) return
        val requestOptions = if (placeholderRes == null || -1 == placeholderRes)
            RequestOptions() else RequestOptions().placeholder(placeholderRes)
            .error(placeholderRes)
        Glide.with(imageView)
            .load(url)
            .apply(requestOptions)
            .into(imageView)
    }


    /**
     * With verifyingSelf true, any non-null id other than the current user's gets the toast
     * "无法查看神秘人具体资料" (cannot view the mystery person's details). Otherwise a non-empty id is placed
     * into the prm field of a fixed JSON route and opened through gotoHelperService, which must be
     * non-null because of the !!. Null or empty ids do nothing.
     */
    private fun gotoUserProfile(userId:String?, verifyingSelf:Boolean = false){
        if(verifyingSelf && userId != null && userId != ServiceManager.accountRouterService?.userId){
            ToastUtil.show("无法查看神秘人具体资料")
        }else if(userId.isNullOrEmpty().not()){
            val json = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"$userId\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            ServiceManager.gotoHelperService!!.gotoPage(context, json)
        }
    }

    /**
     * The click listener is attached only when the icons are shown; hiding changes visibility
     * alone.
     */
    private fun setAddTimeVisible(isVisible: Boolean){
        if(isVisible){
            unfoldAddTimeIcon?.visibility = View.VISIBLE
            foldAddTimeIcon?.visibility = View.VISIBLE

            unfoldAddTimeIcon?.setOnClickListener(addTimeClickListener)
            foldAddTimeIcon?.setOnClickListener(addTimeClickListener)
        }else{
            unfoldAddTimeIcon?.visibility = View.GONE
            foldAddTimeIcon?.visibility = View.GONE
        }
    }

    /**------------------------------------------- 对外接口 -------------------------------------------*/

    fun refresh() {
        // Public entry point for a full rebuild: it reruns initAllViews, so it costs as much as
        // the first setup, including reloading every image.
        initAllViews()
    }


    /**
     * Returns true when the emotion is routed to a panel view. That happens only in auction layout
     * and only for the host-mic user, the seller or a buyer, checked in that order. True is
     * returned even if no emotion layout could be found. The grid's onEmotionReceived runs only
     * when the sender is the current user.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        if (BackyardAuctionManager.isAuctionLayout()) {
            if (RoomMemberManager.getInstance().isOnHostMic(roomMemberInfo.userid)) {
                showUnfoldEmotion(roomMemberInfo, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(
                        roomEmotionInfo
                    )
                }
            } else if (BackyardAuctionManager.isSeller(roomMemberInfo.userid)) {
                showSellerEmotion(roomMemberInfo, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(
                        roomEmotionInfo
                    )
                }
            }else if (BackyardAuctionManager.isBuyer(roomMemberInfo.userid)) {
                showBuyerEmotion(roomMemberInfo, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(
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

    /**
     * Null messages are ignored, and event types not listed below pass through without effect.
     */
    override fun showMessage(message: RoomMessage?) {
        if (message == null) return
        when (message.eventType) {
            "micOnline", "micOffline", "backyardLeaveMic" -> {
                refresh()
            }

            "backYardUpMic" -> {
                // After the rebuild, a user who is now the seller gets the half-screen Flutter
                // price-setting page. It receives the user's own id and the room id (an empty
                // string when either is null) and isRob false.
                refresh()
                if (BackyardAuctionManager.isSelfSeller()) {
                    val bundle = Bundle()
                    val intentAction = "backyard_setting_price_page"
                    bundle.putString("url", intentAction)
                    val param = HashMap<String, Any>()
                    val userId = ServiceManager.accountRouterService?.userId
                    param["userId"] = userId ?: ""
                    val id = RoomStateManager.getInstance().roomId
                    param["roomId"] = id ?: ""
                    param["isRob"] = false
                    bundle.putSerializable("url_param", param)
                    bundle.putString(
                        "flutterview_transparency_mode",
                        "transparent"
                    )
                    ARouter.getInstance().build("/app/flutter_half_screen")
                        .with(bundle)
                        .navigation()
                }
            }

            "backyardTop1MsgChange" -> {
                updateTop1Message()
            }

            "backyardBeginSendGift" -> {
                // Gift sending opens the auction page only while the setting step view is showing;
                // otherwise the event is dropped.
                if (settingStepView?.visibility == View.VISIBLE) {
                    settingStepView?.openAuctionPage()
                }
            }

            "backyardUpgradeRelation" -> {
            }

            "backyardStage2Start" -> {
                // Toast "后院竞拍已开启" (backyard auction started), then any open relation dialog
                // closes.
                ToastUtil.show("后院竞拍已开启")
                dismissRelationDialog()
            }

            "backyardSuccessFinish" -> {
                dismissRelationDialog()
            }

            "backyardFailFinish" -> {
                // Toast "无人竞拍，游戏结束" (nobody bid, game over). The dialog then closes and a
                // StopEvent is posted on the event bus.
                ToastUtil.show("无人竞拍，游戏结束")
                dismissRelationDialog()
                EventBusUtil.postEvent(StopEvent())
            }

            "backyardSyncLimitedRelation" -> {
                // Only a seller or buyer who is not the host reacts. A popup message reuses an
                // existing dialog found by tag and selects hitWidgetId in it, or shows a new
                // dialog if none exists. A hit without a popup only updates a dialog that is
                // already open.
                if (!BackyardAuctionManager.isSelfHoster() && (BackyardAuctionManager.isSelfSeller() || BackyardAuctionManager.isSelfBuyer())) {
                    val foregroundActivity = context.findActivity() as? FragmentActivity
                    val fragmentManager = foregroundActivity?.supportFragmentManager
                    if (message.popup) {
                        val item =
                            fragmentManager?.findFragmentByTag("BackyardChooseRelationBackgroundDialog")
                        val backgroundDialog = if (item is BackyardChooseRelationBackgroundDialog) item else null
                        if (backgroundDialog != null)
                            backgroundDialog.selectRelation(message.hitWidgetId)
                        else
                            BackyardChooseRelationBackgroundDialog.show(fragmentManager)
                    } else if (message.hit) {
                        val item =
                            fragmentManager?.findFragmentByTag("BackyardChooseRelationBackgroundDialog")
                        val backgroundDialog = if (item is BackyardChooseRelationBackgroundDialog) item else null
                        backgroundDialog?.selectRelation(message.hitWidgetId)
                    }
                }
            }

            "backyardChange" -> {
                refresh()
            }

        }
    }

    /**
     * Returns the ripple view that mic animations should use for a user. The first mic member maps
     * to the ripple of the visible header, and the seller to the seller ripple of the visible step
     * view. A buyer maps to the setting view's buyer ripple or, in the relation view, to its
     * single buyer ripple only when that ripple's tag equals the user id. Anyone else, or no
     * visible layout, gives null.
     */
    override fun findView(mUserId: String?): View? {
        if (mUserId == RoomMemberManager.getInstance().firstMicMember?.userid) {
            if (foldLayout?.visibility == View.VISIBLE) return foldRippleLayout
            if (unfoldLayout?.visibility == View.VISIBLE) return unfoldRippleLayout
            return null
        }
        if (BackyardAuctionManager.isSeller(mUserId)) {
            if (settingStepView?.visibility == View.VISIBLE) {
                return settingStepView?.sellerRippleView
            } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                return relationUpdateStepView?.sellerRippleCircleFrameLayout
            }
            return null
        } else {
            // A null id becomes "" for the isBuyer check, while the lookups below still receive
            // the original value.
            var mTargetId = mUserId ?: ""
            if (BackyardAuctionManager.isBuyer(mTargetId)) {
                if (settingStepView?.visibility == View.VISIBLE) {
                    val buyer = settingStepView?.findBuyerRippleView(mUserId)
                    return buyer
                } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                    return if ((relationUpdateStepView?.buyerRippleCircleFrameLayout?.tag as? String) == mUserId) {
                        relationUpdateStepView?.buyerRippleCircleFrameLayout
                    } else {
                        null
                    }
                }
                return null
            }
        }
        return null
    }


    /**
     * The first mic member never gets a VIP icon here; seller and buyer icons are chosen as in
     * findView. The chosen icon shows micIconBg only when vipInfo is non-null, activated and has a
     * non-empty micIconBg, and is hidden otherwise.
     */
    override fun showVipInfo(mUserId: String?, vipInfo: RoomVipInfo?) {
        var targetView: ImageView? = null

        if (mUserId == RoomMemberManager.getInstance().firstMicMember?.userid) {
            targetView = null
        } else if (BackyardAuctionManager.isSeller(mUserId)) {
            if (settingStepView?.visibility == View.VISIBLE) {
                targetView = settingStepView?.sellerVipMicIconIv
            } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                targetView = relationUpdateStepView?.sellerVipMicIconIv
            } else {
                targetView = null
            }
        } else if (BackyardAuctionManager.isBuyer(mUserId ?: "")) {
            if (settingStepView?.visibility == View.VISIBLE) {
                targetView = settingStepView?.findBuyerVipMicIcon(mUserId)
            } else if (relationUpdateStepView?.visibility == View.VISIBLE) {
                var userInfo = relationUpdateStepView?.buyerRippleCircleFrameLayout?.tag as? String
                targetView = if(userInfo != mUserId){
                    null
                }else{
                    relationUpdateStepView?.buyerVipMicIconIv
                }
            }
        }
        targetView?.apply {
            if (vipInfo != null && vipInfo.activate && !TextUtils.isEmpty(vipInfo.micIconBg)) {
                this.visibility = View.VISIBLE
                GlideManagers.with(targetView)
                    .load(vipInfo.micIconBg)
                    .into(targetView)
            } else {
                this.visibility = View.GONE
            }
        }
    }


    /**
     * Draws the emotion on whichever header is visible, checking the unfolded one first. Each
     * header's stub is inflated once and cached in its field, and later calls only make the cached
     * layout visible again. If neither header is visible, nothing is drawn, though the callback
     * still runs for the current user.
     */
    private fun showUnfoldEmotion(
        roomMemberInfo: RoomMemberInfo,
        emotion: RoomEmotionInfo,
        action: () -> Unit
    ) {
        var isUnfoldVisible = unfoldLayout != null &&
                unfoldLayout?.visibility == View.VISIBLE

        var layout =
            if (isUnfoldVisible) {
                if (unfoldEmotionLayout == null) {
                    unfoldEmotionLayout =
                        unfoldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                            ?.inflate() as DynamicEmotionLayout

                } else {
                    unfoldEmotionLayout?.visibility = View.VISIBLE
                }
                unfoldEmotionLayout
            } else if (foldLayout != null && foldLayout?.visibility == View.VISIBLE) {
                if (foldEmotionLayout == null) {
                    foldEmotionLayout =
                        foldLayout?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                            ?.inflate() as DynamicEmotionLayout

                } else {
                    foldEmotionLayout?.visibility = View.VISIBLE
                }
                foldEmotionLayout
            } else {
                null
            }

        layout?.showEmotion(roomMemberInfo, emotion)
        // 当前用户触发的动画才回调原接口
        if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
            action()
        }
    }

    /**
     * Uses the seller area of settingStepView when it is visible, otherwise the left seller area
     * of relationUpdateStepView. Each area has its own stub and its own cache field.
     */
    private fun showSellerEmotion(
        roomMemberInfo: RoomMemberInfo,
        emotion: RoomEmotionInfo,
        action: () -> Unit
    ) {
        val sellerLayout = settingStepView
        var isSellerVisible = null!= sellerLayout &&
                sellerLayout?.visibility == View.VISIBLE

        var layout =
            if (isSellerVisible) {
                if (sellerEmotionLayout == null) {
                    sellerEmotionLayout =
                        settingStepView?.findViewById<ViewStub>(R.id.seller_dynamic_emotion_view_stub)
                            ?.inflate() as DynamicEmotionLayout

                } else {
                    sellerEmotionLayout?.visibility = View.VISIBLE
                }
                sellerEmotionLayout
            } else {
                val leftLayout = relationUpdateStepView
                var isSellerVisible = null!= leftLayout &&
                        leftLayout?.visibility == View.VISIBLE
                if(isSellerVisible){
                    if (sellerLeftEmotionLayout == null) {
                        sellerLeftEmotionLayout =
                            relationUpdateStepView?.findViewById<ViewStub>(R.id.seller_left_dynamic_emotion_view_stub)
                                ?.inflate() as DynamicEmotionLayout

                    } else {
                        sellerLeftEmotionLayout?.visibility = View.VISIBLE
                    }
                    sellerLeftEmotionLayout
                }else {
                    null
                }
            }

        layout?.showEmotion(roomMemberInfo, emotion)
        // 当前用户触发的动画才回调原接口
        if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
            action()
        }
    }

    /**
     * The setting view's buyer row for this user is searched for an emotion layout by id first,
     * and the row's stub is inflated only when that search finds nothing. Repeat emotions
     * therefore reuse the same view without a cache field.
     */
    private fun showBuyerEmotion(
        roomMemberInfo: RoomMemberInfo,
        emotion: RoomEmotionInfo,
        action: () -> Unit
    ) {
        val sellerLayout = settingStepView
        var isBuyerVisible = null!= sellerLayout &&
                sellerLayout?.visibility == View.VISIBLE

        val layout =
            if (isBuyerVisible) {
                val cl = sellerLayout?.findBuyerLayout(roomMemberInfo.userid)
                var tmp = if(cl == null){
                    null
                }else{
                    cl.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                }

                if (tmp == null) {
                    tmp =
                        cl?.findViewById<ViewStub>(R.id.buyer_list_dynamic_emotion_view_stub)
                            ?.inflate() as? DynamicEmotionLayout
                }
                tmp
            } else {
                val leftLayout = relationUpdateStepView
                var buyerVisible = null!= leftLayout &&
                        leftLayout?.visibility == View.VISIBLE
                if(buyerVisible){
                    // The relation view has a single buyer slot; its ripple tag is compared as a
                    // String with the sender's id, and other buyers get no layout.
                    if((leftLayout?.buyerRippleCircleFrameLayout?.tag as? String) == roomMemberInfo.userid){
                        var tmp =
                            leftLayout?.buyerRippleCircleFrameLayout?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                        if (tmp == null) {
                            tmp =
                                relationUpdateStepView?.findViewById<ViewStub>(R.id.buyer_right_dynamic_emotion_view_stub)
                                    ?.inflate() as? DynamicEmotionLayout
                        }
                        tmp
                    }else{
                        null
                    }
                }else {
                    null
                }
            }

        layout?.showEmotion(roomMemberInfo, emotion)
        // 当前用户触发的动画才回调原接口
        if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
            action()
        }
    }

    /**
     * Closes the relation dialog only on a change from VISIBLE to a hidden value, before the base
     * class applies it. Repeated hide calls do not dismiss again.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility != View.VISIBLE && getVisibility() == View.VISIBLE) {
            dismissRelationDialog()
        }
        super.setVisibility(visibility)
    }

    /**
     * Always false, so this panel reports no user's mic wave as handled.
     */
    override fun hasMicWave(userId: String, micwave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        return false
    }

    override fun hideMicView() {
    }

    override fun clearMicState() {

    }

    override fun refreshOnMicMemberView(position: Int) {

    }

    /**
     * Mic refreshes rebuild the whole panel through refresh.
     */
    override fun refreshMic() {
        refresh()
    }

}
