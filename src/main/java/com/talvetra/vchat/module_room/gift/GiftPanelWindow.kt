/*
 * Shows an auction gift panel in a full-screen popup, where a user picks a gift and sends it to
 * one chosen person in the room. The panel's data either comes with a room message or is loaded
 * through RoomGiftPanelPresenter. The window is the presenter's view: it calls presenter methods
 * and gets the results back through its override callbacks. Sending goes sendGift, then the
 * presenter, then sendDiamondGift; when the nested response succeeds with data, a
 * SendOverDiamondGiftRequest follows, and its callback retries or hides. Each dismissal slides the
 * panel down first and closes the window when that animation ends.
 */
package com.talvetra.vchat.module_room.gift

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.panel.GiftPanelCallback
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.auction.adapter.AuctionGiftAdapter
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.satistics.log.RebindLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The popup fills the screen, so taps outside mGiftPanelLayout land on contentView and close the
 * panel. Build it with create() so contentView comes from the auction_gift_window layout that
 * bindViews expects.
 */
class GiftPanelWindow(view: View) : PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    , GiftPanelCallback
    , GiftPanelView {
    private var avatarView: ImageView? = null
    private var startingPriceView: ImageView? = null
    private lateinit var mSendGiftTv: TextView
    private lateinit var mBackIv: ImageView
    private lateinit var mRoomAuctionRv: RecyclerView

    private var nameView: TextView? = null
    private var giftNameView: TextView? = null
    private var priceView: TextView? = null
    private var relationIconView: ImageView? = null
    private var relationNameView: TextView? = null
    private var relationDaysView: TextView? = null
    private var tipsView: TextView? = null
    private lateinit var mGiftPanelLayout: View
    private val adapter = AuctionGiftAdapter()
    // The single recipient. Only selectTargetUser sets it. While it is null, sendGift shows a
    // toast and sendOverDiamondGift returns early.
    private var mTargetUserBean: GiftItem? = null// 单选
    private var presenter: RoomGiftPanelPresenter? = null
    private var targetUserId: String? = null
    private var roomId: String? = null
    private var giftId: String? = null
    private var slideInAnimator: ValueAnimator? = null
    private var slideOutAnimator: ValueAnimator? = null
    // Wall-clock time in milliseconds of the last send that reached the presenter. sendGift uses
    // it for a 100 ms throttle.
    private var lastSendTime = 0L

    // bindViews must run first, because the click listeners and the presenter callbacks use the
    // lateinit views it assigns.
    init {
        bindViews()
        bindClickListeners()
        initPresenter()
    }

    private fun initPresenter() {
        presenter = RoomGiftPanelPresenter()
        presenter?.attachView(this)
    }

    private fun bindClickListeners() {
        // A tap on the area around the panel slides it out. DoubleClickInterceptor drops a
        // repeated tap so the slide-out is not restarted.
        contentView.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            slideOutAndDismiss()
        }
        // This listener consumes taps inside the panel, so they do not fall through to
        // contentView's dismiss listener.
        mGiftPanelLayout.setOnClickListener {
            // intercept
        }

        mSendGiftTv.setOnClickListener {
            RebindLog.INSTANCE.reportAuctionSendGiftClick()
            sendGift(it)
        }
        mBackIv.setOnClickListener {
            slideOutAndDismiss()
        }
    }

    override fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    override fun showPanel(parent: View?, autoSelectOwner: Boolean) {
        // The slide-in waits for the first layout pass because it needs measuredHeight. Before
        // layout that height is 0 and the panel would not move. The listener removes itself, so
        // the slide-in runs once for each show.
        mGiftPanelLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mGiftPanelLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                slideInPanel()
            }
        })
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 48)
        loadAuctionGiftPanel()
    }

    fun showAuctionPanel(parent: View?, panelData: RoomMessage?) {
        mGiftPanelLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mGiftPanelLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                slideInPanel()
            }
        })
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 48)
        // Data carried in the message is bound at once, in the same way as onAuctionGiftPanel.
        // Without it the panel is fetched for the current room.
        if (panelData?.giftPanel != null) {
            panelData.giftPanel?.run {
                Glide.with(startingPriceView!!).load(selectGift?.image).into(startingPriceView!!)
                Glide.with(relationIconView!!).load(item?.typeInfo?.image).into(relationIconView!!)
                tipsView?.text = diffText ?: ""
                giftNameView?.text = selectGift?.name
                priceView?.text = selectGift?.price + "钻石"
                relationNameView?.text = item?.typeInfo?.name
                relationDaysView?.text = "${item?.duration}天"
                adapter.setGifts(gifts)
            }
        } else {
            loadAuctionGiftPanel()
        }
    }

    private fun sendGiftDefault() {
        sendOverDiamondGift()
    }

    // The request takes the adapter's current gift and the current target, and does nothing if
    // either is missing. The room id falls back to an empty string. retryCount lives on this
    // request object, and the sendOverDiamondGift callback reads and increments it.
    private fun sendOverDiamondGift(payment: Int = 0) {
        val selectedGift = adapter.getSelectedGift() ?: return
        val target = mTargetUserBean ?: return
        val request = SendOverDiamondGiftRequest(
            target.userId,
            getGiftSceneId(),
            selectedGift.giftid.toString(),
            RoomStateManager.getInstance().roomId ?: "",
            0,
            payment
        )
        presenter?.sendOverDiamondGift(request)
    }

    // Looks up every view in contentView and sets the gift list to a horizontal row backed by the
    // adapter. The adapter also tracks which gift is selected. mSendGiftTv is set selected here,
    // and this class never clears it.
    fun bindViews() {
        this.startingPriceView = contentView.findViewById(R.id.auction_gift_starting_price)
        this.giftNameView = contentView.findViewById(R.id.tv_gift_name)
        this.priceView = contentView.findViewById(R.id.tv_gift_price)
        this.relationIconView = contentView.findViewById(R.id.iv_relation_icon)
        this.relationNameView = contentView.findViewById(R.id.tv_relation_name)
        this.relationDaysView = contentView.findViewById(R.id.tv_relation_days)
        this.tipsView = contentView.findViewById(R.id.auction_tips_tv)
        this.mGiftPanelLayout = contentView.findViewById(R.id.room_auction_gift_panel_layout)
        avatarView = contentView.findViewById(R.id.civ_portrait)
        nameView = contentView.findViewById(R.id.tv_name)
        mSendGiftTv = contentView.findViewById(R.id.tv_auction_send_gift)
        mBackIv = contentView.findViewById(R.id.iv_common_back)
        mRoomAuctionRv = contentView.findViewById(R.id.rv_auction_gift)
        mRoomAuctionRv.layoutManager = LinearLayoutManager(contentView.context, LinearLayoutManager.HORIZONTAL, false)
        mRoomAuctionRv.adapter = adapter
        mSendGiftTv.isSelected = true
    }

    // The animator is built once and reused on later shows. Its value runs from 1 to 0 over 200
    // ms, and translationY is measuredHeight times that value. For example, a 600 px panel at
    // value 0.5 sits 300 px down, then rises to 0.
    private fun slideInPanel() {
        if (slideInAnimator == null) {
            slideInAnimator = ValueAnimator.ofFloat(1f, 0f)
            slideInAnimator?.duration = 200L
            slideInAnimator?.interpolator = FastOutSlowInInterpolator()
            slideInAnimator?.addUpdateListener {
                val fraction = it.animatedValue as Float
                val translation = (mGiftPanelLayout.measuredHeight * fraction).toInt()
                mGiftPanelLayout.translationY = translation.toFloat()
            }
        }
        slideInAnimator?.start()
    }

    fun hide() {
        slideOutAndDismiss()
    }

    // This is the mirror of slideInPanel, with the value running from 0 to 1 so the panel moves
    // down by its full height. The end listener is attached only when the animator is first
    // created, so repeated calls do not stack listeners. dismiss() therefore runs once, about 200
    // ms after each start.
    private fun slideOutAndDismiss() {
        if (slideOutAnimator == null) {
            slideOutAnimator = ValueAnimator.ofFloat(0f, 1f)
            slideOutAnimator?.duration = 200L
            slideOutAnimator?.interpolator = FastOutSlowInInterpolator()
            slideOutAnimator?.addUpdateListener {
                val fraction = it.animatedValue as Float
                val translation = (mGiftPanelLayout.measuredHeight * fraction).toInt()
                mGiftPanelLayout.translationY = translation.toFloat()
            }
            slideOutAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }
                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        slideOutAnimator?.start()
    }

    // When the room member with the target's id has isMysteryMen == 1 and a mysteryMen avatar,
    // that avatar is loaded. Otherwise the target's giftIcon is loaded at small size. With no
    // target, the image is cleared.
    private fun refreshAvatar() {
        if (avatarView == null) return
        if (mTargetUserBean != null) {
            if (RoomMemberManager.getInstance().getMember(mTargetUserBean?.userId)?.isMysteryMen == 1
                && RoomMemberManager.getInstance().getMember(mTargetUserBean?.userId)?.mysteryMen?.avatar != null
            ) {
                Glide.with(avatarView!!)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            RoomMemberManager.getInstance()
                                .getMember(mTargetUserBean?.userId)?.mysteryMen?.avatar, UrlUtil.ImageSizeType.SMALL
                        )
                    )
                    .into(avatarView!!)
            } else {
                Glide.with(avatarView!!)
                    .load(UrlUtil.getAlbumImageUrl(mTargetUserBean?.giftIcon, UrlUtil.ImageSizeType.SMALL))
                    .into(avatarView!!)
            }
        } else {
            avatarView?.setImageDrawable(null)
        }
    }

    // The id is looked up in three places, in order: the owner plus the on-mic list, then any room
    // member, then the user helper service. The result is true only for the first path. The other
    // two paths still replace mTargetUserBean and refresh the avatar, but return false. If no path
    // finds the id, the previous target is kept. A null id changes nothing.
    override fun selectTargetUser(momoId: String?): Boolean {
        if (momoId == null) return false
        var found = false
        for (user in buildMemberList()) {
            if (user.userId == momoId) {
                found = true
                mTargetUserBean = user
                refreshAvatar()
                break
            }
        }
        if (!found) {
            val member = RoomMemberManager.getInstance().getMember(momoId)
            if (member != null) {
                mTargetUserBean = toMemberBean(member)
                refreshAvatar()
            } else {
                val vcuInfo = ServiceManager.vchatUserHelperService
                    ?.getUserInfo(momoId)
                if (vcuInfo != null) {
                    mTargetUserBean = GiftItem()
                    mTargetUserBean?.userId = vcuInfo.userId
                    mTargetUserBean?.giftIcon = vcuInfo.avatar
                    mTargetUserBean?.giftName = vcuInfo.name
                    mTargetUserBean?.isSelected = false
                    mTargetUserBean?.isEnabled = false
                    refreshAvatar()
                }
            }
        }
        return found
    }

    // GiftItem is used here as a user entry: giftIcon holds the avatar and giftName holds the
    // name. isEnabled copies mic.isMicOn and isSelected copies mic.isMute. With no mic info, both
    // keep GiftItem's defaults.
    private fun toMemberBean(member: RoomMemberInfo): GiftItem {
        val result = GiftItem()
        result.userId = member.userid
        result.giftIcon = member.avatar
        result.giftName = member.name
        result.labels = member.decorators
        if (member.mic != null) {
            result.isEnabled = member.mic.isMicOn
            result.isSelected = member.mic.isMute
        }
        return result
    }

    // The owner is added before the on-mic members. If the owner is also on mic, selectTargetUser
    // matches the owner's entry first.
    private fun buildMemberList(): List<GiftItem> {
        val result = ArrayList<GiftItem>()
        val owner = RoomMemberManager.getInstance().ownerMember
        if (owner != null) {
            result.add(toMemberBean(owner))
        }
        for (member in RoomMemberManager.getInstance().getOnMicList()) {
            result.add(toMemberBean(member))
        }
        return result
    }

    // Returns true only when the window was showing and a slide-out was started.
    override fun hideIfShowing(): Boolean {
        if (isShowing) {
            hide()
            return true
        } else {
            return false
        }
    }

    // Checks run in order: target, selected gift, then throttle. The first two show a toast, and
    // the throttle fails silently. lastSendTime is updated only after a call is handed to the
    // presenter, so rejected taps do not reset the 100 ms window.
    private fun sendGift(view: View, bubble: Int = 0): Boolean {
        if (this.mTargetUserBean == null) {
            ToastUtil.show("请选择礼物赠送的对象")
            return false
        }
        val selectedGift = adapter.getSelectedGift()
        if (selectedGift == null) {
            ToastUtil.show("请选择要赠送的礼物")
            return false
        }
        // Example: after an accepted send at 1000, a tap at 1050 is dropped (50 < 100), while a
        // tap at 1100 goes through (100 is not < 100).
        val curTime = System.currentTimeMillis()
        if (curTime - lastSendTime < 100) {
            return false
        }
        targetUserId = this.mTargetUserBean!!.userId
        giftId = selectedGift.giftid.toString()
        presenter?.sendGiftFromView(
            view,
            roomId, targetUserId!!,
            getGiftSceneId(), giftId!!,
            RoomStateManager.getInstance().roomId ?: "",
            1,
            "diamond",
            bubble,
            false, null, null, null
        )
        lastSendTime = curTime
        return true
    }

    // The outer response is the call itself, and ddata is the nested business result. Only a
    // successful outer and inner response with non-null data leads to the follow-up
    // sendGiftDefault. Every other path ends with a toast, opens the cash desk, or restarts
    // ConfigSyncManager.
    override fun sendDiamondGift(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>?>?,
        momoId: String?,
        diamond: Int,
        obtain: Boolean,
        panelView: View?
    ) {
        if (response == null) {
            ToastUtil.show("网络错误")
            return
        }
        if (response.isOk) {
            if (response.ddata != null && response.ddata.isOk) {
                if (response.ddata.data != null) {
                    sendGiftDefault()
                }
            } else {
                // Error code 508 means the balance is too low. The cash desk opens first, and the
                // window is dismissed 300 ms later on DeviceInfo.getHandler() instead of at once.
                if (response.ddata?.ec == 508) {
                    ToastUtil.show("啊哦~你的余额不足了")
                    CashDeskActivity.start(contentView.context)
                    DeviceInfo.getHandler().postDelayed(
                        { this@GiftPanelWindow.dismiss() }, 300
                    )
                } else if (response.ddata != null && !TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                } else {
                    ToastUtil.show("网络错误")
                }
            }
        } else if (response.ec == 508) {
            ToastUtil.show("啊哦~你的余额不足了")
            CashDeskActivity.start(contentView.context)
            DeviceInfo.getHandler().postDelayed(
                { this@GiftPanelWindow.dismiss() }, 300
            )
        } else if (response.ec == 400401
            || response.ec != 0 && response.em == "解密失败"
        ) {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
            ConfigSyncManager.getInstance().start()
        } else {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("网络错误")
            }
        }
    }

    override fun sendOverDiamondGift(
        response: VchatResponse<VchatResponse<DiamondGiftSendResponse>?>?,
        request: SendOverDiamondGiftRequest
    ) {
        // A null or failed response increments retryCount on the same request object and resends
        // it while the count is below 3. That gives at most two resends after the first attempt.
        // hide() runs on every callback, whether or not a retry was just scheduled.
        if (response == null || !response.isOk) {
            request.retryCount = request.retryCount + 1
            if (request.retryCount < 3) {
                presenter?.sendOverDiamondGift(request)
            }
        }
        hide()
    }

    // A null response, a failed response or missing data leaves the panel unchanged. The binding
    // matches the pushed-data branch of showAuctionPanel and relies on bindViews having set the
    // image views.
    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel?>?) {
        if (response == null) {
            return
        }
        if (response.data != null && response.isOk) {
            response.data?.run {
                Glide.with(startingPriceView!!).load(selectGift?.image).into(startingPriceView!!)
                Glide.with(relationIconView!!).load(item?.typeInfo?.image).into(relationIconView!!)
                tipsView?.text = diffText ?: ""
                giftNameView?.text = selectGift?.name
                priceView?.text = selectGift?.price + "钻石"
                relationNameView?.text = item?.typeInfo?.name
                relationDaysView?.text = "${item?.duration}天"
                adapter.setGifts(gifts)
            }
        }
    }

    override fun showRoomGiftPanelV2(
        responseRoomGiftPanelResponseV2: VchatResponse<GiftPanelResponseV2?>,
        position: Int?
    ) {

    }

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse?>) {

    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse?>) {

    }

    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse?>?>?) {

    }

    override fun onSwitchStatus(response: VchatResponse<CheckSwitchStatusInfo?>?) {

    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse?>?) {

    }

    override fun onWallet(response: VchatResponse<WalletResponse?>?) {

    }

    private fun loadAuctionGiftPanel() {
        // When RoomStateManager has no room id, an empty string is sent.
        presenter?.loadAuctionGiftPanel(RoomStateManager.getInstance().roomId?: "")
    }

    private fun getGiftSceneId():String {
        // A fixed scene id shared by both send requests.
        return "11107"
    }

    companion object {
        /**
         * The layout is inflated without a parent and passed in as the popup's content view.
         */
        fun create(context: Context): GiftPanelWindow {
            val view = View.inflate(context, R.layout.auction_gift_window, null)
            return GiftPanelWindow(view)
        }
    }
}
