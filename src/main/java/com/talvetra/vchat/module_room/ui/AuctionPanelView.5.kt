package com.talvetra.vchat.module_room.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import java.util.Locale

class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    companion object Companion

    private var auctionStartPriceView: ImageView? = null // 起拍价图标
    private var auctionItemLabel: TextView? = null
    private var auctionItemImageView: ImageView? = null
    private var leftPortrait: PortraitView? = null
    private var buyerNameText: TextView? = null
    private var bidPriceText: TextView? = null
    private var bidCountText: TextView? = null
    
    private var relationLeftNameView: TextView? = null
    private var customPbView: AuctionCustomPbView? = null
    private var memberList: RecyclerView? = null
   
    private var priceText: TextView? = null
    private var titleText: TextView? = null
    private var panelHeader: View? = null
    private var panelFooter: View? = null
    private var ruleText: TextView? = null
    private var tipText: TextView? = null

    private var configRippleLayout: RippleCircleFrameLayout? = null
    private var auctionRippleLayout: RippleCircleFrameLayout? = null

    private var buyerPortrait: PortraitView? = null
    private var countdownText: TextView? = null

    private var adapter: BuyerAdapter? = null

    private var badgeImageUrl: String? = null

    /**
     * 格式化倒计时（格式：「倒计时: XX:XX」）
     */
    private fun formatCountdown(elapsedSeconds: Long): String {
        // Past an hour the hour field is added, e.g. 3725 gives "01:02:05". Zero or negative input
        // shows "00:00".
        val timeStr = when {
            elapsedSeconds <= 0 -> "00:00"
            // Under a minute the minutes field is always zero, so only seconds are formatted, e.g.
            // 45 gives "00:45". The modulo has no effect in this branch.
            elapsedSeconds < 60 -> String.format(Locale.getDefault(), "00:%02d", elapsedSeconds % 60)
            // Minutes and seconds without an hour field, e.g. 125 gives "02:05".
            elapsedSeconds < 3600 -> String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
            else -> String.format("%02d:%02d:%02d", elapsedSeconds / 3600, (elapsedSeconds % 3600) / 60, elapsedSeconds % 60)
        }
        return "倒计时: $timeStr"
    }

    /**
     * 更新拍卖物品信息
     */
    private fun updateItemInfo(item: AuctionItemEntity?) {
        val typeName = item?.item?.typeInfo?.name
        // No item type means no auction is running, so the panel falls back to placeholder texts
        // and hides the item image.
        if (typeName == null) {
            auctionItemLabel?.text = "拍卖物"
            auctionItemLabel?.visibility = View.VISIBLE
            auctionItemImageView?.visibility = View.GONE
            bidPriceText?.text = "未开启"
            bidCountText?.text = "起拍价"
            bidCountText?.visibility = View.VISIBLE
            auctionStartPriceView?.visibility = View.GONE
            countdownText?.text = "未开启"
        } else {
            auctionItemLabel?.visibility = View.GONE
            auctionItemImageView?.visibility = View.VISIBLE
            // Shown as duration in days followed by the type name, e.g. duration 7 gives "7天" plus
            // the name.
            bidPriceText?.text = "${item?.item?.duration}天${item?.item?.typeInfo?.name}"
            auctionItemImageView?.let {
                Glide.with(it).load(item?.item?.typeInfo?.image).into(it)
            } //设置图片

            bidCountText?.visibility = View.GONE
            auctionStartPriceView?.visibility = View.VISIBLE
            // The countdown view is reused to show the starting price in diamonds while an item is
            // set.
            val price = "${item?.item?.minDiamond}钻"
            countdownText?.text = price

            auctionStartPriceView?.let {
                Glide.with(it).load(item?.item?.image).into(it)
            }
        }
    }

    /**
     * 绑定卖方和竞拍人信息
     */
    private fun bindRelationSellerAndBuyer() {
        // 卖方信息
        val roomData = AuctionDataManager.getCurrentItem()
        val hostUid = roomData?.providerUserId
        // Without a seller uid nothing can be bound, so the buyer side is also left as it was.
        if (TextUtils.isEmpty(hostUid)) return

        // 获取卖方信息
        val memberManager = RoomMemberManager.getInstance()
        val leftUser = memberManager?.getMember(hostUid)
        // A seller missing from the room member list stops binding before the buyer part too.
        if (leftUser == null) return

        // 设置卖方昵称和头像
        if (leftUser.isMysteryMen == 1 && leftUser.mysteryMen?.nickName != null) {
            relationLeftNameView?.text = leftUser.mysteryMen?.nickName
        } else {
            relationLeftNameView?.text = leftUser.name
        }
        val leftAvatarUrl = if (leftUser.isMysteryMen == 1 && leftUser.mysteryMen?.avatar != null) {
            UrlUtil.getImageUrl(leftUser.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            UrlUtil.getImageUrl(leftUser.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        val leftOptions = RequestOptions()
            .placeholder(R.drawable.icon_auction_portrait_defalut)
            .error(R.drawable.icon_auction_portrait_defalut)

        leftPortrait?.mCircleImageView?.let {
            Glide.with(it)
                .load(leftAvatarUrl)
                .apply(leftOptions)
                .into(it)
        }
        // Decorator loading failures are only logged so that the rest of the portrait binding
        // still runs.
        try {
            ServiceManager.vchatUserHelperService?.loadDecorators(hostUid) { icons ->
                leftPortrait?.setDecorators(icons)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The tag keeps the userid on the view so later lookups can find which user it shows.
        leftPortrait?.tag = leftUser.userid
        configRippleLayout?.uid = leftUser.uid
        configRippleLayout?.micWave = leftUser.micwave
        leftPortrait?.setOnClickListener {
            getAuctionClickEvent().onAvatarClick(leftUser.userid)
        }

        // 获取竞拍人信息（当前最高出价者）
        val buyerUid = AuctionDataManager.getCurrentItem()?.winner?.userId
        // Without a current highest bidder the buyer portrait keeps its previous content.
        if (TextUtils.isEmpty(buyerUid)) return

        val buyer = RoomMemberManager.getInstance()?.getMember(buyerUid)
        if (buyer == null) return

        // 设置竞拍人昵称和头像
        if (buyer.isMysteryMen == 1 && buyer.mysteryMen?.nickName != null) {
            buyerNameText?.text = buyer.mysteryMen?.nickName
        } else {
            buyerNameText?.text = buyer.name
        }
        val buyerAvatarUrl = if (buyer.isMysteryMen == 1 && buyer.mysteryMen?.avatar != null) {
            UrlUtil.getImageUrl(buyer.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            UrlUtil.getImageUrl(buyer.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        buyerPortrait?.mCircleImageView?.let {
            Glide.with(it)
                .load(buyerAvatarUrl)
                .apply(leftOptions)
                .into(it)
        }
        try {
            ServiceManager.vchatUserHelperService?.loadDecorators(buyerUid) { icons ->
                buyerPortrait?.setDecorators(icons)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        buyerPortrait?.tag = buyer.userid
        auctionRippleLayout?.uid = buyer.uid
        auctionRippleLayout?.micWave = buyer.micwave
        buyerPortrait?.setOnClickListener {
            getAuctionClickEvent().onAvatarClick(buyer.userid)
        }
    }

    /**
     * 绑定竞拍人列表
     */
    private fun bindBuyerList() {
        // The buyer list and the level progress bar share one slot; showing one hides the other.
        memberList?.visibility = View.VISIBLE
        customPbView?.visibility = View.GONE

        // 从拍卖数据获取竞拍人列表
        val auctionItemEntity = AuctionDataManager.getCurrentItem()
        val buyers = auctionItemEntity?.buyers
        buyers?.forEachIndexed { index, buyer ->
            buyer.noBodyDesc = "$index"
            val member = RoomMemberManager.getInstance()?.getMember(buyer.userId)
            // Buyers who are not room members get a null nickname and avatar.
            buyer.nickName = member?.name
            buyer.avatarUrl = UrlUtil.getImageUrl(member?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        // The same list objects are changed in place before being handed to the adapter.
        adapter?.buyers = buyers
    }

    /**
     * 重置拍卖
     */
    private fun resetAuction() {
        // Both flags are cleared before refreshing so the refresh starts from the not-started
        // state.
        AuctionDataManager.setAuctionStarted(false)
        AuctionDataManager.setAuctionEnded(false)

        customPbView?.reset()

        val roomData = AuctionDataManager.getCurrentItem()
        badgeImageUrl = roomData?.host?.badge?.image

        // The current stage is recorded as the last stage so the refresh does not treat it as a
        // stage change.
        AuctionDataManager.setLastStage(AuctionDataManager.getCurrentStage())
        refreshState(true)
    }

    /**
     * 显示等级进度
     */
    private fun updateLevelInfo() {
        customPbView?.visibility = View.VISIBLE
        memberList?.visibility = View.GONE

        val levels = AuctionDataManager.getCurrentItem()?.item?.typeInfo?.levelInfos
        // levels.last() throws on an empty list; only a null list reaches the early return, so
        // levelInfos must be non-empty here.
        val currentLevel = levels?.last() ?: return
        val upgradeDiamond = AuctionDataManager.getCurrentItem()?.upgradeDiamond ?: 0

        customPbView?.setLevelInfos(levels)
        // Progress is taken from the upgrade diamonds against the level table; a missing value
        // counts as 0.
        val percentage = calcLevelProgress(upgradeDiamond, levels)
        // The last level's step value is passed as an Int, so any fraction is cut off.
        customPbView?.setLevelProgress(percentage, currentLevel.stepValue.toInt())

        this.updateUpgradeDiamondAndStep()
    }
}
