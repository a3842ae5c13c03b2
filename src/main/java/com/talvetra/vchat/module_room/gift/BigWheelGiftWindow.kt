/*
 * A bottom sheet that shows a lottery-ticket panel for one coupon type, lets the user pick a
 * ticket count and pay for it in diamonds through RoomGiftPanelPresenter, then reloads the panel.
 * show() packs the arguments. onViewCreated reads them, binds the views, creates the presenter and
 * works out the recipient in targetUserId, either directly or later through onReceiveUserId.
 * onResume loads the panel, and showTicketPanel stores categoryId and productId, which the commit
 * button's sendGift call needs. A successful sendDiamondGift reply triggers a
 * SendOverDiamondGiftRequest, whose callback reloads the panel after a second; onDestroy posts
 * eventCode in a BigWheelCloseEvent.
 */
package com.talvetra.vchat.module_room.gift

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum
import com.talvetra.vchat.app.common.event.BigWheelCloseEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.entity.TicketPanelBean
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import com.talvetra.vchat.satistics.log.ProfileLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Acts as the presenter's GiftPanelView, but only showTicketPanel, sendDiamondGift,
 * sendOverDiamondGift and onReceiveUserId do anything; the other overridden callbacks are empty.
 */
class BigWheelGiftWindow : BaseBottomSheetDialogFragment(), GiftPanelView {

    /**
     * Filled from arguments, becoming an empty string when absent, and forwarded to sendGift.
     */
    var src: String? = null

    private var contentView: TextView? = null
    private var titleView: TextView? = null
    private var divineIcon: ImageView? = null
    private var starIcon: ImageView? = null
    private var cardNumsIcon: ImageView? = null
    private var cardNumsView: TextView? = null
    private var rechargeButton: TextView? = null
    private var commitButton: TextView? = null
    private var presenter: RoomGiftPanelPresenter? = null
    private var diamondNumsView: TextView? = null
    private var diamondIcon: ImageView? = null
    /**
     * Defaults to 1; value 1 maps to the log label "0" and any other value to "1", and it also
     * picks the fallback card name in the purchase toast.
     */
    private var couponType: Int = 1
    /**
     * Either passed in or copied from the current room, and may be filled again lazily at send
     * time.
     */
    private var roomId: String? = null
    private var remoteId: String? = null
    private var giftNumsList: RecyclerView? = null
    private val giftAdapter = LotteryTicketAdapter()
    private var productId: String? = null
    /**
     * Updated only after a send is actually dispatched, so rejected taps do not move the 100 ms
     * window.
     */
    private var lastClickTime: Long = 0
    private var categoryId: String? = null
    /**
     * Stays 0 until a purchase callback sets it to 1; reported when the sheet is destroyed.
     */
    private var eventCode = 0
    private var panelBean: TicketPanelBean? = null
    /**
     * Recipient of the purchase; when still null at send time the current user's id is used
     * instead.
     */
    private var targetUserId: String? = null
    /**
     * True only when the caller passed a non-empty roomId.
     */
    private var hasRoom = false

    /**
     * readArguments must run first because the recipient logic reads hasRoom and remoteId, and
     * expandSheet must bind the buttons before listeners are set, or the null-safe calls would
     * attach nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        expandSheet(view)
        initPresenterAndListeners()
    }

    private fun initPresenterAndListeners() {
        presenter = RoomGiftPanelPresenter()
        presenter?.attachView(this)
        commitButton?.setOnClickListener {
            // First guard against repeat taps; sendTicketGift adds its own 100 ms check.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            ProfileLog.INSTANCE.reportGetBuyCardClick(if (couponType == 1) "0" else "1")
            sendTicketGift(it)
        }
        rechargeButton?.setOnClickListener {
            ProfileLog.INSTANCE.reportGetBuyCardRechargeClick(if (couponType == 1) "0" else "1")
            // The same JSON string with the level is logged and passed to the cash desk as
            // innerSourceDetail.
            val log = JsonObject()
            log.addProperty("level", couponType.toString())
            ExchangePanelLog.INSTANCE.logExchangePanelShow("roulettehome", log)

            CashDeskActivity.startCashDesk(activity, true, innerSource = "roulettehome", innerSourceDetail = log.toString())
        }
        // A tag starting with GPN or GPF resolves the recipient asynchronously for a group or
        // family; a tag with any other prefix leaves targetUserId null, so the send falls back to
        // the current user.
        if (!TextUtils.isEmpty(GiftSelectionState.INSTANCE.tag)) {
            if (GiftSelectionState.INSTANCE.tag?.startsWith("GPN") == true) {
                presenter?.fetchReceiveUserId("group", "", GiftSelectionState.INSTANCE.tag!!)
            } else if (GiftSelectionState.INSTANCE.tag?.startsWith("GPF") == true) {
                presenter?.fetchReceiveUserId("family", "", GiftSelectionState.INSTANCE.tag!!)
            }
        } else if (RoomStateManager.getInstance().hasRoomId()) {
            // In a room, a room gift category or an explicitly passed roomId asks the server for
            // the room's recipient; otherwise a single-chat gift with a non-empty cover goes to
            // cover, and everything else goes to sender.
            if (GiftSelectionState.INSTANCE.count == GiftCategoryEnum.CATEGORY_FOR_NORMAL_ROOM.value
                || GiftSelectionState.INSTANCE.count == GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.value
                || hasRoom
            ) {
                presenter?.fetchReceiveUserId("room", RoomStateManager.getInstance().roomId, "")
            } else {
                if (GiftSelectionState.INSTANCE.count == GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.value && !TextUtils.isEmpty(GiftSelectionState.INSTANCE.cover)) {
                    targetUserId = GiftSelectionState.INSTANCE.cover
                } else
                    targetUserId = GiftSelectionState.INSTANCE.sender
            }
        } else {
            // Outside a room, the recipient is the current user when they sent a single-chat gift
            // or when remoteId is their own id; in all other cases it is sender.
            when {
                GiftSelectionState.INSTANCE.count == GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.value && TextUtils.equals(
                    GiftSelectionState.INSTANCE.sender,
                    AccountHelper.getUserId()
                ) -> {
                    targetUserId = AccountHelper.getUserId()
                }
                TextUtils.equals(remoteId, AccountHelper.getUserId()) -> targetUserId = AccountHelper.getUserId()
                else -> {
                    targetUserId = GiftSelectionState.INSTANCE.sender
                }
            }
        }
    }

    /**
     * Returns true once sendGift has been dispatched; returns false when no count is selected or
     * when the tap comes too soon, for example taps at 1000 and 1050 ms give 50 < 100, so the
     * second is dropped.
     */
    private fun sendTicketGift(v: View, payType: Int = 0): Boolean {
        val item = giftAdapter.selectedItem()
        if (item == null) {
            ToastUtil.show("请选择要充值的数量")
            return false
        }
        val now = System.currentTimeMillis()
        // ignore taps that come within 100 ms of the last one
        if (now - lastClickTime < 100) {
            return false
        }
        // When no roomId was stored, the current room id is stored and the effective room id is
        // used only for a sweet room; when one was stored, the effective room id is always used.
        // sendOverDiamondGift repeats this same choice.
        val roomId: String?
        // fall back to the current room when no room id was passed in
        if (TextUtils.isEmpty(this.roomId)) {
            this.roomId = RoomStateManager.getInstance().roomId
            roomId =
                if (RoomStateManager.getInstance().isSweetRoom()) RoomStateManager.getInstance().effectiveRoomId else this.roomId
        } else
            roomId = RoomStateManager.getInstance().effectiveRoomId
        presenter?.run {
            // Category falls back to "11123" and the count to 1; productId must already have been
            // set by showTicketPanel.
            sendGift(
                v,
                src,
                targetUserId ?: AccountHelper.getUserId(),
                categoryId ?: "11123",
                productId!!,
                roomId ?: "",
                item.lotteryTicketCount ?: 1,
                "diamond",
                payType,
                false,
                null,
                null,
                null
            )
        }
        lastClickTime = now
        return true
    }

    private fun expandSheet(view: View?) {
        view?.run {
            starIcon = findViewById(R.id.iv_star)
            cardNumsIcon = findViewById(R.id.iv_card_nums)
            diamondIcon = findViewById(R.id.iv_dio_nums)
            contentView = findViewById(R.id.tv_content)
            titleView = findViewById(R.id.tv_title)
            divineIcon = findViewById(R.id.iv_divine)
            cardNumsView = findViewById(R.id.tv_card_nums)
            rechargeButton = findViewById(R.id.tv_recharge)
            commitButton = findViewById(R.id.tv_commit)
            diamondNumsView = findViewById(R.id.tv_dio_nums)
            giftNumsList = findViewById(R.id.rv_gift_nums)
        }
        giftNumsList?.adapter = giftAdapter
        // The ticket-count options scroll horizontally.
        giftNumsList?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_big_wheel_gift_dialog, container, false)
    }

    /**
     * Reloads the panel on every resume, including after returning from the cash desk opened by
     * the recharge button.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun readArguments() {
        // couponType defaults to 1; a missing roomId is replaced by the current room's id, with
        // hasRoom recording which case applied.
        couponType = arguments?.getInt("giftCouponType") ?: 1
        roomId = arguments?.getString("roomId")
        remoteId = arguments?.getString("remoteid")
        src = arguments?.getString("src") ?: ""
        if (TextUtils.isEmpty(roomId)) {
            hasRoom = false
            roomId = RoomStateManager.getInstance().roomId
        } else {
            hasRoom = true
        }
    }

    private fun loadData() {
        // The presenter exists here because onViewCreated runs before onResume.
        presenter?.loadTicketPanel(couponType)
    }

    private fun refreshPanel() {
        // Runs after a successful sendGift reply and sends the follow-up request rather than
        // loading the panel directly.
        sendOverDiamondGift()
    }


    private fun sendOverDiamondGift(payType: Int = 0) {

        val roomId: String?
        if (TextUtils.isEmpty(this.roomId)) {
            this.roomId = RoomStateManager.getInstance().roomId
            roomId =
                if (RoomStateManager.getInstance().isSweetRoom()) RoomStateManager.getInstance().effectiveRoomId else this.roomId
        } else
            roomId = RoomStateManager.getInstance().effectiveRoomId
        // Uses the same recipient and category fallbacks as sendTicketGift, an empty giftId when
        // productId is null, a retry count of 0, and payType as isPackage.
        val sendOverDiamondGiftRequest = SendOverDiamondGiftRequest(
            userId = targetUserId ?: AccountHelper.getUserId(),
            category = categoryId ?: "11123",
            giftId = productId ?: "",
            roomId = roomId ?: "",
            retryCount = 0,
            isPackage = payType
        )
        presenter?.sendRequest(sendOverDiamondGiftRequest)
    }

    override fun showTicketPanel(response: VchatResponse<TicketPanelBean>?) {
        // Failed or empty responses are ignored, which leaves the earlier categoryId, productId
        // and views unchanged.
        if (response?.data != null && response.isOk()) {
            val data = response.data
            this.contentView?.text = data.text
            categoryId = response.data.categoryId
            GlideManagers.with(this)
                .load(data.giftImage)
                .into(starIcon!!)
            // Kept so that the purchase toast can use its name.
            panelBean = data
            diamondNumsView?.text = data.diamondCount
            // The divine icon is hidden when the panel has no divine entry; otherwise it loads the
            // icon and opens divine.goTo on click.
            if (data.divine == null) {
                divineIcon?.visibility = View.GONE
            } else {
                divineIcon?.visibility = View.VISIBLE
                data.divine?.icon?.run {
                    GlideManagers.with(this@BigWheelGiftWindow)
                        .load(this)
                        .into(divineIcon!!)
                }
                divineIcon?.setOnClickListener {
                    ServiceManager.gotoHelperService?.gotoPage(activity, data.divine?.goTo)

                }

            }

            giftAdapter.setTicketItems(data.list)
            cardNumsView?.text = data.lotteryTicketCount.toString()
            titleView?.text = data.giftName.toString()
            GlideManagers.with(this)
                .load(data.tollLotteryUrl)
                .into(cardNumsIcon!!)
            // colorType 1 switches the commit button to its selected look.
            commitButton?.isSelected = data.colorType == 1
            productId = data.productId
        }
    }

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {

    }

    override fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, displayType: Int?) {

    }


    /**
     * Two response layers are checked: the outer one for the call and the inner ddata for the gift
     * itself. Only an ok inner reply with data leads to refreshPanel; code 508 at either level
     * opens the cash desk.
     */
    override fun sendDiamondGift(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        fromView: String?,
        sendCount: Int,
        directSend: Boolean,
        v: View?
    ) {
        if (response == null) {
            ToastUtil.show("网络错误")
            return
        }
        if (response.isOk()) {
            if (response.ddata != null && response.ddata.isOk()) {
                if (response.ddata.data != null) {
                    refreshPanel()
                }
            } else {
                // 508: balance too low
                if (response.ddata?.ec == 508) {
                    ToastUtil.show("啊哦~你的余额不足了")
                    CashDeskActivity.launch(activity)
                } else {
                    if (response.ddata != null && !TextUtils.isEmpty(response.ddata.em)) {
                        ToastUtil.show(response.ddata.em)
                    } else {
                        ToastUtil.show("网络错误")
                    }
                }
            }
        } else {
            if (response.ec == 508) {
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.launch(activity)
            } else if (response.ec != 400401 &&
                (response.ec == 0 || response.em != "解密失败")
            ) {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                } else {
                    ToastUtil.show("网络错误")
                }
            } else {
                // decryption failed: sync the config again
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                }
                ConfigSyncManager.instance.start()
            }
        }
    }

    /**
     * Ignores both the response and the request, so it always shows the toast with the selected
     * count (0 when nothing is selected) and the panel name or the couponType fallback name, marks
     * eventCode and reloads after 1000 ms.
     */
    override fun sendOverDiamondGift(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        request: SendOverDiamondGiftRequest
    ) {
        ToastUtil.show("已获得 ${giftAdapter.selectedItem()?.lotteryTicketCount ?: 0}张 ${panelBean?.name ?: if (couponType == 1) "星空星" else "银河星"}卡，请在有效期内使用")
        eventCode = 1
        DeviceInfo.getHandler().postDelayed({ loadData() }, 1000)
    }

    override fun onWallet(response: VchatResponse<WalletResponse>?) {

    }

    override fun onSwitchStatus(statusInfoResponse: VchatResponse<CheckSwitchStatusInfo>?) {

    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {
        // Only a non-empty receiveUserId replaces targetUserId; otherwise the earlier value stays.
        if (response.data != null && !TextUtils.isEmpty(response.data.receiveUserId)) {
            targetUserId = response.data.receiveUserId
        }
    }

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>) {

    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports 1 if a purchase callback arrived during this instance's life, else 0.
        EventBusUtil.postEvent(BigWheelCloseEvent(eventCode))
    }

    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {
    }

    companion object {
        /**
         * Stores the arguments under the keys that readArguments reads, then shows the sheet with
         * the tag "BigWheelGiftWindow".
         */
        fun show(
            mFragmentManager: FragmentManager,
            couponType: Int,
            src: String?,
            roomId: String?,
            remoteId: String?
        ) {
            val window = BigWheelGiftWindow()
            val data = Bundle()
            data.putInt("giftCouponType", couponType)
            data.putString("src", src)
            data.putString("roomId", roomId)
            data.putString("remoteid", remoteId)
            window.arguments = data
            window.show(mFragmentManager, "BigWheelGiftWindow")
        }
    }
}
