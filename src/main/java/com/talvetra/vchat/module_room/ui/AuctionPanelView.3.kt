package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView

class AuctionPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseConstraintRoomModePanelView(context, attrs), AuctionMvpView {
    // UI 控件
    private var badgeImageView: ImageView? = null
    private var badgeBackgroundIcon: ImageView? = null
    private var applyButton: TextView? = null

    private lateinit var auctionEventReceiver: AuctionFollowSubscriber
    private lateinit var callback: AuctionRequestSubscriber

    private fun registerListeners() {
        // An early return here also skips the callback check, so callback is only registered when
        // auctionEventReceiver was not yet registered.
        if (auctionEventReceiver.isRegister()) return
        auctionEventReceiver.register()
        if (callback.isRegister()) return
        callback.register()
    }

    private fun unregisterListeners() {
        auctionEventReceiver.unregister()
        callback.unregister()
    }

    // While the auction mode is active every mic wave is consumed, even for users outside the auction.
    override fun onMicWave(userId: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        // Outside auction mode return false so the event is left for other handlers to process.
        if (!AuctionDataManager.isAuctionMode()) return false
        when {
            RoomMemberManager.getInstance().isSelf(userId) -> applyOwnMicWave(wave)
            AuctionDataManager.isBuyer(userId) -> applyMicWave(wave)
            AuctionDataManager.isRankMember(userId) -> applyMicWaveByUser(userId, wave)
        }
        // Returns true even when no branch matched, so a wave from a user who is not self, buyer
        // or rank member is swallowed.
        return true
    }

    override fun onRoomEmotion(memberInfo: RoomMemberInfo, emotionInfo: RoomEmotionInfo): Boolean {
        if (!AuctionDataManager.isAuctionMode()) return false
        when {
            RoomMemberManager.getInstance().isSelf(memberInfo.userid) -> {
                showEmotionForMember(memberInfo, emotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionClick(emotionInfo)
                }
            }
            AuctionDataManager.isBuyer(memberInfo.userid) -> {
                showBuyerEmotion(memberInfo, emotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionClick(emotionInfo)
                }
            }
            AuctionDataManager.isRankMember(memberInfo.userid) -> {
                showRankEmotion(memberInfo, emotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionClick(emotionInfo)
                }
            }
            else -> {
                // Emotions from users outside the auction are not consumed, unlike mic waves in
                // onMicWave.
                return false
            }
        }
        return true
    }

    override fun onRoomMessage(msg: RoomMessage?) {
        if (msg == null) return
        when (msg.eventType) {
            "auctionOpen" -> clearPanel()
            "auctionClose" -> resetView()
            "micOnline" -> {
                // A null self mic member gives a null userid here, which matches only a message
                // whose userid is also null.
                if (msg.userid == RoomMemberManager.getInstance().getSelfMicMember()?.userid) {
                    refreshMicRipple()
                    refreshState()
                } else {
                    // Another user coming online only refreshes the panel while an auction exists.
                    if (AuctionDataManager.getCurrentAuction() == null) return
                    refreshPanelState()
                }
            }
            "micOffline" -> {
                // Badge views are hidden only when the local user no longer holds a mic seat.
                if (RoomMemberManager.getInstance().getSelfMicMember() == null) {
                    refreshState()
                    badgeImageView?.setVisibility(View.GONE)
                    badgeBackgroundIcon?.setVisibility(View.GONE)
                }
            }
            "auctionRelationScore" -> updateLevelInfo()
            "auctionContentSetUpOk" -> refreshState()
            "auctionSetUpAfter" -> {
                handleSetUpAfter(msg)
                refreshPanel()
            }
            "auctionUpMic" -> {
                refreshState()
                if (AuctionDataManager.isApplying()) {
                    // A pending application is resent once the user is on the mic.
                    getAuctionClickEvent().onApplyClick()
                }
            }
            "auctionLeaveMic" -> {
                refreshState()
                if (AuctionDataManager.isApplying()) {
                    // Leaving the mic cancels a pending application: the button returns to its
                    // apply state and the apply state is reset to 0.
                    applyButton?.text = "申请"
                    applyButton?.isSelected = true
                    AuctionDataManager.setApplyState(0)
                }
            }
            "auctionStatus" -> refreshState()
            "auctionHostLevel" -> refreshPanelState()
            "auctionHostUpMic" -> refreshState()
            "auctionCustom" -> {
                updateByAuctionStatus()
                updateUpgradeDiamondAndStep()
                // The in-progress flag is set after the status views update, so those updates
                // still see the previous flag value.
                AuctionDataManager.setAuctionInProgress(true)
            }
            "auctionCountDown" -> {
                // The counting-down flag is set before updateCountDown, so that call sees the new
                // value.
                AuctionDataManager.setCountingDown(true)
                updateCountDown()
            }
            "auctionBuyerLists" -> {
                updateByAuctionStatus()
                refreshButtons()
                updateCountDownButton()
            }
            "auctionHostLeaveMic" -> {
                resetView()
                stopRipples(true)
            }
            "auctionEndAnimation" -> {
                resetAuction()
                stopRipples(false)
                // The in-progress flag is cleared only after resetAuction and stopRipples have
                // run.
                AuctionDataManager.setAuctionInProgress(false)
            }
            "auctionRelation" -> refreshState()
        }
    }

}
