/*
 * Runs auction-room actions from the UI. Each public method passes one AuctionRepository call to
 * the base class's launchOnlyresult with loading shown. In the result callback it may show a
 * toast, post an EventBus event, update AuctionRoomTemplate or call back to the caller. The
 * repository comes from createModel and is read back through the private service property.
 */
package com.talvetra.vchat.module_room.auction.api

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.app.common.event.AuctionSellerApplyEvent
import com.talvetra.vchat.app.common.event.AuctionSellerInviteEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.roomlink.room.api.response.RoomPkInviteBean

class AuctionViewModel(application: Application) : BaseViewModel<AuctionRepository>(application) {

    /**
     * Supplies BaseViewModel's model by delegating to createService, which builds a new
     * AuctionRepository.
     */
    override fun createModel(): AuctionRepository {
        return createService()
    }

    fun createService(): AuctionRepository {
        return AuctionRepository()
    }

    /**
     * Casts the base class's model back to AuctionRepository. This holds only while createModel
     * returns that type; otherwise the cast throws ClassCastException.
     */
    private val AuctionViewModel.service: AuctionRepository
        get() {
            return (this.model as AuctionRepository)
        }

    /**
     * 关系升级
     */
    fun auctionBehaveRelationUpgrade(roomid: String) {
        // The catch only covers exceptions thrown while launchOnlyresult itself runs, and it only
        // prints the stack trace.
        try {
            launchOnlyresult({
                service.getAuctionRecords( roomid)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开始倒计时
     */
    fun auctionStartCountdown(roomid: String) {
        try {
            launchOnlyresult({
                service.getGiftPanel( roomid)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 倒计时延时
     */
    fun auctionStartCountdownDelay(roomid: String, seconds: Int) {
        try {
            launchOnlyresult({
                service.updateAuctionPrice( roomid, seconds)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 下麦
     */
    fun roomMicHosterDown(roomid: String) {
        try {
            launchOnlyresult({
                service.cancelAuction( roomid)
            }, {
                // The toast appears only on an ok result; any other result ends silently.
                if (it.isOk) {
                    ToastUtil.show("已下麦")
                }
            }, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上麦
     */
    fun roomMicHosterUp(roomid: String) {
        try {
            launchOnlyresult({
                service.getAuctionInfo( roomid)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 卖家申请
     */
    fun auctionSellerApply(roomid: String, block: (Int) -> Unit) {
        try {
            launchOnlyresult({
                service.fetchAuctionStatus( roomid)
            }, {
                // The status is set to 1 whenever this callback runs, before the result is
                // checked.
                AuctionRoomTemplate.sellerApplyStatus = 1
                // Error code 10002 is handled like success here, so the apply event is posted for
                // both.
                if (it.isOk || it.ec == 10002) {
                    EventBusUtil.postEvent(AuctionSellerApplyEvent(true))
                }
                // The caller gets 1 each time this callback runs, even when no event was posted.
                block(1)
            }, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
            // The caller gets 0 only when launching throws.
            block(0)
        }

    }

    fun auctionSellerInvite(roomid: String, remoteid: String) {
        try {
            launchOnlyresult({
                service.openAuction( roomid, remoteid)
            }, {
                // The invite event is posted without checking the result.
                EventBusUtil.postEvent(AuctionSellerInviteEvent())
            }, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun auctionSellerLeave(roomid: String, remoteid: String) {
        try {
            launchOnlyresult({
                service.closeAuction( roomid, remoteid)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun auctionBuyerLeave(roomid: String, remoteid: String, leaveType: String) {
        try {
            launchOnlyresult({
                service.placeBid(roomid, remoteid, leaveType)
            }, {}, isShowLoading = true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getIsInviting(roomId: String, requestBlock: (RoomPkInviteBean) -> Unit) {
        try {
            launchOnlyresult({
                service.getPkInvite(roomId = roomId)
            },
                {
                    // Hands the response's data straight to the caller, with no ok check.
                    requestBlock(it.data)
                },
                isShowLoading = true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
