package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.RoomModeController
import com.talvetra.vchat.module_room.RoomModeListener
import com.talvetra.vchat.module_room_template_auction.auction.AuctionClickEvent
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView

/**
 * Every view reference below starts as null and is declared nullable, so any code that reads one
 * must handle a panel whose views have not been assigned yet.
 */
class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    companion object

    private var titleText: TextView? = null
    private var titleLayout: View? = null
    private var contentLayout: View? = null
    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var auctionProgressView: AuctionCustomPbView? = null

    private var memberList: RecyclerView? = null

    private var firstSeatRipple: RippleCircleFrameLayout? = null
    private var firstSeatPortrait: PortraitView? = null
    private var firstSeatImage: ImageView? = null
    private var firstSeatText: TextView? = null
    private var firstSeatSecondImage: ImageView? = null
    private var firstSeatSecondText: TextView? = null
    private var firstSeatThirdImage: ImageView? = null
    private var firstSeatFourthImage: ImageView? = null

    private var secondSeatRipple: RippleCircleFrameLayout? = null
    private var secondSeatPortrait: PortraitView? = null
    private var secondSeatText: TextView? = null
    private var secondSeatImage: ImageView? = null
    private var secondSeatSecondImage: ImageView? = null
    private var secondSeatSecondText: TextView? = null
    private var secondSeatThirdImage: ImageView? = null
    private var secondSeatFourthImage: ImageView? = null
    /**
     * The second and third seats hold up to seven text fields each, while the fourth and fifth
     * hold one. Seat-specific code therefore cannot be shared by index across all five seats.
     */
    private var secondSeatThirdText: TextView? = null
    private var secondSeatFourthText: TextView? = null
    private var secondSeatFifthText: TextView? = null
    private var secondSeatSixthText: TextView? = null
    private var secondSeatSeventhText: TextView? = null
    private var secondSeatView: View? = null

    private var thirdSeatRipple: RippleCircleFrameLayout? = null
    private var thirdSeatText: TextView? = null
    private var thirdSeatPortrait: PortraitView? = null
    private var thirdSeatImage: ImageView? = null
    private var thirdSeatSecondText: TextView? = null
    private var thirdSeatView: View? = null
    private var thirdSeatSecondView: View? = null
    private var thirdSeatSecondImage: ImageView? = null
    private var thirdSeatThirdText: TextView? = null
    private var thirdSeatFourthText: TextView? = null
    private var thirdSeatThirdImage: ImageView? = null
    private var thirdSeatFifthText: TextView? = null
    private var thirdSeatSixthText: TextView? = null
    private var thirdSeatSeventhText: TextView? = null
    private var thirdSeatThirdView: View? = null

    private var fourthSeatRipple: RippleCircleFrameLayout? = null
    private var fourthSeatPortrait: PortraitView? = null
    private var fourthSeatText: TextView? = null
    private var fourthSeatView: View? = null

    private var fifthSeatRipple: RippleCircleFrameLayout? = null
    private var fifthSeatPortrait: PortraitView? = null
    private var fifthSeatText: TextView? = null
    private var fifthSeatView: View? = null

    /**
     * There are three SVGA effect views but only two effect texts, so the third effect has no text
     * view to pair with it.
     */
    private var firstEffectView: MomoSVGAImageView? = null
    private var firstEffectText: TextView? = null
    private var secondEffectText: TextView? = null
    private var secondEffectView: MomoSVGAImageView? = null
    private var thirdEffectView: MomoSVGAImageView? = null

    /**
     * There is one extra icon per seat, first through fifth, matching the five seat groups above.
     */
    private var firstExtraIcon: ImageView? = null
    private var secondExtraIcon: ImageView? = null
    private var thirdExtraIcon: ImageView? = null
    private var fourthExtraIcon: ImageView? = null
    private var fifthExtraIcon: ImageView? = null

    // One emotion view per seat
    private var firstSeatEmotion: DynamicEmotionImageView? = null
    private var secondSeatEmotion: DynamicEmotionImageView? = null
    private var thirdSeatEmotion: DynamicEmotionImageView? = null
    private var fourthSeatEmotion: DynamicEmotionImageView? = null
    private var fifthSeatEmotion: DynamicEmotionImageView? = null

    private var adapter: ItemAdapter? = null

    /**
     * This is built on first access and then reused for the life of this panel. Kotlin's default
     * lazy is synchronized, so concurrent first reads still produce a single instance.
     */
    private val auctionClickEvent: AuctionClickEvent by lazy { AuctionClickEvent() }

    /**
     * The event receiver and callback are nullable and start unset, so callers must check them
     * before use.
     */
    private var auctionEventReceiver: AuctionFollowSubscriber? = null
    private var callback: AuctionRequestSubscriber? = null

    private var roomModeController: RoomModeController? = null
    private var roomModeListener: RoomModeListener? = null
    /**
     * The room id is null until assigned, so any request built from it must handle the null case.
     */
    private var roomId: String? = null

}
