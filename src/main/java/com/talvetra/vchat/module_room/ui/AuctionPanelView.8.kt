package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.UIUtils
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.mvp.view.RoomStopView

/**
 * Room panel for auction mode. It shows one main action button, or an end/upgrade pair, chosen by
 * the user's role and the current auction status.
 */
class AuctionPanelView : BaseConstraintRoomModePanelView, RoomStopView {
    private var closeView: ImageView? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var arrowView: ImageView? = null

    private var contentView: View? = null
    private var memberList: RecyclerView? = null
    private var avatarView: PortraitView? = null
    private var nameText: TextView? = null
    private var priceText: TextView? = null
    private var auctionEndView: TextView? = null
    private var auctionRelationUpdateView: TextView? = null

    private var titleText3: TextView? = null
    private var countdownText: TextView? = null
    private var bidPriceText: TextView? = null

    private var activePanel: View? = null
    private var timeText: TextView? = null
    private var avatarPortrait: PortraitView? = null
    private var avatarImage: ImageView? = null
    private var arrowImage: ImageView? = null

    private var titleText: TextView? = null
    private var closeIcon: ImageView? = null
    private var hintText: TextView? = null

    /**
     * 刷新拍卖按钮状态
     */
    private fun refreshButtons() {
        // Roles are checked in a fixed order: on mic, then on auction seat, then on stage, then
        // bidder, then plain audience. A user matching several roles gets only the first.
        // Reordering these branches changes which button such a user sees.
        val userOnMic = RoomManager.getInstance().isUserOnMic()
        if (userOnMic) {
            if (AuctionDataManager.hasAuction()) {
                // A null auction or an unlisted status matches no branch below, so the buttons
                // keep whatever state the previous refresh left.
                val status = AuctionDataManager.getCurrentAuction()?.status
                // Each branch sets the visibility of all three buttons, not just the ones it
                // shows. This method is called repeatedly on the same views, and a button left
                // visible by an earlier state would otherwise remain.
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    // The normal background marks buttons that do not start a new action, such as
                    // configuring or ending. The apply background is used for actions the user can
                    // take.
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    // setOnClickListener replaces the previous listener. The handler therefore
                    // always matches the text last set, even when only the status has changed.
                    titleText3?.setOnClickListener { onMicConfiguringClick(it) }
                    // The countdown and bid price fields are overwritten only in CONFIG states.
                    // Other states leave them to whatever code updates them elsewhere.
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.UPGRADE.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "结束本场"
                    titleText3?.setOnClickListener { onMicUpgradeEndClick(it) }
                } else if (status == AuctionStatus.AUCTION.value || status == AuctionStatus.FINISH.value) {
                    // Only the on-mic user gets the two-button layout, and only once the auction
                    // has a winner. titleText3 is hidden, so its old listener stays attached but
                    // cannot be tapped.
                    if (AuctionDataManager.hasWinner()) {
                        // 显示结束本场与关系升级两个按钮
                        titleText3?.visibility = View.GONE
                        auctionEndView?.visibility = View.VISIBLE
                        auctionRelationUpdateView?.visibility = View.VISIBLE
                        auctionEndView?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                        auctionEndView?.text = "结束本场"
                        auctionEndView?.setOnClickListener { onMicEndAuctionClick(it) }
                        auctionRelationUpdateView?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        auctionRelationUpdateView?.text = "关系升级"
                        auctionRelationUpdateView?.setOnClickListener { onMicRelationUpgradeClick(it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                        titleText3?.text = "结束本场"
                        titleText3?.setOnClickListener { onMicEndClick(it) }
                    }
                }
            } else {
                // Without an auction, the on-mic user is offered to bring someone onto the auction
                // seat instead.
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "抱人上拍卖位"
                titleText3?.setOnClickListener { onInviteToSeatClick(this, it) }
            }
        } else if (AuctionDataManager.isOnAuctionSeat()) {
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionDataManager.getCurrentAuction()?.status
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    // Only the seat user is asked to configure the auction. Every other role sees
                    // a passive configuring label in CONFIG.
                    titleText3?.text = "请设置拍卖"
                    titleText3?.setOnClickListener { onSetupAuctionClick(this, it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onLevelClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onPayClick(this, it) }
                } else if (status == AuctionStatus.FINISH.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onRaiseClick(this, it) }
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                titleText3?.setOnClickListener { onApplyForSeatClick(this, it) }
            }
        } else if (RoomManager.getInstance().isOnStage()) {
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionDataManager.getCurrentAuction()?.status
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    titleText3?.setOnClickListener { onStageConfiguringClick(it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onStageBidClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    // isWinner is the current user's own result, unlike hasWinner above, which
                    // asks whether anyone won. Winners are offered the upgrade and everyone else
                    // the blessing.
                    if (AuctionDataManager.isWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onStageUpgradeClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onConfirmClick(this, it) }
                    }
                } else if (status == AuctionStatus.FINISH.value) {
                    // 拍卖结束时不改变按钮
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                // With no auction, every role except on mic sees the same apply-for-seat text.
                // Each role still attaches its own handler, so the text alone does not identify
                // the action.
                titleText3?.setOnClickListener { onStepClick(this, it) }
            }
        } else if (AuctionDataManager.isBidder()) {
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionDataManager.getCurrentAuction()?.status
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background =
                        UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    titleText3?.setOnClickListener { onBidderConfiguringClick(it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onRetryClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    if (AuctionDataManager.isWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background =
                            UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onSkipClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background =
                            UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onAcceptClick(this, it) }
                    }
                } else if (status == AuctionStatus.FINISH.value) {
                    if (AuctionDataManager.isWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background =
                            UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onDeclineClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background =
                            UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onRankClick(this, it) }
                    }
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                titleText3?.setOnClickListener { onSubmitClick(this, it) }
            }
        } else if (AuctionDataManager.hasAuction()) {
            val status = AuctionDataManager.getCurrentAuction()?.status
            if (status == AuctionStatus.CONFIG.value) {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg_normal)
                titleText3?.text = "拍卖设置中"
                titleText3?.setOnClickListener { onAudienceConfiguringClick(it) }
                countdownText?.text = "设置中"
                bidPriceText?.text = "设置中"
            } else if (status == AuctionStatus.AUCTION.value) {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.text = "点击抢拍"
                titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.setOnClickListener { onAudienceBidClick(this, it) }
            } else if (status == AuctionStatus.UPGRADE.value) {
                if (AuctionDataManager.isWinner()) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onAudienceUpgradeClick(this, it) }
                } else {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "送祝福"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onAudienceBlessClick(this, it) }
                }
            } else if (status == AuctionStatus.FINISH.value) {
                if (AuctionDataManager.isWinner()) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onHelpClick(this, it) }
                } else {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "送祝福"
                    titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onDetailClick(this, it) }
                }
            }
        } else {
            titleText3?.visibility = View.VISIBLE
            auctionEndView?.visibility = View.GONE
            auctionRelationUpdateView?.visibility = View.GONE
            titleText3?.background = UIUtils.getDrawable(R.drawable.shape_auction_apply_bg)
            titleText3?.text = "申请上拍卖位"
            titleText3?.setOnClickListener { onNotStartedTap(this, it) }
        }
    }
}
