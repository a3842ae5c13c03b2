package com.talvetra.vchat.module_room.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.DisplayHelper
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.SvgaViewRecycler
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.AuctionCountDownCalculator
import com.talvetra.vchat.module_room.AuctionStateListener
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.RoomListener
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.entity.LevelInfoEntity
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.meldatra.login.api.AccountManager

class AuctionPanelView : BaseConstraintRoomModePanelView, AuctionMvpView {
    companion object

    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var countText: TextView? = null
    private var ownerPortrait: PortraitView? = null
    private var bidIconView: ImageView? = null
    private var bidPriceText: TextView? = null
    private var adapter: BuyerAdapter? = null
    private var roomContext: RoomListener? = null
    private var auctionStateListener: AuctionStateListener? = null
    private var countdownText: TextView? = null
    private var auctionEndView: TextView? = null
    private var auctionRelationUpdateView: TextView? = null
    private var configRippleLayout: RippleCircleFrameLayout? = null
    private var auctionRippleLayout: RippleCircleFrameLayout? = null
    private var ownerDivider: View? = null
    private var ownerEffect: MomoSVGAImageView? = null
    private var auctionStartSvgaView: MomoSVGAImageView? = null
    private var auctionLightSvgaView: MomoSVGAImageView? = null
    private var foldBackgroundImage: ImageView? = null
    private var backgroundImage: ImageView? = null
    private var titleText3: TextView? = null
    private var contentView: View? = null
    private var customPbView: AuctionCustomPbView? = null
    private var memberList: RecyclerView? = null
    private var bidRipple: RippleCircleFrameLayout? = null
    private var closeIcon: ImageView? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var avatarPortrait: PortraitView? = null
    private var arrowView: ImageView? = null
    private var arrowImage: ImageView? = null
    private var closeView: ImageView? = null
    private var applyButton: TextView? = null
    private var timeText: TextView? = null

    // Maps a value onto the level scale, where the levels are spread evenly up to the last step value.
    private fun calcLevelProgress(i1: Int, list: List<LevelInfoEntity?>?): Int {
        if (list == null) return 0
        val minLevel = list.firstOrNull()
        val maxLevel = list.lastOrNull()
        if (minLevel == null || maxLevel == null) return 0
        try {
            // Values below the first step map to 0, as do a null list, an empty list or a null
            // first or last entry.
            if (i1 < minLevel.stepValue.toInt()) return 0
            // Values at or above the last step are clamped to that step, so the result never
            // exceeds it.
            if (i1 >= maxLevel.stepValue.toInt()) return maxLevel.stepValue.toInt()
            // Index 0 is skipped because the first step was already handled by the lower-bound
            // check above.
            list.forEachIndexed { index, levelInfoEntity ->
                if (levelInfoEntity == null || index == 0) return@forEachIndexed
                val nextInfoEntity = list[index]!!
                if (i1 < nextInfoEntity.stepValue.toInt()) {
                    val preInfoEntity = list[index - 1]
                    if (preInfoEntity?.stepValue == null) {
                        return 0
                    }
                    // Each level gets an equal slice of the top step value, and integer division
                    // happens before scaling. For steps 0,100,300,600 the slice is 600/3=200, so a
                    // value of 150 first falls below 300 at index 2 and maps to 200*1=200.
                    return ((maxLevel.stepValue.toInt() / (list.size - 1)) * 1f * (index - 1)).toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    private fun updateCountDown() {
        val status = AuctionDataManager.currentAuctionItem()
        // Nothing is started when the remaining time is zero or negative, so an expired or missing
        // countdown leaves the current display alone.
        val total = AuctionCountDownCalculator.remainingSeconds(status?.countDown)
        if (total <= 0) return
        startCountDown(total)
    }

    private fun getAvatarUrl(s: String?): String? {
        // An empty or null id yields null rather than a built URL.
        if (!TextUtils.isEmpty(s)) {
            val memberInfo = RoomMemberManager.instance()?.getMemberInfo(s)
            // Mystery members show their mystery avatar when they have one. Otherwise the member's
            // real avatar is used, which may be null if the member is unknown.
            if (memberInfo != null && memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen?.avatar != null) {
                return UrlUtil.buildUrl(memberInfo.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            }
            return UrlUtil.buildUrl(
                memberInfo?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
        }
        return null
    }

    private fun resetView() {
        totalInitAuctionState()
    }

    override fun onStopResponse(response: VchatResponse<RoomStopResponse>?) {
        // A null response is treated as a network error.
        if (response == null) {
            ToastUtil.show("网络错误，请重试")
            return
        }
        if (response.isOk) {
            val entity = response.data.profile
            // The profile is stored before the activity refreshes, so the refresh reads the new
            // data.
            AuctionDataManager.updateProfile(entity)
            if (context is RoomActivity) {
                (context as RoomActivity).apply {
                    refreshProfile()
                    refreshPanel()
                }
            }
        } else {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("网络错误，请重试")
            }
        }
    }

    override fun onStopFailed(response: VchatResponse<RoomStopResponse>?) {
        // A successful response shows nothing. A failure with a message shows that message, and
        // everything else, including null, shows the generic network error.
        if (response?.isOk == true) return
        if (response?.isOk == false && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("网络错误，请重试")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AuctionDataManager.presenter().attachView(this)
        registerListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view only detaches itself when it is still the presenter's view, so a newer panel
        // that has already attached is not cut off.
        if (AuctionDataManager.presenter().view == this) {
            AuctionDataManager.presenter().detachView()
        }
        // Clearing listeners and recycling the SVGA views on detach stops callbacks from reaching
        // a view that is off screen.
        roomContext?.setListener(null)
        auctionStateListener?.setListener(null)
        unregisterListeners()
        SvgaViewRecycler.recycle(auctionStartSvgaView, auctionLightSvgaView, ownerEffect)
    }

    fun totalInitAuctionState(z: Boolean = false) {
        refreshPanelState()
        updateStatusViews()
        bindCornerButtons()
        updateCountDownButton()
        updateActionButtons()
        updateStatusVisibility()
        refreshButtons()
        updateByAuctionStatus()
        bindDefaultImageClick()
        updateSvgByStatus()
        handleNewAuctionRelationView()
        loadBackgrounds()
        updateCountDown()

        // The not-opened branch runs after the full refresh and overrides its visibility and
        // texts.
        if (z) {
            timeText?.visibility = GONE
            customPbView?.visibility = GONE
            auctionEndView?.visibility = GONE
            auctionRelationUpdateView?.visibility = GONE
            // The divider stays visible only in the UPGRADE status, even while the auction is not
            // opened.
            ownerDivider?.visibility =
                if (AuctionStatus.UPGRADE.value == AuctionDataManager.currentAuctionItem()?.status) VISIBLE else GONE
            titleText3?.visibility = VISIBLE
            countdownText?.text = "未开启"
            bidPriceText?.text = "未开启"
            AuctionDataManager.setAuctionOpened(false)

            // Buttons are refreshed again because the opened flag was just set to false.
            refreshButtons()
            // Only the auction owner gets the apply button, and the owner's state is reset to 0
            // first.
            if (AccountManager.currentUserId() == AuctionDataManager.auctionOwnerId()) {
                AuctionDataManager.setAuctionState(0)
                applyButton?.text = "申请"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener {
                    // State 0 sends an apply request and refreshes the buttons when it completes.
                    // State 1 passes the click to the auction click handler. Any other state only
                    // clears the pending id.
                    if (AuctionDataManager.getAuctionState() == 0) {
                        AuctionActions.applyAuction(
                            RoomManager.instance().roomInfo,
                            false
                        ) { refreshButtons() }
                    } else if (AuctionDataManager.getAuctionState() ==
                        1
                    ) {
                        getAuctionClickEvent().handleClick()
                    }
                    // The pending id is cleared on every click, whichever branch ran.
                    AuctionDataManager.setPendingId(null)
                }
            }
        }
    }

    private fun bindAuctionState(z: Boolean) {
        // The bid and second ripples stop only when asked. The other ripples always stop.
        if (z) {
            bidRipple?.stopRipple()
            rippleLayout2?.stopRipple()
        }
        rippleLayout?.stopRipple()
        configRippleLayout?.stopRipple()
        auctionRippleLayout?.stopRipple()
        adapter?.refresh()
    }

    private fun loadBackgrounds() {
        // The same drawable is used for both slots in each option set.
        val options: RequestOptions = RequestOptions().b(R.drawable.bg_auction_smal_pic)
            .c(R.drawable.bg_auction_smal_pic)
        val cardOptions: RequestOptions = RequestOptions().b(R.drawable.bg_card_auction)
            .c(R.drawable.bg_card_auction)
        foldBackgroundImage?.let {
            // The fold background loads with the application context, while the card background is
            // tied to its own view's lifecycle.
            Glide.with(DisplayHelper.appContext())
                .load(AuctionDataManager.currentAuctionItem()?.item?.foldModeBackGround)
                .apply(options)
                .into(
                    it
                )
        }
        backgroundImage?.let {
            Glide.with(it).load(AuctionDataManager.currentAuctionItem()?.item?.backGround).apply(cardOptions)
                .into(
                    it
                )
        }
    }
}
