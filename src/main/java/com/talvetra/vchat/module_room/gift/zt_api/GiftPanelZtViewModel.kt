/*
 * Wraps GiftZtRepository requests for the gift panel in a view model, each method starting one
 * request through launchOnlyresult and reporting the outcome through a callback or shared state.
 * Most methods pass the response data to the callback only when the response is ok and pass null
 * on a failed request. The panel config method passes a default GiftPanelV2Config() on failure
 * instead. giftHallNaming writes an avatar map into GiftPanelState.extraParams and then posts
 * GiftHallNameUpdateEvent.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import android.app.Application
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.event.GiftHallNameUpdateEvent
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState
import com.talvetra.vchat.roomlink.room.entity.FreeGiftBean

class GiftPanelZtViewModel(application: Application) : BaseViewModel<GiftZtRepository>(application) {

    override fun createModel(): GiftZtRepository = GiftZtRepository()

    /**
     * On success the callback runs first with the inner data, even when the response is not ok. On
     * a failed request it gets null, and logging only happens after the callback returns.
     */
    fun ztGiftPanelV2(
        category: Int,
        extType: Int?,
        tabTypeTemplate: Int?,
        block: (GiftPanelZtResponse?) -> Unit
    ) {
        launchOnlyresult(
            block = { model.getGiftPanelZt(category, extType, tabTypeTemplate) },
            success = {
                block(it.ddata?.data)
                try {
                    // Comparing with false skips logging when ddata is null, since null == false
                    // is false, so only an explicit not-ok result is cached with its ec and em.
                    if (it.ddata?.isOk == false) {
                        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                            "giftPanelError", "errCode=${it.ddata?.ec} errMsg=${it.ddata?.em}", VchatLocalErrorType.COS_AUTH_ERROR
                        )
                        // Each cached error is flushed right away, both here and in the error
                        // path.
                        ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                    }
                } catch (e: Exception) {
                }
            },
            false,
            true,
            error = {
                block(null)
                try {
                    ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "giftPanelError", "errCode=${it.code} errMsg=${it.errMsg} throwable=${it.throwable?.message}", VchatLocalErrorType.COS_AUTH_ERROR
                    )
                    ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                } catch (e: Exception) {
                }
                if (it.code != 0 && it.errMsg == "解密失败") {
                    // Only a nonzero code together with exactly this error message restarts the
                    // config sync and shows the reopen toast; any other failure is only logged.
                    ConfigSyncManager.getInstance().start()
                    ToastUtil.show("数据解析失败，请重新打开")
                }
            }
        )
    }

    /**
     * 拉取礼物冠名信息，按礼物 bid 记录头像后发出刷新事件
     */
    fun giftHallNaming(receiverUserId: String?) {
        // 接收者为空或以 GP 开头时不请求，直接清空映射
        if (TextFormatUtils.isNullOrEmpty(receiverUserId) || receiverUserId?.startsWith("GP") == true) {
            // Clearing the map and still posting the event lets listeners refresh to a state with
            // no naming avatars, the same state the error path leaves.
            GiftPanelState.extraParams = null
            EventBusUtil.postEvent(GiftHallNameUpdateEvent())
            return
        }
        launchOnlyresult(
            block = { model.getGiftHallName(receiverUserId) },
            success = {
                try {
                    if (it.isOk && it.data.nameGift != null) {
                        // Keys are gift bids, and a null bid is stored under an empty key. For two
                        // gifts with bid "a" and avatars x then y, the later entry overwrites the
                        // earlier one and the map holds "a" to y.
                        val giftIdAvatarMap: HashMap<String, String?> = hashMapOf<String, String?>().apply {
                            it.data.nameGift.orEmpty().forEach { gift ->
                                this[gift.bid.orEmpty()] = gift.avatar
                            }
                        }
                        // The state is written before the event is posted, so the event is always
                        // sent after the new value is in place.
                        GiftPanelState.extraParams = giftIdAvatarMap
                    } else {
                        GiftPanelState.extraParams = null
                    }
                    EventBusUtil.postEvent(GiftHallNameUpdateEvent())
                } catch (e: Exception) {

                }
            },
            false,
            true,
            error = {
                GiftPanelState.extraParams = null
                EventBusUtil.postEvent(GiftHallNameUpdateEvent())
            }
        )
    }

    /**
     * 从服务端拉取礼物面板配置
     */
    fun hzGiftPanelV2Config(
        source: String?,
        remoteid: String?,
        roomid: String?,
        giftId: String?,
        bid: String?,
        giftBelong: String?,
        showGiftCollectionState: Int?,
        sendGiftExtSource: String?,
        notShowGiftPanel: Int?,
        block: ((GiftPanelV2Config) -> Unit)
    ) {
        // Every argument is passed through unchanged. On success the callback runs only for an ok
        // response, while a failed request hands it an empty GiftPanelV2Config().
        launchOnlyresult(
            block = {
                model.getGiftPanelV2(
                    source,
                    remoteid,
                    roomid,
                    giftId,
                    bid,
                    giftBelong,
                    showGiftCollectionState,
                    sendGiftExtSource,
                    notShowGiftPanel,
                )
            },
            success = {
                if (it.isOk) {
                    block(it.data)
                }
            },
            false,
            true,
            error = {
                block(GiftPanelV2Config())
            }
        )
    }

    /**
     * Delivers the room's free gift data through the callback, or null when the request fails; a
     * not-ok response invokes nothing.
     */
    fun hzFreedGiftPanelConfig(roomId: String?, ifFirstEnterRoom: Boolean, block: (FreeGiftBean?) -> Unit) {
        launchOnlyresult(
            block = { model.getFreeGift(roomId, ifFirstEnterRoom) },
            success = {
                if (it.isOk) {
                    block(it.data)
                }
            },
            true,
            true,
            error = {
                block(null)
            }
        )
    }

    /**
     * Follows the same pattern for one gift's advance info, looked up by bid.
     */
    fun getAdvanceSingleGiftInfo(bid: String?, block: (GiftAdvanceSingleResponse?) -> Unit) {
        launchOnlyresult(
            block = { model.getGiftAdvanceSingle(bid) },
            success = {
                if (it.isOk) {
                    block(it.data)
                }
            },
            false,
            true,
            error = {
                block(null)
            }
        )
    }

    /**
     * A null bid is sent as an empty string. The callback gets the check result for an ok response
     * and null for a failed request.
     */
    fun giftSendCheck(bid: String?, remoteUserIds: String?, num: Int, block: (GiftCheckSendResponse?) -> Unit) {
        launchOnlyresult(
            block = { model.checkGiftSend(bid.orEmpty(), remoteUserIds, num) },
            success = {
                if (it.isOk) {
                    block(it.data)
                }
            },
            true,
            true,
            error = {
                block(null)
            }
        )
    }
}
