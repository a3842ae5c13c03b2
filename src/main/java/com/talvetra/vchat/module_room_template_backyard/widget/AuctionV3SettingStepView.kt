/*
 * Renders an auction-style room game: one seller seat, three buyer seats, relation and price
 * cards, and two action buttons, all filled from whatever BackyardAuctionManager currently holds.
 * The constructor inflates the layout, caches child views and sizes three of them from the screen
 * width, then bindViews reads seller, relation, buyer and state data and sets visibility, text,
 * images and click listeners. Calling refresh runs that whole pass again, so it has to be called
 * whenever the manager's data changes. Clicks go through companion handlers that are handed the
 * view instance, and end in a confirm dialog, a BackyardApi request, a toast, a half-screen page
 * opened through ARouter, or a BackyardCallback to the owner. Other code can look up a buyer
 * seat's ripple, layout or VIP mic icon by user id.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_backyard.listener.BackyardCallback
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV3
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The only fields are cached child views and the owner callback; seller, buyer and state data are
 * re-read from BackyardAuctionManager on every bind pass, so the screen reflects the manager as of
 * the last init or refresh.
 */
class AuctionV3SettingStepView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    // ===== 公开字段 =====
    var auctionClickEvent: BackyardCallback? = null
    /**
     * The three buyer seats are looked up in inflateLayout. bindBuyerPositions gives them
     * positions 0, 1 and 2, and refreshBuyerList fills them from the buyer list in that same
     * order.
     */
    var vBuyOne: AuctionV3ItemBuyerView? = null
    var vBuyTwo: AuctionV3ItemBuyerView? = null
    var vBuyThree: AuctionV3ItemBuyerView? = null
    /**
     * Visible only while there is no seller. Its click is debounced and then runs applySeller.
     */
    var sellerAddImageView: AppCompatImageView? = null
    var sellerRippleView: RippleCircleFrameLayout? = null
    /**
     * Receives the seller's uid in updateRippleAndVolume and is hidden while there is no seller.
     */
    var volumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null
    /**
     * Written by both refreshSellerState and refreshNickname. refreshNickname runs later in
     * bindViews, so its decision is the one that stays on screen.
     */
    var sellerVipMicIconIv: ImageView? = null
    var ivGameCenter: ImageView? = null
    /**
     * Its width, height and top margin are computed from the screen width in inflateLayout.
     */
    var llBackyardBuyerList: LinearLayout? = null
    var buyerLayout: LinearLayout? = null

    // ===== 私有视图字段 =====
    private var groupNoSeller: Group? = null
    /**
     * groupHasSeller and groupNoSeller are always switched as an opposite pair in
     * refreshSellerState.
     */
    private var groupHasSeller: Group? = null
    /**
     * Looked up inside sellerRippleView rather than the whole tree, so it stays null when the
     * ripple view is not found.
     */
    private var sellerPortraitView: PortraitView? = null
    private var tvAuctionSellerName: ColorfulLightAnimTextView? = null
    private var ivSellerIslandIconLevel: AppCompatImageView? = null
    private var sellerIvRelationLevel: AppCompatImageView? = null
    /**
     * Shown only while the seller's mic is muted, with a female or male icon.
     */
    private var ivRoomMicState: ImageView? = null
    /**
     * Its text and click listener depend on the auction state and on whether the current user is
     * host, seller or someone else; bindMainButtonStates sets them.
     */
    private var tvAuctionMainButton: AppCompatTextView? = null
    /**
     * Hidden for a seller who already has a relation gift and when there is no seller; otherwise
     * it offers price setting or bidding.
     */
    private var tvCenterBtn: AppCompatTextView? = null
    private var tvNoSellorText: AppCompatTextView? = null
    private var tvNoSellorSubText: AppCompatTextView? = null
    private var tvSellRelationText: AppCompatTextView? = null
    private var tvSellPriceText: AppCompatTextView? = null
    private var ivAuctionAddSellRelation: AppCompatImageView? = null
    /**
     * The "Empty" placeholders are set to INVISIBLE rather than GONE when real icons load, so they
     * keep their space in the layout.
     */
    private var ivAuctionAddSellRelationEmpty: AppCompatImageView? = null
    private var ivAuctionAddSellPrice: AppCompatImageView? = null
    private var ivAuctionAddSellPriceEmpty: AppCompatImageView? = null

    /**
     * Order matters: inflateLayout must assign the view fields before bindViews touches them.
     * Every field is nullable and accessed with ?., so a missing id only skips that view.
     */
    init {
        initEmpty()
        inflateLayout(context)
        bindViews()
    }

    /**
     * Public entry for a full rebind. It re-runs every bind step, and each setOnClickListener call
     * replaces the previous listener, so repeated calls do not pile up handlers.
     */
    fun refresh() {
        reloadViews()
    }

    fun reloadViews() {
        rebindViews()
    }

    private fun rebindViews() {
        bindViews()
    }

    // 绑定所有子视图与交互
    private fun bindViews() {
        // refreshSellerState sets first-pass visibility. The later refreshUserRightIcon and
        // refreshNickname steps override the island icon and the VIP mic icon, so moving them
        // above it would change what shows.
        refreshSellerState()
        setNoSellerText()
        setNoSellerSubText()
        bindMainButtonStates()
        refreshRelationInfo()
        refreshUserRightIcon()
        refreshNickname()
        refreshSellerAvatar()
        updateRippleAndVolume()
        bindBuyerPositions()
        bindSellerAddClick()
    }

    /**
     * The lambda routes to a companion handler with this view passed explicitly, because companion
     * functions have no instance of their own.
     */
    private fun bindSellerAddClick() {
        sellerAddImageView?.setOnClickListener { v ->
            onSellerAddClick(this, v)
        }
    }

    /**
     * A host or room owner starts directly through the callback. Any other user gets a confirm
     * dialog whose confirm button sends a request to the server.
     */
    private fun applySeller() {
        // The dialog branch needs an AppCompatActivity reachable from the context. If there is
        // none, the let block is skipped and nothing happens.
        if (com.talvetra.vchat.roomlink.room.RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            auctionClickEvent?.onBackyardStart()
        } else {
            (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.let {
                // The tag string names the dialog in the fragment manager.
                CommonConfirmDialog.showAndGetTag(
                    it,
                    "applyAuctionV2SellerDialogTag",
                    "申请上拍卖位",
                    "主持人同意后即可上麦",
                    null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            // A null roomId is sent as an empty string. The success callback only
                            // shows a toast, and the failure callback does nothing.
                            BackyardApi.requestWithCallbacks(
                                RoomStateManager.getInstance().roomId ?: "",
                                { ToastUtil.show("已申请") },
                                { }
                            )
                        }
                    })
            }
        }
    }

    // 绑定买家位位置（adapterPosition）
    private fun bindBuyerPositions() {
        // Positions must be set before refreshBuyerList binds member data to the same seats.
        vBuyOne?.adapterPosition = 0
        vBuyTwo?.adapterPosition = 1
        vBuyThree?.adapterPosition = 2
        refreshBuyerList()
    }

    /**
     * Slots are filled in list order. For example, a two-buyer list binds buyers 0 and 1 and
     * clears slot three with null, and entries past the third are ignored.
     */
    fun refreshBuyerList() {
        val buyerList = BackyardAuctionManager.getBuyers()

        // A null list leaves all three seats showing their previous binding, while an empty list
        // reaches the else branch and clears them.
        buyerList?.let {
            when {
                it.size == 1 -> {
                    vBuyOne?.bindMemberInfo(it.get(0))
                    vBuyTwo?.bindMemberInfo(null)
                    vBuyThree?.bindMemberInfo(null)
                }

                it.size == 2 -> {
                    vBuyOne?.bindMemberInfo(it.get(0))
                    vBuyTwo?.bindMemberInfo(it.get(1))
                    vBuyThree?.bindMemberInfo(null)
                }

                it.size >= 3 -> {
                    vBuyOne?.bindMemberInfo(it.get(0))
                    vBuyTwo?.bindMemberInfo(it.get(1))
                    vBuyThree?.bindMemberInfo(it.get(2))
                }

                else -> {
                    vBuyOne?.bindMemberInfo(null)
                    vBuyTwo?.bindMemberInfo(null)
                    vBuyThree?.bindMemberInfo(null)
                }
            }
        }
    }

    /**
     * The when branches compare user against each slot's userId in slot order, so the first match
     * wins. A null user matches the first slot whose userId is also null. The same lookup is used
     * by findBuyerLayout and findBuyerVipMicIcon.
     */
    fun findBuyerRippleView(user: String?): RippleCircleFrameLayout? {
        return when (user) {
            vBuyOne?.userId -> vBuyOne?.buyerRippleView
            vBuyTwo?.userId -> vBuyTwo?.buyerRippleView
            vBuyThree?.userId -> vBuyThree?.buyerRippleView
            else -> null
        }
    }

    fun findBuyerLayout(user: String?): ConstraintLayout? {
        return when (user) {
            vBuyOne?.userId -> vBuyOne
            vBuyTwo?.userId -> vBuyTwo
            vBuyThree?.userId -> vBuyThree
            else -> null
        }
    }

    fun findBuyerVipMicIcon(user: String?): ImageView? {
        return when (user) {
            vBuyOne?.userId -> vBuyOne?.vipMicIconIv
            vBuyTwo?.userId -> vBuyTwo?.vipMicIconIv
            vBuyThree?.userId -> vBuyThree?.vipMicIconIv
            else -> null
        }
    }

    /**
     * Switches the seller area between its seated and empty layouts, and decides the mic state
     * icon and the center button.
     */
    private fun refreshSellerState() {
        val sellerInfo = BackyardAuctionManager.getSellerInfo()
        if (sellerInfo != null) {
            groupHasSeller?.visibility = View.VISIBLE
            groupNoSeller?.visibility = View.GONE
            sellerAddImageView?.visibility = View.GONE
            tvNoSellorText?.visibility = View.GONE
            tvNoSellorSubText?.visibility = View.GONE
            sellerRippleView?.visibility = View.VISIBLE
            volumeChangeMicAnimationFrameLayout?.visibility = View.VISIBLE
            tvAuctionSellerName?.visibility = View.VISIBLE
            // updateVipMicIcon runs again later in refreshNickname, which has the final say on
            // this icon.
            updateVipMicIcon(true, BackyardAuctionManager.getSellerInfo())
            ivSellerIslandIconLevel?.visibility = View.VISIBLE
            val info = BackyardAuctionManager.getSellerInfo()
            // The sex check ignores case, so "f" also picks the female icon. Any other value,
            // including null, falls into the male branch.
            if (info?.sex?.equals("F", true) == true) {
                if (info.mic != null && info.mic.isMute) {
                    ivRoomMicState?.visibility = View.VISIBLE
                    ivRoomMicState?.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    ivRoomMicState?.visibility = View.GONE
                }
            } else {
                if (info?.mic != null && info.mic.isMute) {
                    ivRoomMicState?.visibility = View.VISIBLE
                    ivRoomMicState?.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    ivRoomMicState?.visibility = View.GONE
                }
            }
            // A seller without a relation gift sees the price-setting button; once a gift exists,
            // the button is hidden for them.
            if (BackyardAuctionManager.isSelfSeller()) {//如果是自己是卖位
                if (BackyardAuctionManager.hasRelationGift()) {
                    tvCenterBtn?.visibility = View.GONE
                } else {
                    tvCenterBtn?.visibility = View.VISIBLE
                    tvCenterBtn?.isEnabled = true
                    tvCenterBtn?.text = "设置底价"
                    tvCenterBtn?.setOnClickListener { v ->
                        openBottomPricePage(v)
                    }
                }
            } else {
                tvCenterBtn?.visibility = View.VISIBLE
                // Other users see a disabled label while the state is AUCTION_IN_SETTING. In any
                // other state they get an enabled bid button that goes to onBottomPriceCheck.
                if (BackyardAuctionManager.getAuctionState() == AuctionStateV3.AUCTION_IN_SETTING) {
                    tvCenterBtn?.isEnabled = false
                    tvCenterBtn?.text = "底价设置中"
                } else {
                    tvCenterBtn?.isEnabled = true
                    tvCenterBtn?.text = "点击竞拍"
                    tvCenterBtn?.setOnClickListener { v ->
                        onBottomPriceClick(this, v)
                    }
                }
            }
        } else {
            // The no-seller layout. The VIP icon is forced hidden by passing false with null.
            groupHasSeller?.visibility = View.GONE
            groupNoSeller?.visibility = View.VISIBLE
            sellerAddImageView?.visibility = View.VISIBLE
            tvNoSellorText?.visibility = View.VISIBLE
            tvNoSellorSubText?.visibility = View.VISIBLE
            sellerRippleView?.visibility = View.GONE
            volumeChangeMicAnimationFrameLayout?.visibility = View.GONE
            tvAuctionSellerName?.visibility = View.GONE
            updateVipMicIcon(false, null)
            ivSellerIslandIconLevel?.visibility = View.GONE
            tvCenterBtn?.visibility = View.GONE
        }
    }

    /**
     * Seven branch lambdas are passed to dispatchByState in a fixed order. Their position decides
     * which one runs, so reordering them changes the behaviour for each state.
     */
    private fun bindMainButtonStates() {
        BackyardAuctionManager.dispatchByState({
            tvAuctionMainButton?.visibility = View.GONE
        }, {
            updateMainButton(false)
        }, {
            updateMainButton(false)
        }, {
            updateMainButton(true)
        }, {
            updateMainButtonForAuction()
        }, {
            if (BackyardAuctionManager.isSelfHoster()) {
                tvAuctionMainButton?.visibility = View.VISIBLE
            }
        }, {
            tvAuctionMainButton?.visibility = View.GONE
        })
    }

    /**
     * Only the host gets different actions: with config set, the relation-advance flow; otherwise
     * join or start, depending on whether a seller exists. A seller always gets the self-bid
     * toast, and everyone else the start-game checks.
     */
    private fun updateMainButton(config: Boolean) {
        if (BackyardAuctionManager.isSelfHoster()) {
            tvAuctionMainButton?.visibility = View.VISIBLE
            if (config) {
                tvAuctionMainButton?.text = "关系进阶"
                tvAuctionMainButton?.setOnClickListener { v -> onMainButtonFlowClick(v) }
            } else {
                // For the host, with no seller yet, the handler only toasts that the seat is
                // empty.
                if (BackyardAuctionManager.getSellerInfo() == null) {
                    tvAuctionMainButton?.text = "参与游戏"
                    tvAuctionMainButton?.setOnClickListener { v -> onNoSellerClick(v) }
                } else {
                    tvAuctionMainButton?.text = "开始游戏"
                    tvAuctionMainButton?.setOnClickListener { v -> onPriceUnsetClick(v) }
                }
            }
        } else {
            // This non-host path always makes the button visible, with the same label but a
            // different handler for the seller than for everyone else.
            if (BackyardAuctionManager.isSelfSeller()) {
                tvAuctionMainButton?.visibility = View.VISIBLE
                tvAuctionMainButton?.text = "参与游戏"
                tvAuctionMainButton?.setOnClickListener { v -> onUnbiddableClick(v) }
            } else {
                tvAuctionMainButton?.visibility = View.VISIBLE
                tvAuctionMainButton?.text = "参与游戏"
                tvAuctionMainButton?.setOnClickListener { v -> onStartGameClick(this, v) }
            }
        }
    }

    /**
     * The host sees a no-sale action only when the buyer list is non-null and empty. A null list
     * takes the upgrade branch. Every non-host user gets the join-bid button.
     */
    private fun updateMainButtonForAuction() {
        if (BackyardAuctionManager.isSelfHoster()) {
            tvAuctionMainButton?.visibility = View.VISIBLE
            val list = BackyardAuctionManager.getBuyers()
            if (list != null && list.isEmpty()) {
                tvAuctionMainButton?.text = "流拍"
                tvAuctionMainButton?.setOnClickListener { v -> onFlowRefreshClick(v) }
            } else {
                tvAuctionMainButton?.text = "升级"
                tvAuctionMainButton?.setOnClickListener { v -> onUpgradeClick(v) }
            }
        } else {
            tvAuctionMainButton?.visibility = View.VISIBLE
            tvAuctionMainButton?.text = "参与抢拍"
            tvAuctionMainButton?.setOnClickListener { v -> onJoinBidClick(this, v) }
        }
    }

    /**
     * The icon is shown only when show is true, memberInfo and its roomVipInfo are non-null, and
     * isShowMicVipIcon agrees. It passes whether the member is the current user. All other cases
     * hide it.
     */
    private fun updateVipMicIcon(show: Boolean, memberInfo: RoomMemberInfo?) {
        var shouldShow = show
        if (shouldShow && memberInfo != null && memberInfo.roomVipInfo != null) {
            val myUserId = ServiceManager.accountRouterService?.userId ?: ""
            shouldShow = memberInfo.roomVipInfo.isShowMicVipIcon(myUserId == memberInfo.userid)
        } else {
            shouldShow = false
        }
        if (shouldShow) {
            sellerVipMicIconIv?.visibility = View.VISIBLE
            sellerVipMicIconIv?.let {
                // The !! cannot fail here, because shouldShow is only true when the guard above
                // found memberInfo non-null.
                GlideManagers.with(it).load(memberInfo!!.roomVipInfo.micIconBg).into(it)
            }
        } else {
            sellerVipMicIconIv?.visibility = View.GONE
        }
    }

    /**
     * Inflates with a null root, then adds the result as a full-size child, so this view's own
     * LayoutParams type is applied explicitly.
     */
    private fun inflateLayout(context: Context?) {
        if (context == null) return
        val layout: View? = LayoutInflater.from(context)
            .inflate(R.layout.inflate_auction_detail_running_v3, null, false)
        layout?.layoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.addView(layout)
        groupNoSeller = findViewById(R.id.group_no_seller)
        groupHasSeller = findViewById(R.id.group_has_seller)
        ivGameCenter = findViewById(R.id.iv_game_center)

        llBackyardBuyerList =
            findViewById(R.id.ll_auction_buyer_list_v3)
        sellerRippleView = findViewById(R.id.rcf_ripple)
        volumeChangeMicAnimationFrameLayout =
            findViewById(R.id.volume_change_mic_animation_frame_layout)
        sellerPortraitView =
            sellerRippleView?.findViewById(R.id.on_mic_user_avatar_iv)
        tvAuctionSellerName = findViewById(R.id.tv_aution_seller_name)
        sellerVipMicIconIv = findViewById(R.id.iv_vip_mic_icon)
        ivSellerIslandIconLevel = findViewById(R.id.iv_seller_island_icon_level)
        sellerIvRelationLevel = findViewById(R.id.seller_iv_relation_level)
        ivRoomMicState = findViewById(R.id.iv_room_mic_state)
        tvAuctionMainButton = findViewById(R.id.tv_auction_main_button_v3)
        tvCenterBtn = findViewById(R.id.tv_center_btn)
        sellerAddImageView = findViewById(R.id.iv_auction_add_sellor)

        tvNoSellorText = findViewById(R.id.tv_no_sellor_text)
        tvNoSellorSubText = findViewById(R.id.tv_no_sellor_sub_text)
        tvSellRelationText = findViewById(R.id.tv_sell_relation_text)
        ivAuctionAddSellRelation =
            findViewById(R.id.iv_auction_add_sell_relation)
        ivAuctionAddSellRelationEmpty =
            findViewById(R.id.iv_auction_add_sell_relation_empty)
        tvSellPriceText = findViewById(R.id.tv_sell_price_text)
        ivAuctionAddSellPrice = findViewById(R.id.iv_auction_add_sell_price)
        ivAuctionAddSellPriceEmpty =
            findViewById(R.id.iv_auction_add_sell_price_empty)
        vBuyOne = findViewById(R.id.v_buy_one)
        vBuyTwo = findViewById(R.id.v_buy_two)
        vBuyThree = findViewById(R.id.v_buy_three)

        // Each LayoutParams cast expects a ConstraintLayout parent and throws ClassCastException
        // otherwise. All sizes scale from the screen width minus 40dp. For example, at 1080px wide
        // and density 3, the base is 1080 − 120 = 960, so the game-center height is 960 × 152 /
        // 335 ≈ 435px after truncation.
        ivGameCenter?.let {
            val lp = it.layoutParams as LayoutParams
            lp.width =
                (DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(40f, context)).toInt()
            lp.height =
                ((DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(
                    40f,
                    context
                )) * 152 / (335f)).toInt()
            // 0 is ConstraintLayout's parent id, so this pins the view to the parent's top and
            // start.
            lp.topToTop = 0
            lp.startToStart = 0
            it.layoutParams = lp
        }
        // With the same 960px base, the buyer list gets a height of 960 × 128 / 335 ≈ 366px and a
        // top margin of 960 × 136 / 335 ≈ 389px.
        llBackyardBuyerList?.let {
            val lp = it.layoutParams as LayoutParams
            lp.width =
                (DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(40f, context)).toInt()
            lp.height =
                ((DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(
                    40f,
                    context
                )) * 128 / (335f)).toInt()
            lp.topMargin =
                ((DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(
                    40f,
                    context
                )) * 136 / (335f)).toInt()
            lp.topToTop = 0
            lp.startToStart = 0
            it.layoutParams = lp
        }
        // Only the center button's top margin is scaled: 960 × 134 / 335 = 384px in the same
        // example.
        tvCenterBtn?.let {
            val lp = it.layoutParams as LayoutParams
            lp.topMargin =
                ((DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(
                    40f,
                    context
                )) * 134 / (335f)).toInt()
            it.layoutParams = lp
        }
    }

    private fun initEmpty() {
    }

    /**
     * This runs after refreshSellerState, whose VISIBLE setting it overrides. For a mystery
     * seller, the rights icon shows only to the seller themself and only if the icon URL is
     * non-empty. With no seller, the URL is null and the icon is hidden.
     */
    private fun refreshUserRightIcon() {
        if (BackyardAuctionManager.isSellerMysteryMan()) {
            if (BackyardAuctionManager.isSelfSeller()) {
                val icon = BackyardAuctionManager.getSellerInfo()?.userRights?.getMicIcon();
                if (!TextUtils.isEmpty(icon)) {
                    ivSellerIslandIconLevel?.visibility = View.VISIBLE
                    loadImage(
                        BackyardAuctionManager.getSellerInfo()?.userRights?.getMicIcon(),
                        ivSellerIslandIconLevel
                    )
                } else {
                    ivSellerIslandIconLevel?.visibility = View.GONE
                }
            } else {
                ivSellerIslandIconLevel?.visibility = View.GONE
            }
        } else {
            // For a regular seller, the icon is shown whenever the rights icon URL is non-empty.
            val icon = BackyardAuctionManager.getSellerInfo()?.userRights?.getMicIcon()
            if (!TextUtils.isEmpty(icon)) {
                ivSellerIslandIconLevel?.visibility = View.VISIBLE
                loadImage(
                    icon,
                    ivSellerIslandIconLevel
                )
            } else {
                ivSellerIslandIconLevel?.visibility = View.GONE
            }
        }
    }

    /**
     * A mystery seller sees their own real colored name and their VIP icon. Other viewers see the
     * mystery nickname with the VIP icon hidden. A regular seller always shows the real name.
     */
    private fun refreshNickname() {
        if (BackyardAuctionManager.isSellerMysteryMan()) {
            if (BackyardAuctionManager.isSelfSeller()) {
                tvAuctionSellerName?.setColorfulName(
                    BackyardAuctionManager.getSellerInfo()?.name,
                    BackyardAuctionManager.getSellerInfo()?.colorfulName
                )
                updateVipMicIcon(true, BackyardAuctionManager.getSellerInfo())
            } else {
                // The plain text setter is used here, so colorful name styling is not applied to
                // the mystery nickname.
                tvAuctionSellerName?.text =
                    BackyardAuctionManager.getSellerInfo()?.mysteryMen?.nickName
                updateVipMicIcon(false, BackyardAuctionManager.getSellerInfo())
            }
        } else {
            tvAuctionSellerName?.setColorfulName(
                BackyardAuctionManager.getSellerInfo()?.name,
                BackyardAuctionManager.getSellerInfo()?.colorfulName
            )
            updateVipMicIcon(true, BackyardAuctionManager.getSellerInfo())
        }
    }

    /**
     * Each label and icon falls back to placeholder text or the empty image when its value is null
     * or empty. For example, a price of "520" renders as 底价:520钻石.
     */
    private fun refreshRelationInfo() {
        if (TextFormatUtils.isNullOrEmpty(BackyardAuctionManager.getRelationName())) {
            tvSellRelationText?.text = "暂未设置关系"
        } else {
            tvSellRelationText?.text =
                "${BackyardAuctionManager.getRelationName()}·${BackyardAuctionManager.getBackyardRelation()?.durationDay}天"
        }
        // INVISIBLE keeps the empty placeholder's space, so the layout does not shift when the
        // real icon appears.
        if (TextFormatUtils.isNullOrEmpty(BackyardAuctionManager.getBackyardRelation()?.relationIcon)) {
            ivAuctionAddSellRelationEmpty?.visibility = View.VISIBLE
            ivAuctionAddSellRelation?.visibility = View.GONE
        } else {
            ivAuctionAddSellRelationEmpty?.visibility = View.INVISIBLE
            ivAuctionAddSellRelation?.visibility = View.VISIBLE
            loadImage(
                BackyardAuctionManager.getBackyardRelation()?.relationIcon,
                ivAuctionAddSellRelation
            )
        }
        if (TextFormatUtils.isNullOrEmpty(BackyardAuctionManager.getBackyardRelation()?.giftVO?.price)) {
            tvSellPriceText?.text = "暂未设置低价"
        } else {
            tvSellPriceText?.text =
                "底价:" + BackyardAuctionManager.getBackyardRelation()?.giftVO?.price + "钻石"
        }
        if (TextFormatUtils.isNullOrEmpty(BackyardAuctionManager.getBackyardRelation()?.giftVO?.image)) {
            ivAuctionAddSellPriceEmpty?.visibility = View.VISIBLE
            ivAuctionAddSellPrice?.visibility = View.GONE
        } else {
            ivAuctionAddSellPriceEmpty?.visibility = View.INVISIBLE
            ivAuctionAddSellPrice?.visibility = View.VISIBLE
            loadImage(
                BackyardAuctionManager.getBackyardRelation()?.giftVO?.image,
                ivAuctionAddSellPrice
            )
        }
    }

    /**
     * When placeholder is null or the default −1, plain options are used. Any other resource id
     * serves as both the placeholder and the error image. A null target skips loading.
     */
    private fun loadImage(url: String?, target: ImageView?, placeholder: Int? = -1) {
        if (target != null) {
            val requestBuilder = Glide.with(target).load(url)
            val options =
                if (placeholder != null && placeholder != -1) {
                    RequestOptions().placeholder(placeholder).error(placeholder)
                } else {
                    RequestOptions()
                }
            requestBuilder.apply(options).into(target)
        }
    }

    /**
     * When isSellerSelf is true (callers pass the mystery-seller flag) and userId differs from the
     * current user, only a toast is shown. So a mystery seller's profile opens only for that
     * seller.
     */
    private fun openUserProfile(userId: String?, isSellerSelf: Boolean = false) {
        if (isSellerSelf && userId != null && userId != (ServiceManager.accountRouterService?.userId ?: "")
        ) {
            ToastUtil.show("无法查看神秘人具体资料")
            return
        }
        // userId is interpolated into the routing payload as-is, so a null id becomes the text
        // null.
        ServiceManager.gotoHelperService?.gotoPage(
            context,
            "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"$userId\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        )
    }

    /**
     * Does nothing without a seller. A mystery seller's avatar comes from the mysteryMen data,
     * otherwise from the real avatar, and both use the medium album size.
     */
    private fun refreshSellerAvatar() {
        BackyardAuctionManager.getSellerInfo() ?: return
        if (BackyardAuctionManager.isSellerMysteryMan()) {
            // An exception while setting decorators or the click listener is printed and
            // swallowed, so avatar loading still goes ahead.
            try {
                sellerPortraitView?.setDecorators(BackyardAuctionManager.getSellerDecorators())
                sellerPortraitView?.setOnClickListener { v -> onSellerAvatarClick(this, v) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (BackyardAuctionManager.isSelfSeller()) {
                loadImage(
                    UrlUtil.getAlbumImageUrl(
                        BackyardAuctionManager.getSellerInfo()?.mysteryMen?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    ), sellerPortraitView?.getMCircleImageView()
                )
            } else {
                loadImage(
                    UrlUtil.getAlbumImageUrl(
                        BackyardAuctionManager.getSellerInfo()?.mysteryMen?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    ), sellerPortraitView?.getMCircleImageView()
                )
            }
        } else {
            loadImage(
                UrlUtil.getAlbumImageUrl(
                    BackyardAuctionManager.getSellerInfo()?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                ), sellerPortraitView?.getMCircleImageView()
            )
            try {
                sellerPortraitView?.setDecorators(BackyardAuctionManager.getSellerDecorators())
                sellerPortraitView?.setOnClickListener { v -> onSellerAvatarClick(this, v) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Runs for every seated seller, so the relation level icon is always hidden after an
        // avatar refresh.
        hideIslandLevel()
    }

    fun hideIslandLevel() {
        sellerIvRelationLevel?.visibility = View.GONE
    }

    private fun setNoSellerText() {
        tvNoSellorText?.text = "虚位以待"
    }

    private fun setNoSellerSubText() {
        tvNoSellorSubText?.text = "申请上麦即可参与拍卖玩法"
    }

    /**
     * Runs even with no seller. The uid and mic wave are then null, and the ripple base radius is
     * still reset to 72.
     */
    private fun updateRippleAndVolume() {
        sellerRippleView?.setBaseRadius(72.0f)
        sellerRippleView?.let {
            it.setUid(BackyardAuctionManager.getSellerInfo()?.uid)
        }
        volumeChangeMicAnimationFrameLayout?.let {
            it.setUid(BackyardAuctionManager.getSellerInfo()?.uid)
        }
        sellerRippleView?.let {
            it.setMicWave(BackyardAuctionManager.getSellerInfo()?.micwave)
        }
    }

    /**
     * The auction page opens only once the seller has a relation gift; otherwise a waiting toast
     * is shown.
     */
    fun onBottomPriceCheck() {
        if (!BackyardAuctionManager.hasRelationGift()) {
            ToastUtil.show("竞拍嘉宾暂未设置底价，请耐心等待")
        } else {
            openAuctionPage()
        }
    }

    /**
     * Opens a half-screen Flutter page through ARouter. Missing user, seller or room ids are sent
     * as empty strings, and the seller's userid is sent as remoteId.
     */
    fun openAuctionPage() {
        val param = Bundle()
        param.putString("url", "backyard_auction_page")
        val urlParam = HashMap<String, Any?>()
        val userId = ServiceManager.accountRouterService?.userId ?: ""
        urlParam.put("userId", userId)
        val remoteId = BackyardAuctionManager.getSellerInfo()?.userid ?: ""
        urlParam.put("remoteId", remoteId)
        val roomId = RoomStateManager.getInstance().roomId ?: ""
        urlParam.put("roomId", roomId)
        urlParam.put("isRob", false)
        // The parameter map is stored as Serializable, which HashMap implements, so it can travel
        // inside the Bundle.
        param.putSerializable("url_param", urlParam)
        param.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen").with(param).navigation();
    }

    /**
     * Click handlers live here and take the view as self whenever they need instance members.
     */
    companion object {
        /**
         * Same route and extras as openAuctionPage, but for the price-setting page and without a
         * remoteId.
         */
        private fun openBottomPricePage(v: View) {
            val param = Bundle()
            param.putString("url", "backyard_setting_price_page")
            val urlParam = HashMap<String, Any?>()
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            urlParam.put("userId", userId)
            val roomId = RoomStateManager.getInstance().roomId ?: ""
            urlParam.put("roomId", roomId)
            urlParam.put("isRob", false)
            param.putSerializable("url_param", urlParam)
            param.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter_half_screen").with(param).navigation();
        }

        // ===== 点击处理：companion object =====
        private fun onSellerAddClick(self: AuctionV3SettingStepView, v: View) {
            // Repeated taps caught by DoubleClickInterceptor are dropped before any dialog or
            // start call.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            self.applySeller()
        }

        private fun onBottomPriceClick(self: AuctionV3SettingStepView, v: View) {
            self.onBottomPriceCheck()
        }

        /**
         * The mystery flag is passed as isSellerSelf, which lets openUserProfile block non-sellers
         * from the real profile.
         */
        private fun onSellerAvatarClick(self: AuctionV3SettingStepView, v: View) {
            val sellerInfo = BackyardAuctionManager.getSellerInfo()
            self.openUserProfile(sellerInfo?.userid, BackyardAuctionManager.isSellerMysteryMan())
        }

        /**
         * An empty, non-null buyer list calls notifyRoomState. A null or non-empty list calls
         * updateRoom. This mirrors the split in updateMainButtonForAuction.
         */
        private fun onMainButtonFlowClick(v: View) {
            val list = BackyardAuctionManager.getBuyers()
            if (list != null && list.isEmpty()) {
                BackyardApi.notifyRoomState(
                    RoomStateManager.getInstance().roomId ?: "",
                    BackyardAuctionManager.getAuctionId()
                )
            } else {
                BackyardApi.updateRoom(
                    RoomStateManager.getInstance().roomId ?: "",
                    BackyardAuctionManager.getAuctionId()
                )
            }
        }

        private fun onNoSellerClick(v: View) {
            ToastUtil.show("操作失败，竞拍位暂无嘉宾")
        }

        /**
         * Only the missing-gift case is handled, with a toast.
         */
        private fun onPriceUnsetClick(v: View) {
            if (!BackyardAuctionManager.hasRelationGift()) {
                ToastUtil.show("操作失败，竞拍嘉宾暂未设置底价")
            }
        }

        private fun onUnbiddableClick(v: View) {
            ToastUtil.show("不可竞价自己哦～")
        }

        /**
         * The checks run in order: no host, then no seller (which starts the apply flow), then no
         * price, and only then the price check that opens the auction page.
         */
        private fun onStartGameClick(self: AuctionV3SettingStepView, v: View) {
            if (!BackyardAuctionManager.hasHoster()) {
                ToastUtil.show("当前房间无主持人，请稍等")
            } else if (BackyardAuctionManager.getSellerInfo() == null) {
                self.applySeller()
            } else if (!BackyardAuctionManager.hasRelationGift()) {
                ToastUtil.show("竞拍嘉宾暂未设置底价，请耐心等待")
            } else {
                self.onBottomPriceCheck()
            }
        }

        private fun onJoinBidClick(self: AuctionV3SettingStepView, v: View) {
            // Forwards the seller's info to the owner through the callback.
            self.auctionClickEvent?.onBackyardMemberChanged(3, BackyardAuctionManager.getSellerInfo())
        }

        /**
         * Both the no-sale and upgrade handlers send the room id, empty if null, together with the
         * current auction id.
         */
        private fun onFlowRefreshClick(v: View) {
            BackyardApi.notifyRoomState(
                RoomStateManager.getInstance().roomId ?: "",
                BackyardAuctionManager.getAuctionId()
            )
        }

        private fun onUpgradeClick(v: View) {
            BackyardApi.updateRoom(
                RoomStateManager.getInstance().roomId ?: "",
                BackyardAuctionManager.getAuctionId()
            )
        }
    }
}
