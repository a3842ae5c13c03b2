/*
 * Shows a small confirmation dialog that sends one gift to the current receiver without the full
 * gift panel, and lets the user toggle a quick-send flag stored through VchatCloundConfig. The
 * caller passes the gift in with setGiftPanel before the widgets are built. initWidgets then
 * renders the price sentence, copies the gift, room and receiver into a pending
 * SendOverDiamondGiftRequest, and wires the confirm and checkbox handlers. A confirm tap goes to
 * RoomGiftPanelPresenter.sendGift, and its result returns through sendDiamondGift; only a
 * successful inner response sends the pending request and, for batch-capable gifts, publishes the
 * gift and receiver through GiftPanelState and a GiftSentEvent. The presenter is attached in
 * initListeners and detached in onDestroy.
 */
package com.talvetra.vchat.module_room.gift

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.GiftSentEvent
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.ClickThrottle
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Implements GiftPanelView so presenter results land in the overrides below; the constructor takes
 * nothing, so the gift can only arrive through setGiftPanel.
 */
class QuickSendGiftDialog() : BaseDialogFragment(), GiftPanelView {
    private var giftIcon: AppCompatImageView? = null
    private var descText: AppCompatTextView? = null
    private var receivedNameText: AppCompatTextView? = null
    private var confirmText: AppCompatTextView? = null
    private var selectIcon: AppCompatImageView? = null
    /**
     * Receiver, re-read from GiftSender in initListeners and on every refreshGiftInfo, so it
     * follows whoever GiftSender reports at those moments.
     */
    private var roomMember: RoomMemberInfo? = null
    private var giftPanel: GiftPanelCustom? = null
    /**
     * Built once in initWidgets and handed to the presenter only from sendDiamondGift; while it is
     * null, that step does nothing.
     */
    private var sendRequest: SendOverDiamondGiftRequest? = null

    /**
     * Call this before initWidgets: gift id and category are copied into sendRequest there, so
     * later calls only change what refreshGiftInfo and the confirm tap read.
     */
    fun setGiftPanel(giftPanel: GiftPanelCustom?) {
        this.giftPanel = giftPanel
    }

    /**
     * The send and batch logic read the gift's
     * category, product id and batch flag through it.
     */
    fun getGiftPanel(): GiftPanelCustom? {
        return giftPanel
    }

    /**
     * Created on first access; onDestroy also reads it, so a presenter is created there if nothing
     * used it earlier.
     */
    private val presenterLazy = lazy { RoomGiftPanelPresenter() }
    private val giftPanelPresenter: RoomGiftPanelPresenter
        get() = presenterLazy.value

    override fun getLayoutId(): Int = R.layout.dialog_quick_send_gift

    override fun initListeners() {
        super.initListeners()
        roomMember = GiftSender.getCurrentMember()
        // Attaching here lets presenter results reach sendDiamondGift and sendOverDiamondGift;
        // onDestroy detaches after super.onDestroy.
        giftPanelPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        giftPanelPresenter.detachView()
    }

    override fun initData() {
        super.initData()
        // Views bound here are read later by refreshGiftInfo and initWidgets; if contentView is
        // null every lookup stays null and the null-safe calls below skip.
        giftIcon = contentView?.findViewById(R.id.iv_gift_icon)
        descText = contentView?.findViewById(R.id.tv_send_desc)
        receivedNameText = contentView?.findViewById(R.id.tv_received_name)
        confirmText = contentView?.findViewById(R.id.tv_confirm_send)
        selectIcon = contentView?.findViewById(R.id.iv_select_icon)


        // A tap outside the card closes the dialog through the dismissAllowingStateLoss override,
        // which also marks GiftVisibilityState visible again.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        // The empty listener makes view_bg consume its own taps, so touching the card itself does
        // not close the dialog.
        contentView?.findViewById<View>(R.id.view_bg)?.let {
            it.setOnClickListener {
                //屏蔽点击背景取消dialog
            }
        }
    }

    /**
     * Can be called again to redraw after the gift or receiver changes. With no gift, toString()
     * on the null price and name puts the text null into the sentence.
     */
    fun refreshGiftInfo() {
        roomMember = GiftSender.getCurrentMember()
        loadGiftImage(giftPanel?.image, giftIcon)
        // The icon sits between the first text and the price, and the gift name is the piece given
        // the blue span.
        buildConfirmText(
            "是否支付付",
            R.drawable.icon_pay_diamond,
            giftPanel?.price.toString(),
            "赠送",
            giftPanel?.name.toString(),
            "给",
            descText
        )
        receivedNameText?.text = roomMember?.name
    }

    override fun initWidgets() {
        super.initWidgets()
        // Runs before the handlers are wired, so the views already show the gift when taps become
        // possible.
        refreshGiftInfo()

        // Starts from a request with empty strings, then overwrites gift id, category, room and
        // receiver; the remaining constructor values stay as given.
        sendRequest = SendOverDiamondGiftRequest("", "", "", "", 1, 0, null, "")
        // giftPanel?.id.toString() turns a missing gift into the string null rather than an empty
        // id.
        sendRequest?.giftId = giftPanel?.id.toString()
        sendRequest?.category = giftPanel?.category.toString()
        // Falls back to an empty room id when RoomStateManager reports none.
        sendRequest?.roomId = RoomStateManager.getInstance().effectiveRoomId ?: ""
        sendRequest?.userId = roomMember?.userid.orEmpty()

        confirmText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Two independent guards, the per-view double-click check and the global
                // ClickThrottle; either one can drop the tap.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
                //防止快速点击
                if (ClickThrottle.isRapidClick()) return
                // Refuses with a toast when the receiver id is null or empty, or when
                // RoomMemberManager's cache no longer holds that user.
                if (TextFormatUtils.isNullOrEmpty(roomMember?.userid)) {
                    ToastUtil.show("无收礼人，送礼失败")
                    return
                } else if (RoomMemberManager.getInstance().getCachedMember(roomMember?.userid) == null) {
                    ToastUtil.show("用户已离开房间，无法送礼")
                    return
                }
                // Reads the gift through getGiftPanel at tap time, while sendRequest keeps the
                // values copied in initWidgets; the result comes back through sendDiamondGift.
                giftPanelPresenter.sendGift(
                    null,
                    "quickSend",
                    roomMember?.userid.orEmpty(),
                    getGiftPanel()?.category.toString(),
                    getGiftPanel()?.productid.toString(),
                    RoomStateManager.getInstance().effectiveRoomId,
                    1,
                    "",
                    0,
                    false,
                    null,
                    "quickSend",
                    null
                )


            }

        })
        selectIcon?.setImageResource(R.drawable.icon_normal)
        // The checkbox state mirrors `GiftVisibilityState.INSTANCE.visible` when the dialog opens. The
        // cloud-config flag is only forced on in the visible case; when the flag is false, the
        // config value keeps whatever it was before.
        if (!GiftVisibilityState.INSTANCE.visible) {
            selectIcon?.isSelected = false
            selectIcon?.setImageResource(R.drawable.icon_normal)
        } else {
            selectIcon?.isSelected = true
            selectIcon?.setImageResource(R.drawable.icon_select)
            VchatCloundConfig.setQuickGiftDialogShown(true)
        }

        // Each toggle writes the new selection straight into
        // `VchatCloundConfig.isQuickGiftDialogShown`, so the choice takes effect without confirming a
        // send.
        selectIcon?.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                selectIcon?.setImageResource(R.drawable.icon_select)
            } else {
                selectIcon?.setImageResource(R.drawable.icon_normal)
            }
            VchatCloundConfig.setQuickGiftDialogShown(it.isSelected)
        }

    }

    /**
     * The checkbox setup in initWidgets reads this visible flag the next time the dialog opens, so
     * closing through this path makes it start selected.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        GiftVisibilityState.INSTANCE.visible = true
    }

    /**
     * Appends five text pieces and an inline icon in a fixed order, setting spans on the range
     * each append just added; returns early when the target view is null.
     */
    private fun buildConfirmText(
        firstSpan: String,
        imageRes: Int,
        imageSpan: String,
        secondSpan: String,
        thirdSpan: String,
        fourthSpan: String,
        textView: AppCompatTextView?
    ) {
        if (textView == null) return

        val spannableBuilder = SpannableStringBuilder()

        val grayColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
        val blueColorSpan = ForegroundColorSpan(Color.parseColor("#24D8FF"))

        // Size is in dip because the second argument is true.
        val textSizeSpan = AbsoluteSizeSpan(14, true)

        // ImageSpan draws at the drawable's bounds, which are empty by default, so they are set to
        // a 15dp square before the span is made.
        val drawable: Drawable = DeviceInfo.getDrawable(imageRes)
        drawable.setBounds(
            0, 0,
            UiUtils.DisplayUtils2.dpToPx(15f).toInt(),
            UiUtils.DisplayUtils2.dpToPx(15f).toInt()
        )
        val imageSpanObj = ImageSpan(drawable)

        // startIndex is taken before each append so each range covers only the new text; e.g. with
        // 6 characters already present and a 3-character price appended, the range is 6 to 9.
        var startIndex = spannableBuilder.length
        spannableBuilder.append(firstSpan)
        spannableBuilder.setSpan(
            grayColorSpan,
            startIndex,
            startIndex + firstSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            textSizeSpan,
            startIndex,
            startIndex + firstSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        //图标覆盖第一段文字的最后一个字符
        spannableBuilder.append("")
        spannableBuilder.setSpan(
            imageSpanObj,
            spannableBuilder.length - 1,
            spannableBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        startIndex = spannableBuilder.length
        spannableBuilder.append(imageSpan)
        spannableBuilder.setSpan(
            grayColorSpan,
            startIndex,
            startIndex + imageSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            textSizeSpan,
            startIndex,
            startIndex + imageSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )


        startIndex = spannableBuilder.length
        spannableBuilder.append(secondSpan)
        spannableBuilder.setSpan(
            grayColorSpan,
            startIndex,
            startIndex + secondSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            textSizeSpan,
            startIndex,
            startIndex + secondSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        startIndex = spannableBuilder.length
        spannableBuilder.append(thirdSpan)
        spannableBuilder.setSpan(
            blueColorSpan,
            startIndex,
            startIndex + thirdSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            textSizeSpan,
            startIndex,
            startIndex + thirdSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        startIndex = spannableBuilder.length
        spannableBuilder.append(fourthSpan)
        spannableBuilder.setSpan(
            grayColorSpan,
            startIndex,
            startIndex + fourthSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            textSizeSpan,
            startIndex,
            startIndex + fourthSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The finished builder is handed to the view in one call, after every span is in place.
        textView.setText(spannableBuilder)

    }

    /**
     * Both -1 and null mean no placeholder; any other resource id serves as placeholder and error
     * image. refreshGiftInfo passes neither, so its loads show none.
     */
    private fun loadGiftImage(url: String?, imageView: ImageView?, placeholderRes: Int? = -1) {
        if (imageView == null) return
        // Glide.with(imageView) ties the load to the view's lifecycle.
        val glideRequests = Glide.with(imageView).load(url)
        val options = if (placeholderRes != null && placeholderRes != -1) {
            RequestOptions().placeholder(placeholderRes).error(placeholderRes)
        } else {
            RequestOptions()
        }
        glideRequests.apply(options).into(imageView)
    }

    /**
     * The result nests one response inside another; a null outer response shows a network-error
     * toast and closes the dialog.
     */
    override fun sendDiamondGift(
        resp: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        statType: String?,
        sendTime: Int,
        enabledGift: Boolean,
        targetView: View?
    ) {
        if (resp == null) {
            ToastUtil.show("网络错误")
            dismiss()
            return
        }

        // Outer ok: only an inner ok response with data moves on; inner code 508 opens
        // CashDeskActivity; any other inner failure leaves the dialog open with no message.
        if (resp.isOk) {
            val response = resp.ddata
            if (response != null) {
                when {
                    response.isOk && response.data != null -> {
                        // The pending request goes to the presenter only after a successful gift
                        // send, and the dialog is not closed on this branch.
                        sendRequest?.let {
                            giftPanelPresenter.sendRequest(it)
                            //可批量赠送的礼物：记录当前礼物和收礼人并发出通知
                            val custom = getGiftPanel()
                            // Gifts not marked currentGiftCanBatchSend skip this publishing step,
                            // so GiftPanelState keeps its previous values.
                            if (custom != null && custom.currentGiftCanBatchSend) {
                                getGiftPanel()?.currentGiftCategoryType =
                                    getGiftPanel()?.category.toString()
                                // currentCustom is the same object as the gift, so the category
                                // ends up in both currentGiftCategoryType and currentGiftCategory
                                // before GiftSentEvent is posted.
                                GiftPanelState.currentCustom = getGiftPanel()
                                GiftPanelState.currentCustom?.currentGiftCategory =
                                    getGiftPanel()?.category.toString()
                                GiftPanelState.roomMember = roomMember
                                EventBusUtil.postEvent(GiftSentEvent())
                            }
                        }
                    }

                    response.ec == 508 -> {
                        ToastUtil.show("啊哦~你的余额不足了")
                        CashDeskActivity.launch(context)
                        dismiss()
                    }
                }
            }
        } else if (resp.ec == 508) {
            ToastUtil.show("啊哦~你的余额不足了")
            CashDeskActivity.launch(context)
            dismiss()
        } else if (!resp.isOk) {
            dismiss()
        }
    }

    /**
     * This and the later callbacks other than sendOverDiamondGift are required by GiftPanelView
     * and left empty, so those results are ignored here.
     */
    override fun onWallet(info: VchatResponse<WalletResponse>?) {
    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {
    }

    override fun onSwitchStatus(statusVo: VchatResponse<CheckSwitchStatusInfo>?) {
    }

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {

    }

    override fun onAccountDiamond(resp: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {
    }

    /**
     * Closes the dialog whatever the response holds, including null.
     */
    override fun sendOverDiamondGift(
        resp: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        request: SendOverDiamondGiftRequest
    ) {
        dismiss()
    }


    override fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, awardState: Int?) {
    }

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>) {
    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {
    }

}
