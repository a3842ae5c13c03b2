/*
 * A ConstraintLayout card shown during an auction that shows a relation gift's level, worth,
 * remaining time, seller and buyer, and lets the user send that gift to the seller. bindData fills
 * the views found in onFinishInflate and wires the bottom button. A click stores a
 * SendOverDiamondGiftRequest in giftRequest and asks RoomGiftPanelPresenter to send the gift. The
 * presenter answers through GiftPanelCallback while this view is attached. onSendGiftResult then
 * forwards the stored request, opens the cash desk on error code 508, or shows the server message;
 * closing or sending hides the parent view, not this one.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.TicketPanelBean
import com.talvetra.vchat.module_room.gift.callback.GiftPanelCallback
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room_template_common_api.response.AuctionRelationSendGift
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 拍卖中引导用户发送关系礼物的View
 */
class AuctionSendRelationGiftGuidanceView constructor(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr), GiftPanelCallback {
    /**
     * Created on first access through giftPanelPresenter, so attach, detach and every send use the
     * same presenter instance.
     */
    private val giftPanelPresenterHolder by lazy {
        RoomGiftPanelPresenter()
    }

    /**
     * All view references stay null until onFinishInflate runs; bindData uses safe calls, so
     * binding before inflation leaves the views untouched.
     */
    private var titleView: TextView? = null
    private var worthTextView: TextView? = null
    private var timeView: TextView? = null
    private var leftAvatar: PortraitView? = null
    private var rightAvatar: PortraitView? = null
    private var leftNameView: TextView? = null
    private var rightNameView: TextView? = null
    private var bottomTextView: TextView? = null
    private var bottomButton: TextView? = null

    /**
     * Holds the most recently bound data; the button listener reads it when clicked, so a later
     * bindData changes what a click sends.
     */
    private var sendGift: AuctionRelationSendGift? = null
    /**
     * Set on each button click and read later in onSendGiftResult; it is not cleared after use.
     */
    private var giftRequest: SendOverDiamondGiftRequest? = null

    //礼物面板presenter
    private val giftPanelPresenter: RoomGiftPanelPresenter
        get() = giftPanelPresenterHolder

    override fun onFinishInflate() {
        super.onFinishInflate()

        titleView = findViewById(R.id.auction_start_send_relation_gift_title)
        worthTextView = findViewById(R.id.auction_start_send_relation_gift_worth_text)
        timeView = findViewById(R.id.auction_start_send_relation_gift_time)
        leftAvatar = findViewById(R.id.auction_start_send_relation_gift_left_avatar)
        leftNameView = findViewById(R.id.auction_start_send_relation_gift_left_name)
        rightAvatar = findViewById(R.id.auction_start_send_relation_gift_right_avatar)
        rightNameView = findViewById(R.id.auction_start_send_relation_gift_right_name)
        bottomTextView = findViewById(R.id.auction_start_send_relation_gift_bottom_text)
        bottomButton = findViewById(R.id.auction_start_send_relation_gift_bottom_btn)


        findViewById<View>(R.id.auction_start_send_relation_gift_close)?.setOnClickListener {
            // Repeated rapid clicks are dropped here, so the parent is hidden only once per
            // accepted click.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }

            (this@AuctionSendRelationGiftGuidanceView.parent as? View)?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers this view as the presenter's callback target while it is in a window;
        // onDetachedFromWindow detaches it again.
        giftPanelPresenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        giftPanelPresenter.detachView()
    }

    fun bindData(data: AuctionRelationSendGift?) {
        this.sendGift = data

        if (titleView != null) {
            // Kotlin string templates print null as "null", so null data or relation still
            // produces visible text.
            titleView?.text = "Lv${data?.level} ${data?.relation?.name}"
        }

        if (worthTextView != null) {
            // Values above 10000 are shown in units of ten thousand with one decimal, e.g. 25000
            // becomes "2.5w". Exactly 10000 stays "10000". A null relationWorth becomes 0 here,
            // but the else branch re-reads the nullable field and sets null text.
            val rvw = data?.relationWorth ?: 0
            val rvText: String? = if (rvw > 10000) {
                String.format("%.1fw", rvw / 10000.0f)
            } else {
                data?.relationWorth?.toString()
            }
            worthTextView?.text = rvText
        }
        timeView?.text = data?.remainTimeText

        leftAvatar?.mCircleImageView?.let {
            // The avatar path is turned into a medium-size image URL; a null avatar passes null to
            // load.
            GlideManagers.with(it).load(data?.seller?.avatar?.let { it1 -> UrlUtil.getImageUrl(it1, UrlUtil.ImageSizeType.MEDIUM) }).into(it)

        }
        leftAvatar?.setDecorators(data?.seller?.avatarframe)

        leftNameView?.text = data?.seller?.name

        rightAvatar?.mCircleImageView?.let {
            GlideManagers.with(it).load(data?.buyer?.avatar?.let { it1 -> UrlUtil.getImageUrl(it1, UrlUtil.ImageSizeType.MEDIUM) }).into(it)

        }
        rightAvatar?.setDecorators(data?.buyer?.avatarframe)

        rightNameView?.text = data?.buyer?.name

        bottomTextView?.text = data?.tips

        bottomButton?.setOnClickListener {
            // Missing ids fall back to empty strings, so the request is always built even with no
            // bound data.
            val sellerUserId = sendGift?.seller?.userid ?: ""
            val categoryId = sendGift?.categoryId ?: ""
            val giftId = sendGift?.giftId ?: ""
            val roomId = RoomStateManager.getInstance().roomId ?: ""

            giftRequest = SendOverDiamondGiftRequest(sellerUserId, categoryId, giftId, roomId, 1, 0, null, "")

            // Sends the same seller, category, gift and room as the stored request, with the fixed
            // string "auction_v2_guide" as the second argument. Here the room id is passed without
            // the empty-string fallback used for the request.
            giftPanelPresenter.sendGift(null, "auction_v2_guide",
                    sendGift?.seller?.userid ?: "",
                    sendGift?.categoryId ?: "",
                    sendGift?.giftId ?: "",
                    RoomStateManager.getInstance().roomId, 1, "", 0, false, null, "", null)

            (this@AuctionSendRelationGiftGuidanceView.parent as? View)?.visibility = View.GONE
        }
    }

    //<editor-fold desc="GiftPanelCallback">
    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {
    }

    /**
     * Outer ok and inner ok with data: the stored request is sent through sendGiftRequest. Code
     * 508 at either level shows the low-balance toast and opens CashDeskActivity. Otherwise the
     * inner or outer em is toasted. If em is empty, or the inner response is ok with null data and
     * another code, nothing is shown. message, giftId, isLight and skipView are unused.
     */
    override fun onSendGiftResult(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, message: String?, giftId: Int, isLight: Boolean, skipView: View?) {
        if (response == null) {
            ToastUtil.show("网络错误")
            return
        }
        if (response.isOk) {
            if (response.ddata != null && response.ddata.isOk) {
                if (response.ddata.data != null) {
                    giftRequest?.let {
                        giftPanelPresenter.sendGiftRequest(it)
                    }
                } else if (response.ddata.ec == 508) {//弹出去充值
                    ToastUtil.show("啊哦~你的余额不足了")
                    CashDeskActivity.start(context)
                }
                return
            } else if (response.ddata != null && response.ddata.ec == 508) {//弹出去充值
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.start(context)
                return
            } else if (response.ddata != null && !TextUtils.isEmpty(response.ddata.em)) {
                ToastUtil.show(response.ddata.em)
                return
            }
        } else if (response.ec == 508) {
            ToastUtil.show("啊哦~你的余额不足了")
            CashDeskActivity.start(context)
            return
        } else if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
            return
        }
    }

    /**
     * Left empty: this view reacts only to onSendGiftResult.
     */
    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {
    }

    /**
     * Defers to the interface's default handling.
     */
    override fun onTicketPanelUpdate(response: VchatResponse<TicketPanelBean>?) {
        super.onTicketPanelUpdate(response)
    }

    override fun onPreSendResult(response: VchatResponse<PreGiftSendResponse>) {
    }

    override fun onSendRequestResult(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, request: SendOverDiamondGiftRequest) {
    }

    override fun onWallet(response: VchatResponse<WalletResponse>?) {
    }

    override fun onGiftPanelResult(response: VchatResponse<GiftPanelResponseV2>, type: Int?) {
    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {
    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse?>?) {
    }
    //</editor-fold>
}
