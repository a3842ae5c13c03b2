package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.auction.data.AuctionDataStore
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.mvp.contract.AuctionMvpView
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionPanelView : BaseConstraintRoomModePanelView, AuctionMvpView {

    companion object

    private var ownerPortrait: PortraitView? = null
    private var bidIconView: ImageView? = null
    private var auctionStartSvgaView: MomoSVGAImageView? = null
    private var auctionLightSvgaView: MomoSVGAImageView? = null
    private var auctionImageView: ImageView? = null

    private var titleText3: TextView? = null
    private var contentView: View? = null
    private var activePanel: View? = null
    private var memberList: RecyclerView? = null
    private var bidRipple: RippleCircleFrameLayout? = null

    private var priceText: TextView? = null
    private var avatarImage: ImageView? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var ownerEffect: MomoSVGAImageView? = null
    private var arrowView: ImageView? = null
    private var arrowImage: ImageView? = null
    private var closeView: ImageView? = null
    private var timeText: TextView? = null

    private fun handleNewAuctionRelationView() {
        // Visibility is set inside the checkRelation callback, so the icons change only when that
        // result arrives, not when this method returns.
        AuctionDataStore.checkRelation(RoomMemberManager.getInstance().getSelfMemberInfo()?.userid) { haveCard ->
            if (haveCard) {
                // 神秘人不显示关系图标
                if (RoomMemberManager.getInstance().getSelfMemberInfo()?.isMysteryMen == 1 && RoomMemberManager.getInstance().getSelfMemberInfo()?.mysteryMen != null) {
                    getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                    getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE

                } else {
                    getIconRightOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                    getIconLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                }

                // A click that the interceptor treats as a repeat is dropped before the relation
                // panel opens.
                getIconRightOf(this@AuctionPanelView)?.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@setOnClickListener
                    }
                    AuctionDataStore.showRelationPanel(RoomMemberManager.getInstance().getSelfMemberInfo()?.userid, {})
                }
                getIconLeftOf(this@AuctionPanelView)?.setOnClickListener {
                    AuctionDataStore.showRelationPanel(RoomMemberManager.getInstance().getSelfMemberInfo()?.userid, {})
                }

            } else {
                getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
            }
        }

        // 拍卖方头像可见时才处理拍卖方的关系图标
        if (ownerPortrait?.visibility == View.VISIBLE) {
            AuctionDataStore.checkRelation(AuctionDataManager.getAuctionItem()?.providerUserId) { isProvider ->
                if (isProvider) {
                    // The left badge is shown only while the host icon is GONE, so it never
                    // appears alongside a visible host icon. A provider match alone does not force
                    // it visible.
                    if (getHostIconOf(this@AuctionPanelView)?.visibility == View.GONE) {
                        getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                    }
                } else {
                    getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                }
            }
            // The provider id is read when the click happens, not when the listener is bound, so
            // it follows the current auction item.
            auctionImageView?.setOnClickListener {
                AuctionDataStore.showRelationPanel(AuctionDataManager.getAuctionItem()?.providerUserId, {})
            }
        } else {
            // With the owner portrait hidden, the auction image is hidden too and gets no new
            // click listener.
            auctionImageView?.visibility = View.GONE
        }
    }

    private fun refreshMicRipple() {
        // Content and active panel are swapped before the ripple is reset, so the ripple restarts
        // on the panel that is now visible.
        contentView?.visibility = View.GONE
        activePanel?.visibility = View.VISIBLE

        bidRipple?.resetRipple()

        // Uid and mic wave both come from the self member. If that member is absent, both are
        // passed as null.
        rippleLayout2?.setUid(RoomMemberManager.getInstance().getSelfMemberInfo()?.uid)
        rippleLayout2?.setMicWave(RoomMemberManager.getInstance().getSelfMemberInfo()?.micwave)
    }

    private fun updateSvgByStatus() {

        // CONFIG, AUCTION, any other status and a missing auction item all show the start and
        // light effects. Only UPGRADE and FINISH switch to the owner effect, so the two groups
        // never show at once.
        when (AuctionDataManager.getAuctionItem()?.status) {
            AuctionStatus.CONFIG.value -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }

            AuctionStatus.AUCTION.value -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }

            AuctionStatus.UPGRADE.value -> {
                auctionStartSvgaView?.visibility = GONE
                auctionLightSvgaView?.visibility = GONE
                ownerEffect?.visibility = VISIBLE
            }
            AuctionStatus.FINISH.value -> {
                auctionStartSvgaView?.visibility = GONE
                auctionLightSvgaView?.visibility = GONE
                ownerEffect?.visibility = VISIBLE
            }
            else -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }
        }
    }

    private fun handleNewAuctionDefaultImageClick() {
        // Returning early leaves any listener bound earlier on bidIconView in place.
        if (AuctionDataManager.isDefaultImageClickDisabled()) {
            return
        }

        // Permission is checked once, when the listener is bound. A later change in permission
        // takes effect only after this method runs again.
        if (RoomMemberManager.getInstance().hasAuctionPermission()) {
            bidIconView?.setOnClickListener {
                auctionClickEvent.onAuctionClick()
            }
        } else {
            bidIconView?.setOnClickListener {
                AuctionDataStore.loadAuctionInfo(RoomManager.getInstance().currentUserId, false) { }
            }
        }
    }

    private fun updateByAuctionStatus() {

        // This uses the same grouping as updateSvgByStatus: UPGRADE and FINISH show level info,
        // and everything else, including a null item, binds the buyer list. Keep the two in step
        // when adding a status.
        when (AuctionDataManager.getAuctionItem()?.status) {
            AuctionStatus.CONFIG.value -> {
                bindBuyerList()
            }

            AuctionStatus.AUCTION.value -> {
                bindBuyerList()
            }

            AuctionStatus.UPGRADE.value -> {
                updateLevelInfo()
            }
            AuctionStatus.FINISH.value -> {
                updateLevelInfo()
            }
            else -> {
                bindBuyerList()
            }
        }
    }

}
