/*
 * A guidance card in the auction room that prompts the user to send a relation gift to the seller.
 * onFinishInflate finds the child views and wires the close button. bindGift then fills those
 * views from an AuctionRelationSendGift and sets up the send action. The gift sender comes lazily
 * from the room module service. It is initialised when the view attaches and released when it
 * detaches. Both closing and sending hide the parent view, not this view.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.roomlink.gift.GiftSender
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRelationSendGift
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 竞拍送CP专属礼引导view
 */
class AuctionSendRelationGiftGuidanceView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var titleText: TextView? = null   // 标题
    private var worthText: TextView? = null   // 价值
    private var timeText: TextView? = null    // 倒计时
    private var leftAvatar: PortraitView? = null
    private var rightAvatar: PortraitView? = null
    private var leftName: TextView? = null
    private var rightName: TextView? = null
    private var bottomText: TextView? = null
    private var bottomButton: TextView? = null

    /**
     * Resolved once, on first access. If the service or its event center is null, that null is
     * cached for the life of the view.
     */
    private val giftPanelPresenterLazy: GiftSender? by lazy {
        ServiceManager.roomModuleEventService?.eventCenter
    }

    private fun getGiftPanelPresenterInterface(): GiftSender? {
        return giftPanelPresenterLazy
    }

    private var gift: AuctionRelationSendGift? = null

    /**
     * The child lookups happen here, so a bindGift call made before inflation finishes leaves
     * every field null and sets nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleText = findViewById(R.id.auction_start_send_relation_gift_title)
        worthText = findViewById(R.id.auction_start_send_relation_gift_worth_text)
        timeText = findViewById(R.id.auction_start_send_relation_gift_time)
        leftAvatar = findViewById(R.id.auction_start_send_relation_gift_left_avatar)
        leftName = findViewById(R.id.auction_start_send_relation_gift_left_name)
        rightAvatar = findViewById(R.id.auction_start_send_relation_gift_right_avatar)
        rightName = findViewById(R.id.auction_start_send_relation_gift_right_name)
        bottomText = findViewById(R.id.auction_start_send_relation_gift_bottom_text)
        bottomButton = findViewById(R.id.auction_start_send_relation_gift_bottom_btn)

        // Clicks that the interceptor treats as repeats are ignored. Any other click hides the
        // parent container.
        findViewById<View>(R.id.auction_start_send_relation_gift_close)?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            (parent as? View)?.visibility = GONE
        }
    }

    /**
     * Pairs with onDetachedFromWindow: the sender is initialised on every attach and released on
     * every detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getGiftPanelPresenterInterface()?.init(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getGiftPanelPresenterInterface()?.release()
    }

    /**
     * Each call overwrites every text and avatar and replaces the button's click listener, so the
     * last gift bound is the one used.
     */
    fun bindGift(gift: AuctionRelationSendGift?) {
        this.gift = gift
        titleText?.text = "Lv${gift?.level} " + gift?.relation?.name
        // A worth above 10000 is shown in units of ten thousand with one decimal, so 25000 becomes
        // 2.5w. A worth of 10000 or less shows the plain number.
        worthText?.text = if ((gift?.relationWorth ?: 0) > 10000) String.format("%.1fw", ((gift?.relationWorth ?: 0) / 10000f)) else gift?.relationWorth?.toString()
        timeText?.text = gift?.remainTimeText
        // Each avatar loads the small-size URL into its inner circle image, and its frame
        // decoration is applied separately.
        leftAvatar?.mCircleImageView?.let { GlideManagers.with(it).load(gift?.seller?.avatar?.smallUrl()).into(it) }
        leftAvatar?.setDecorators(gift?.seller?.avatarframe)
        leftName?.text = gift?.seller?.name
        rightAvatar?.mCircleImageView?.let { GlideManagers.with(it).load(gift?.buyer?.avatar?.smallUrl()).into(it) }
        rightAvatar?.setDecorators(gift?.buyer?.avatarframe)
        rightName?.text = gift?.buyer?.name
        bottomText?.text = gift?.tips
        // The listener uses the gift passed to this call, and missing ids become empty strings. It
        // builds a request first, then sends the gift once to the seller tagged auction_v2_guide,
        // then hides the card's parent.
        bottomButton?.setOnClickListener { view ->
            getGiftPanelPresenterInterface()?.createSendOverDiamondGiftRequest(
                gift?.seller?.userid.orEmpty(),
                gift?.categoryId.orEmpty(),
                gift?.giftId.orEmpty(),
                RoomStateManager.getInstance().roomId.orEmpty(),
                1,
                0,
                null,
                "")
            getGiftPanelPresenterInterface()?.sendGift(null,
                "auction_v2_guide",
                gift?.seller?.userid.orEmpty(),
                gift?.categoryId.orEmpty(),
                gift?.giftId.orEmpty(),
                RoomStateManager.getInstance().roomId,
                1,
                "",
                0,
                false,
                null,
                "",
                null)
            (parent as? View)?.visibility = GONE
        }
    }
}
