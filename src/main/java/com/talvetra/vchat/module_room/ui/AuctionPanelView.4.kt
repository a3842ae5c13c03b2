package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.AuctionAction
import com.talvetra.vchat.module_room.AuctionActionHandler
import com.talvetra.vchat.module_room.AuctionCountdown
import com.talvetra.vchat.module_room.AuctionCountdownListener
import com.talvetra.vchat.module_room.AuctionDispatcher
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Room-mode panel for the auction flow. It inflates its own layout, keeps nullable references to
 * every child view, and binds seller info and the countdown state.
 */
class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    private var adapter: BuyerAdapter? = null
    private var relationLeftNameView: TextView? = null
    private var buyerNameText: TextView? = null

    private var roomContext: AuctionCountdown? = null
    private var auctionStateListener: AuctionActionHandler? = null

    private var tvAuctionApplyOrEnd: TextView? = null
    private var layoutFold: View? = null
    private var layoutUnfold: View? = null
    private var ivIconThird: ImageView? = null
    private var ivIconThirdUnfold: ImageView? = null
    private var progressStep: AuctionCustomPbView? = null
    private var liveRv: RecyclerView? = null
    private var ivMemberParent: RippleCircleFrameLayout? = null
    private var ivOnMicAvatar: PortraitView? = null
    private var ivFoldNobody: ImageView? = null
    private var tvNameTitle: TextView? = null
    private var ivNameTitle: ImageView? = null
    private var tvAuctionCurrentPrice: TextView? = null
    private var ivIconSecond: ImageView? = null
    private var ivIconFirst: ImageView? = null
    private var ivMemberParentUnfold: RippleCircleFrameLayout? = null
    private var ivOnMicAvatarUnFold: PortraitView? = null
    private var tvNameTitleUnfold: TextView? = null
    private var ivNameTitleUnfold: ImageView? = null
    private var ivUnFoldNobody: ImageView? = null
    private var tvAuctionBoardEnterUnfold: TextView? = null
    private var ivIconSecondUnfold: ImageView? = null
    private var ivIconFirstUnfold: ImageView? = null
    private var tvAuctionBigState: TextView? = null
    private var tvAuctionCountDownShow: TextView? = null
    private var tvAuctionBoardSetting: TextView? = null
    private var tvAuctionBoardStart: TextView? = null
    private var tvAuctionBoardRelationUpdate: TextView? = null
    private var relationUpdateView: View? = null
    private var relationPPrePortraitView: RippleCircleFrameLayout? = null
    private var relationPPrePortraiName: TextView? = null
    private var relationPPrePortraitImage: PortraitView? = null
    private var relationPLPDefaultView: ImageView? = null
    private var relationPLDesc: TextView? = null
    private var relationPLeft: View? = null
    private var relationPRight: View? = null
    private var relationPLRelationIcon: ImageView? = null
    private var relationPRDesc: TextView? = null
    private var relationPRRightDesc: TextView? = null
    private var relationPRIcon: ImageView? = null
    private var relationPRRightPriceView: TextView? = null
    private var relationAuctionEndView: TextView? = null
    private var relationUpdateAlertView: TextView? = null
    private var relationPreLFramLayout: View? = null
    private var relationPreRippleLayout: RippleCircleFrameLayout? = null
    private var relationPreLPPortrait: PortraitView? = null
    private var relationPreRFramLayout: View? = null
    private var relationPreRippleLayout2: RippleCircleFrameLayout? = null
    private var relationPreRPPortrait: PortraitView? = null
    private var smallHeartView: View? = null
    private var bigHeartView: MomoSVGAImageView? = null
    private var relationDescView: TextView? = null
    private var relationResultView: TextView? = null
    private var leftArrowView: MomoSVGAImageView? = null
    private var rightArrowView: MomoSVGAImageView? = null
    private var auctionIconView: ImageView? = null
    private var auctionIconUnfoldView: ImageView? = null
    private var sellerRelationView: ImageView? = null
    private var foldBg: ImageView? = null
    private var unFoldBg: ImageView? = null

    /**
     * UI数据初始化
     */
    private fun initViews(context: Context?) {
        // With no context nothing is inflated and every view field stays null. The later `?.`
        // calls then skip all binding.
        if (context == null)
            return
        val panelView =
            LayoutInflater.from(context).inflate(R.layout.inflate_aution_panel, null, false)
        panelView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(panelView)

        // These lookups run after addView, so findViewById searches the newly added panel.
        progressStep = findViewById(R.id.progress_step)
        liveRv = findViewById(R.id.rlv_auction_guest)
        layoutFold = findViewById(R.id.cl_fold_layout)
        layoutUnfold = findViewById(R.id.cl_unfold_layout)

        ivIconThird = findViewById(R.id.iv_icon_third)
        ivIconThirdUnfold = findViewById(R.id.iv_icon_third_unfold)
        tvAuctionApplyOrEnd = findViewById(R.id.tv_auction_apply_or_end)

        ivMemberParent = findViewById(R.id.iv_member_parent)
        ivOnMicAvatar = findViewById(R.id.on_mic_user_avatar_iv)
        ivFoldNobody = findViewById(R.id.iv_fold_nobody)
        tvNameTitle = findViewById(R.id.tv_name_title)
        ivNameTitle = findViewById(R.id.iv_name_title)
        tvAuctionCurrentPrice = findViewById(R.id.tv_auction_board_enter)
        ivIconSecond = findViewById(R.id.iv_icon_second)
        ivIconFirst = findViewById(R.id.iv_icon_first)

        ivMemberParentUnfold = findViewById(R.id.iv_member_parent_unfold)
        ivOnMicAvatarUnFold = findViewById(R.id.on_mic_user_avatar_iv_unfold)
        ivUnFoldNobody = findViewById(R.id.iv_un_fold_nobody)
        tvNameTitleUnfold = findViewById(R.id.tv_name_title_unfold)
        ivNameTitleUnfold = findViewById(R.id.iv_name_title_unfold)
        tvAuctionBoardEnterUnfold = findViewById(R.id.tv_auction_board_enter_unfold)
        ivIconFirstUnfold = findViewById(R.id.iv_icon_first_unfold)
        ivIconSecondUnfold = findViewById(R.id.iv_icon_second_unfold)

        tvAuctionBigState = findViewById(R.id.tv_auction_big_state)
        tvAuctionCountDownShow = findViewById(R.id.tv_auction_count_down_show)
        tvAuctionBoardSetting = findViewById(R.id.tv_auction_board_setting)

        //开始页 拍卖台信息
        tvAuctionBoardStart = findViewById(R.id.tv_auction_board_start)
        //关系更新提醒
        tvAuctionBoardRelationUpdate = findViewById(R.id.tv_auction_board_relation_update)
        //开启关系更新后 整个关系模块父view
        relationUpdateView = findViewById(R.id.ll_auction_board_parent)

        //关系建立前：  拍卖师view
        relationPPrePortraitView = findViewById(R.id.seller_rippcle_parent)
        //拍卖师名字
        relationPPrePortraiName = findViewById(R.id.tv_seller_name)

        //关系建立后：左侧view
        relationPLeft = findViewById(R.id.ll_left_orgin)
        //关系建立后： 右侧view
        relationPRight = findViewById(R.id.ll_right_orgin)
        relationPPrePortraitImage = findViewById(R.id.seller_portrait_view)
        relationPLPDefaultView = findViewById(R.id.seller_portrait_defalut_view)
        relationPLDesc = findViewById(R.id.tv_left_desc)
        relationPLRelationIcon = findViewById(R.id.iv_auction_item)
        relationPRDesc = findViewById(R.id.tv_no_start_desc)
        relationPRRightDesc = findViewById(R.id.tv_right_desc)
        relationPRIcon = findViewById(R.id.iv_auction_start_price)
        relationPRRightPriceView = findViewById(R.id.tv_no_start_desc_right)

        //心动中: 左侧view
        relationPreLFramLayout = findViewById(R.id.relation_left_rippcle_parent)
        relationPreRippleLayout = findViewById(R.id.relation_left_ripple_layout)
        relationPreLPPortrait = findViewById(R.id.relation_left_rippcle_portrait_view)
        relationLeftNameView = findViewById(R.id.tv_relation_left_name)

        //心动中: 右侧view
        relationPreRFramLayout = findViewById(R.id.relation_right_rippcle_parent)
        relationPreRippleLayout2 = findViewById(R.id.relation_right_ripple_layout)
        relationPreRPPortrait = findViewById(R.id.relation_right_rippcle_portrait_view)
        buyerNameText = findViewById(R.id.tv_relation_right_name)

        //心动中: 心动view
        smallHeartView = findViewById(R.id.relation_center_big_heart)
        bigHeartView = findViewById(R.id.iv_relation_center_heart)
        relationDescView = findViewById(R.id.tv_relation_value)
        relationResultView = findViewById(R.id.tv_relation_center_desc)

        // The heart and arrow animations are started once here, at inflation, and are not
        // restarted by any bind method.
        bigHeartView?.startSVGAAnim("room_auction_heart_big.svga", -1)

        //心动中: 箭头动画
        leftArrowView = findViewById(R.id.svga_left_arrow)
        rightArrowView = findViewById(R.id.svga_right_arrow)
        leftArrowView?.startSVGAAnim("room_auction_arrow_left.svga", -1)
        rightArrowView?.startSVGAAnim("room_auction_arrow_right.svga", -1)

        //收起态： 竞拍品icon
        auctionIconView = findViewById(R.id.iv_auction_icon)
        //拍卖中那个拍品icon
        auctionIconUnfoldView = findViewById(R.id.iv_auction_icon_unfold)
        //关系建立 间 售卖品icon
        sellerRelationView = findViewById(R.id.iv_auction_seller_relation)
        //关系建立 间 竞拍结束
        relationAuctionEndView = findViewById(R.id.tv_auction_end)
        //关系建立中的 关系更新提示
        relationUpdateAlertView = findViewById(R.id.tv_auction_relation_update)

        //收起状态 bg
        foldBg = findViewById(R.id.iv_fold_mode_background)
        //拍卖中展开状态 bg
        unFoldBg = findViewById(R.id.iv_un_fold_mode_background)

        liveRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter field may still be null at this point. Whatever it holds now is what the
        // list gets.
        liveRv?.adapter = adapter
    }

    /**
     * 头像 显示处理
     */
    private fun bindAuctionSellerInfo(sellerAvatarStr: String?) {

        // The seller ripple container is shown on every bind, whether or not an avatar exists.
        // Only its inner children switch between avatar and default image.
        relationPPrePortraitView?.visibility = View.VISIBLE
        // The uid and mic wave both come from the member entry of the current item's provider. If
        // there is no current item or no member entry, they are set to null.
        relationPPrePortraitView?.uid =
            RoomMemberManager.getInstance()
                .getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId ?: "")?.uid
        relationPPrePortraitView?.setMicWave(
            RoomMemberManager.getInstance()
                .getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId ?: "")?.micwave
        )
        // The small heart is hidden while the pre-relation seller view is shown.
        smallHeartView?.visibility = View.GONE

        // A null or empty avatar string shows only the default portrait. The name, avatar and
        // seller relation icon are hidden.
        if (TextUtils.isEmpty(sellerAvatarStr)) {
            relationPPrePortraitImage?.visibility = View.GONE
            relationPPrePortraiName?.visibility = View.GONE

            relationPLPDefaultView?.visibility = View.VISIBLE
            sellerRelationView?.visibility = View.GONE
        } else {
            relationPPrePortraitImage?.visibility = View.VISIBLE
            relationPPrePortraiName?.visibility = View.VISIBLE

            relationPLPDefaultView?.visibility = View.GONE

            // The same default drawable is used for both placeholder options, so a slow or failed
            // load still shows the default portrait.
            val options = RequestOptions()
                .c(R.drawable.icon_auction_portrait_defalut)
                .b(R.drawable.icon_auction_portrait_defalut)

            // Loading is skipped when the portrait has no inner circle image view.
            relationPPrePortraitImage?.mCircleImageView?.let {
                Glide.with(it).load(sellerAvatarStr).apply(options).into(it)
            }
            //拍卖师
            //请求装扮
            try {
                ServiceManager.vchatUserHelperService?.fetchDecorators(AuctionDataManager.getCurrentItem()?.providerUserId) {
                    // The callback can arrive after the view has been rebound, and it decorates
                    // whatever portrait is current at that time.
                    relationPPrePortraitImage?.setDecorators(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The mystery nickname is used only when isMysteryMen equals 1 and that nickname is
            // non-null. Otherwise the member's normal name is shown, which may be null.
            relationPPrePortraiName?.text = if (RoomMemberManager.getInstance()
                    ?.getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId)?.isMysteryMen == 1
                && RoomMemberManager.getInstance()
                    ?.getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId)?.mysteryMen?.nickName != null
            ) {
                RoomMemberManager.getInstance()
                    ?.getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId)?.mysteryMen?.nickName
            } else {
                RoomMemberManager.getInstance()
                    ?.getMemberInfo(AuctionDataManager.getCurrentItem()?.providerUserId)?.name
            }

            relationPPrePortraitImage?.setOnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
                // The provider id is read at click time, so it follows the current item rather
                // than the one present at bind time.
                getAuctionClickEvent().onClick(AuctionDataManager.getCurrentItem()?.providerUserId)
            }
        }
    }


    /**
     * 拍卖流程里 状态
     */
    private fun bindAuctionState(auctionUpdateTime: Int) {
        tvAuctionCountDownShow?.visibility = View.VISIBLE
        // The old countdown's listener and the old handler's action are cleared before the fields
        // are replaced. A previous countdown can then no longer write into this view or run its
        // action after a rebind.
        roomContext?.setListener(null)
        auctionStateListener?.setAction(null)
        roomContext = AuctionCountdown(object : AuctionCountdownListener {
            override fun onTick(timestamp: Int) {
                // Each tick turns its timestamp into text for the countdown label.
                val priceIcon = resolveBidText(timestamp.toLong())

                tvAuctionCountDownShow?.text = priceIcon

                // Every tick marks the auction state as updated.
                AuctionDataManager.updateState(true)
            }
        })
        auctionStateListener = AuctionActionHandler(object : AuctionAction {
            override fun getActionName(): String {
                // This label names the timeout task registered alongside the countdown.
                return "拍卖结束超时任务"
            }

            override fun action() {
            }
        })
        // The freshly created countdown and handler are the ones started. The fields keep
        // references to them so the next bind can detach them.
        AuctionDispatcher.start(auctionUpdateTime, roomContext, auctionStateListener)
    }

    companion object
}
