/*
 * Shows an auction prompt that invites the viewer to send a gift to the seller. bindSeller fills
 * in the seller's name, avatar and decorators, and showGiftGuidance fills in the title, label and
 * gift image. The view is its own GiftPanelCallback: it attaches itself to a lazily created
 * RoomGiftPanelPresenter while on a window, detaches on removal, and leaves most callbacks empty.
 * Tapping the gift image logs the tap, asks the presenter to send the gift and hides the parent
 * view. A successful onDiamondGiftSent then sends the SendOverDiamondGiftRequest stored by
 * showGiftGuidance, so showGiftGuidance must run before that callback for anything to be sent.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.ContextUtils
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
import com.talvetra.vchat.module_room.gift.contract.GiftPanelCallback
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room_template_auction.data.AuctionSession
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import com.talvetra.vchat.satistics.log.GiftSendLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 拍卖引导送礼消息
 */
class AuctionSendGiftGuidanceView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), GiftPanelCallback {

    private var titleView: AppCompatTextView? = null
    private var notPromptView: AppCompatTextView? = null
    private var portraitView: PortraitView? = null
    private var sellerNameView: AppCompatTextView? = null
    private var sellerLabelView: AppCompatTextView? = null
    private var giftSendView: AppCompatImageView? = null
    /**
     * Built by showGiftGuidance and read in onDiamondGiftSent; while it is still null, a
     * successful send result triggers no follow-up request.
     */
    private var giftRequest: SendOverDiamondGiftRequest? = null

    /**
     * Created on first use, then attached with this view as the callback target in
     * onAttachedToWindow and detached in onDetachedFromWindow.
     */
    private val giftPanelPresenter: RoomGiftPanelPresenter by lazy {
        RoomGiftPanelPresenter()
    }

    /**
     * Looks up the child views by id after inflation; until this runs every view field is null, so
     * the safe calls in bindSeller and showGiftGuidance do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.tv_title)
        notPromptView = findViewById(R.id.tv_not_prompt)
        portraitView = findViewById(R.id.pv_auction_seller)
        giftSendView = findViewById(R.id.iv_gift_send)
        sellerLabelView = findViewById(R.id.tv_auction_seller_label)
        sellerNameView = findViewById(R.id.tv_auction_seller_name)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        giftPanelPresenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        giftPanelPresenter?.detachView()
    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {}

    override fun onPreGiftSent(response: VchatResponse<PreGiftSendResponse>) {}

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {}

    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {}

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {}

    override fun onWalletResponse(response: VchatResponse<WalletResponse>?) {}

    /**
     * 设置卖家信息
     */
    fun bindSeller(roomMemberInfo: RoomMemberInfo?) {
        // There are three layouts. With seller auth and the real seller shown, the member's own
        // name, avatar and fetched decorators are used. With seller auth but no real seller, the
        // session's mystery nickname and avatar are used and decorators are set to null. Without
        // seller auth, the member's data is shown as in the first case.
        val isSellerAuth =  AuctionSession.isSellerAuth()
        if (isSellerAuth) {
            //是否显示真实主播
            val isShowRealSeller = AuctionSession.isShowRealSeller()
            if (isShowRealSeller) {
                sellerNameView?.text = roomMemberInfo?.name
                val avatar = UrlUtil.getImageUrl(roomMemberInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                loadImage(avatar, portraitView?.mCircleImageView)
                portraitView?.setOnClickListener { onSellerAvatarClick(roomMemberInfo, it) }
                //头像挂件
                try {
                    // Decorators fetched for the user id win; a null or empty result falls back to
                    // the decorators already on roomMemberInfo. Any exception from the lookup is
                    // printed and otherwise ignored.
                    val userHelperService = ServiceManager.vchatUserHelperService
                    userHelperService?.fetchDecorators(roomMemberInfo?.userid) { decorators ->
                        if (!decorators.isNullOrEmpty()) {
                            portraitView?.setDecorators(decorators)
                        } else {
                            portraitView?.setDecorators(roomMemberInfo?.decorators)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                // Name and avatar come from AuctionSession's seller info, not from roomMemberInfo;
                // roomMemberInfo is only passed on to the click handler.
                sellerNameView?.text = AuctionSession.getSellerInfo()?.mysteryMen?.nickName
                val avatar = UrlUtil.getImageUrl(AuctionSession.getSellerInfo()?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                loadImage(avatar, portraitView?.mCircleImageView)
                portraitView?.setOnClickListener { onMysterySellerAvatarClick(roomMemberInfo, it) }
                portraitView?.setDecorators(null)
            }
        } else {
            sellerNameView?.text = roomMemberInfo?.name
            val avatar = UrlUtil.getImageUrl(roomMemberInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            loadImage(avatar, portraitView?.mCircleImageView)
            // This avatar click goes straight to the profile, without the DoubleClickInterceptor
            // check used by onSellerAvatarClick.
            portraitView?.setOnClickListener { onSellerNameClick(roomMemberInfo, it) }
            //头像挂件
            try {
                val userHelperService = ServiceManager.vchatUserHelperService
                userHelperService?.fetchDecorators(roomMemberInfo?.userid) { decorators ->
                    if (!decorators.isNullOrEmpty()) {
                        portraitView?.setDecorators(decorators)
                    } else {
                        portraitView?.setDecorators(roomMemberInfo?.decorators)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun showGiftGuidance(
        title: String?, giftUrl: String?, giftId: String, sellerLabel: String?,
        userid: String, category: String
    ) {
        // A fresh request is built on each call from empty strings and fixed numbers, then given
        // the gift id, category, current room id and target user id.
        giftRequest = SendOverDiamondGiftRequest("", "", "", "", 1, 0, null, "")
        giftRequest?.setGiftId(giftId)
        giftRequest?.setCategory(category)
        giftRequest?.setRoomId(RoomStateManager.getInstance().roomId)
        giftRequest?.setUserId(userid)

        titleView?.text = title
        sellerLabelView?.text = sellerLabel
        // With a null or empty giftUrl the image is hidden and no click listeners are set,
        // including the one on the not-prompt text.
        if (!TextUtils.isEmpty(giftUrl)) {
            giftSendView?.visibility = VISIBLE
            loadImage(giftUrl, giftSendView)
            giftSendView?.setOnClickListener {
                onGiftSendClick(userid, category, giftId, it)
            }
            notPromptView?.setOnClickListener {
                showUnsupportDialog(it)
            }
        } else {
            giftSendView?.visibility = GONE
        }
    }

    override fun onGiftPanelResponse(response: VchatResponse<GiftPanelResponseV2>, index: Int?) {}

    /**
     * Loads url into targetView with Glide and skips loading when the target is null. Both null
     * and the default -1 mean no placeholder options are applied; no caller here passes
     * placeholderRes, so the plain RequestOptions branch is always taken.
     */
    private fun loadImage(
        url: String?,
        targetView: ImageView?, placeholderRes: Int? = -1
    ) {
        targetView?.let {
            val requestBuilder = Glide.with(targetView).load(url)
            val options = if (placeholderRes != null && -1 != placeholderRes) {
                RequestOptions().b(placeholderRes).c(placeholderRes)
            } else {
                RequestOptions()
            }
            requestBuilder.apply(options).into(targetView)
        }
    }

    override fun onDiamondGiftSent(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        extra: String?,
        count: Int,
        flag: Boolean,
        view: View?
    ) {
        // A null response is reported as a network error toast and nothing else happens.
        if (response == null) {
            ToastUtil.show("网络错误")
            return
        }

        // The outer and inner responses must both be ok, with non-null inner data, before the
        // stored request goes to sendOverDiamondGift. Error code 508 at either level shows a toast
        // and opens CashDeskActivity. Any other failure, or a null inner response, is silently
        // dropped.
        if (response.isOk) {
            if (null != response.ddata) {
                if (response.ddata.isOk && null != response.ddata.data) {
                    giftRequest?.let {
                        giftPanelPresenter.sendOverDiamondGift(it)
                    }
                } else {
                    if (response.ddata.ec == 508) {
                        ToastUtil.show("啊哦~你的余额不足了")
                        CashDeskActivity.open(context)
                    }
                }
            }
        } else {
            if (response.ec == 508) {
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.open(context)
            }
        }
    }

    /**
     * Left empty, so the result of the follow-up request is not acted on here.
     */
    override fun onOverDiamondGiftSent(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        request: SendOverDiamondGiftRequest
    ) {
    }

    private fun openUserProfile(userId: String?) {
        try {
            // Inserts the user id as a JSON string nested inside the outer JSON, as the parameter
            // of the goto_user_profile_lite action. gotoHelperService then handles it with this
            // view's context, and any exception is printed and ignored.
            val js =
                "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + userId +
                    "\\\"}\"" + ",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            com.talvetra.vchat.bb.common.service.ServiceManager.gotoHelperService?.handleGoto(context, js)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onGiftSendClick(userId: String, giftCategory: String, giftId: String, view: View) {
        // Logs first, then sends with the source tag auction_v2_guide and the current room id. The
        // parent view is hidden at once, without waiting for the result callback.
        GiftSendLog.logGuideSend()
        giftPanelPresenter.sendGift(
            null,
            "auction_v2_guide",
            userId,
            giftCategory,
            giftId,
            RoomStateManager.getInstance().roomId, 1, "", 0, false, null, "", null
        )
        (parent as? View)?.visibility = GONE
    }

    private fun onSellerAvatarClick(seller: RoomMemberInfo?, view: View) {
        // Rapid repeat taps on the avatar are dropped, as decided by DoubleClickInterceptor.
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            openUserProfile(seller?.userid)
        }
    }

    private fun onSellerNameClick(seller: RoomMemberInfo?, view: View) {
        openUserProfile(seller?.userid)
    }

    private fun onMysterySellerAvatarClick(seller: RoomMemberInfo?, view: View) {
        openUserProfile(seller?.userid)
    }

    /**
     * 不再提醒
     */
    private fun showUnsupportDialog(view: View) {
        // Resolves the hosting activity from the clicked view's context; if none is found or it is
        // not an AppCompatActivity, no dialog is shown.
        val context = view.getContext()
        val activity = context?.let { ContextUtils.findActivity(it) } as? AppCompatActivity
        activity?.supportFragmentManager?.let { fm ->
            CommonConfirmDialog.factory.show(
                fm,
                "AuctionV2LayoutUnSupport",
                "提示",
                "设置不再提醒，则7天内不在出此弹窗",
                null,
                object : CommonConfirmDialog.ConfirmClickListener {

                    // Here `parent` resolves to this guidance view's parent, since the listener
                    // object has none of its own. Confirming hides that container and records the
                    // not-remind choice in VchatCloundConfig.
                    override fun onClick(view: View) {
                        (parent as? View)?.visibility = GONE
                        VchatCloundConfig.markAuctionGuideNotRemind()
                    }
                },
                "取消",
                "确认",
                false,
                true,
                false
            )
        }
    }
}
