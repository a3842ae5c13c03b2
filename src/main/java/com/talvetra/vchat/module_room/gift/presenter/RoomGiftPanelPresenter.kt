/*
 * Runs the room gift panel's network calls: each public method sends one GiftApi request on the io
 * scheduler, moves to the main thread, and passes the result to the attached GiftPanelView, a
 * Kotlin callback or a named observer class. The CP send variants build the same CP fields from
 * CpInfo before calling their endpoint, and differ only in which endpoint and which observer they
 * use. Several success paths also post a "refreshData" event to Flutter after updating the view.
 * The inline observers throw away their Disposable and reach the view only through getView()?., so
 * a result that arrives while getView() returns null is dropped.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import android.view.View
import com.idlefish.flutterboost.FlutterBoost
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.app.GiftSendCallback
import com.talvetra.vchat.module_gift.app.GiftSender
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.api.service.GiftApi
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.entity.TicketPanelBean
import com.talvetra.vchat.module_room.gift.GiftSendResultHandler
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Implements GiftSender, so dismiss, sendGift, sendMultiplayerDiamondGift, sendRequest and
 * setCallback can also be reached through that interface, not only through this presenter type.
 */
class RoomGiftPanelPresenter: BasePresenter<GiftPanelView>(), GiftSender {
    /**
     * Created on first use and then reused; only sendBatchGift and sendMultiplayerDiamondGift send
     * through this instance.
     */
    val mVchatGiftJavaNewApiService: GiftApi by lazy { ServiceLocator.instance.createDefaultService(GiftApi::class.java) }

    /**
     * Cache behind apiService; it stays null until that getter is first read.
     */
    private var roomGiftApi: GiftApi? = null

    /**
     * Cache behind sendApiService, filled on first read in the same way.
     */
    private var sendGiftApi: GiftApi? = null

    /**
     * Cache behind auctionApi; loadAuctionGiftPanel is its only reader.
     */
    private var auctionGiftApi: GiftApi? = null

    /**
     * Creates the service on the first read and returns the cached reference after that; each of
     * the three getters fills its own field, so they never share one cached reference.
     */
    private val apiService: GiftApi
        get() {
            if(roomGiftApi == null){
                roomGiftApi = ServiceLocator.instance.createDefaultService(GiftApi::class.java)
            }
            return roomGiftApi!!
        }

    private val auctionApi: GiftApi
        get() {
            if(auctionGiftApi == null){
                auctionGiftApi = ServiceLocator.instance.createDefaultService(GiftApi::class.java)
            }
            return auctionGiftApi!!
        }

    private val sendApiService: GiftApi
        get() {
            if(sendGiftApi == null){
                sendGiftApi = ServiceLocator.instance.createDefaultService(GiftApi::class.java)
            }
            return sendGiftApi!!
        }

    /**
     * A null auctionId ends the call before any request is made, so the view gets no callback at
     * all.
     */
    fun loadAuctionGiftPanel(auctionId: String?) {
        if(auctionId == null){
            return
        }
        auctionApi.getAuctionGiftPanel(auctionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<AuctionGiftPanel>> {
                override fun onComplete() {
                }

                // The Disposable is not stored, so this request cannot be cancelled from the
                // presenter and runs until it completes or fails.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<AuctionGiftPanel>) {
                    getView()?.onAuctionGiftPanel(response)
                }

                override fun onError(e: Throwable) {
                    getView()?.onWallet(null)
                }

            })
    }

    /**
     * On failure the view gets showTicketPanel(null), so it handles both the reply and the failure
     * in one method.
     */
    fun loadTicketPanel(hostUid: Int) {
        apiService.getTicketPanel(hostUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<TicketPanelBean>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<TicketPanelBean>) {
                    getView()?.showTicketPanel(response)
                }

                override fun onError(e: Throwable) {
                    getView()?.showTicketPanel(null)
                }

            })
    }

    /**
     * The result goes to IgnoreResultObserver, and nothing from this request is passed to the view
     * or to a caller callback here.
     */
    fun sendRemoteGift(remoteId: String, count: Int, owner: String) {
        apiService.chargeRisingStarClick(remoteId, count, owner)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(IgnoreResultObserver())
    }

    /**
     * The view gets the full nested response and block gets only the balance string; on error both
     * get null, so block runs once per request either way.
     */
    fun fetchBalance(block: (String?) -> Unit) {
        sendApiService.diamondAccountInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<VchatResponse<AccountDiamondResponse>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<VchatResponse<AccountDiamondResponse>>) {
                    getView()?.onAccountDiamond(response)
                    // The safe calls make block receive null if the outer ddata, the inner data or
                    // income is missing; it does not throw.
                    block(response.ddata?.data?.income?.balance)
                }

                override fun onError(e: Throwable) {
                    getView()?.onAccountDiamond(null)
                    block(null)
                }

            })
    }

    /**
     * Despite the name, this only requests the diamond account again and pushes it to the view
     * through onAccountDiamond, the same as fetchBalance but without a caller callback.
     */
    override fun dismiss() {
        sendApiService.diamondAccountInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<VchatResponse<AccountDiamondResponse>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<VchatResponse<AccountDiamondResponse>>) {
                    getView()?.onAccountDiamond(response)
                }

                override fun onError(e: Throwable) {
                    getView()?.onAccountDiamond(null)
                }

            })
    }

    /**
     * Sends through sendVgiftWithRelation with fromWeb, and hands the outcome to
     * OverDiamondGiftNumObserver, which also gets sku (null becomes "") and the context.
     */
    fun sendCpGiftWithBooleanAndFromWeb(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, groupId: String?, fromWeb: Int, block: (Boolean) -> Unit) {
        // hasCp is 1 whenever cpInfo is present, even if neither side has a userid; in that case
        // it is sent with an empty cpUserIds.
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        // 左右两位CP用户的id以逗号拼接
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        // Example: left "12" and right "34" give "12,34"; only right "34" gives ",34"; neither
        // gives "".
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        // A null channelId is sent as an empty string, while the observer below still receives the
        // original, possibly null, channelId.
        sendApiService.sendVgiftWithRelation(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, groupId, fromWeb
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(OverDiamondGiftNumObserver(
                userId, category, giftId, channelId, isPackage, extSource ?: "", fromWeb, sku ?: ""
                , block
                , this
                , context))
    }

    /**
     * Same CP preparation, but sends through sendVgiftRelationGroup with surpriseTag;
     * OverDiamondIntimacyObserver gets surpriseTag and sku, with null turned into "" for both.
     */
    fun sendCpGiftWithTag(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, groupId: String?, surpriseTag: String? = null, block: (Boolean) -> Unit) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        // Same left-then-right joining as the other send variants: the right id is appended after
        // a comma only when it exists.
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftRelationGroup(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, groupId, surpriseTag
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(OverDiamondIntimacyObserver(
                userId, category, giftId, channelId, isPackage, extSource ?: "", surpriseTag ?: "", sku ?: ""
                , block
                , this
                , context))
    }

    /**
     * Sends through sendVgiftBackYard with backyardId, which defaults to null, and passes
     * extSource to SendDiamondGiftObserver without turning null into "".
     */
    fun sendCpGiftFull(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, groupId: String?, surpriseTag: String?,backyardId:String? = null, block: (Boolean) -> Unit) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        // Same cpUserIds rule: for example, a left id only gives just that id with no trailing
        // comma.
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftBackYard(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, groupId, surpriseTag,backyardId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(SendDiamondGiftObserver(
                userId, category, giftId, channelId, isPackage,extSource
                , block
                , this
                , context))
    }

    /**
     * Sends through sendVgiftWithGuard with a nullable Int guardId; groupId and surpriseTag are
     * not part of this request.
     */
    fun sendCpGiftByCount(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, guardId: Int?, block: (Boolean) -> Unit) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        // Same cpUserIds joining as the other CP senders.
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftWithGuard(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, guardId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(OverDiamondGiftObserver(userId, category, giftId, channelId, isPackage, extSource ?: "", block, this, context))
    }

    /**
     * groupId goes into the sendVgiftWithGroup request, while isZero (default -1) and guardId go
     * only to SendGiftObserver2 and are not sent to the server by this method.
     */
    fun sendCpGiftWithTotal(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, groupId: String? = null, block: (Boolean) -> Unit, isZero: Int? = -1, guardId: String? = null) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        // Same cpUserIds joining as the other CP senders.
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftWithGroup(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, groupId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(SendGiftObserver2(userId, category, giftId, channelId, isPackage, extSource, block, this, isZero, guardId, context))
    }

    /**
     * Calls sendVgiftRelationGroup. The observer gets surpriseTag in the slot where other variants pass
     * extSource.
     */
    fun sendCpGiftDirect(context: Context?, sku: String?, userId: String, category: String, giftId: String, channelId: String?, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, groupId: String?, surpriseTag: String?, block: (Boolean) -> Unit) {
        // Apart from the observer, this request is built the same way as in sendCpGiftWithTag,
        // including the hasCp rule of 1 for any non-null cpInfo.
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftRelationGroup(userId, category, giftId, channelId ?: "",
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, groupId, surpriseTag
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(SendGiftObserver3(userId, category, giftId, channelId, isPackage, surpriseTag ?: "", block, this, context))
    }

    /**
     * Uses the same sendVgiftWithGroup endpoint as sendCpGiftWithTotal, but guardId goes in the
     * final position, where that method passes groupId; the raw nested response is handed to block
     * through SendGiftCallbackObserver.
     */
    fun sendGiftFromView(view: View?, sku: String?, userId: String, category: String, giftId: String, roomId: String, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, guardId: String? = null, block: (VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        // roomId is non-null here, so unlike the channelId variants it is sent as given, with no
        // "" substitution.
        sendApiService.sendVgiftWithGroup(userId, category, giftId, roomId,
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, guardId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(SendGiftCallbackObserver(sku ?: "", giftId, type, priceType, block, this, isPackage, cpStatus, view))
    }

    /**
     * Interface version of sendGiftFromView: same request and argument order, but SendGiftObserver
     * has no caller callback and gets no context.
     */
    override fun sendGift(view: View?, sku: String?, userId: String, category: String, giftId: String, roomId: String, priceType: Int, type: String, isPackage: Int, cpStatus: Boolean, cpInfo: CpInfo?, extSource: String?, guardId: String?) {
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        sendApiService.sendVgiftWithGroup(userId, category, giftId, roomId,
            priceType, isPackage, hasCp,
            marryId, cpUserIds,
            extSource, guardId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(SendGiftObserver(sku ?: "", giftId, type, priceType, this, isPackage, cpStatus, view))
    }

    /**
     * Pre-send request; the result goes to the view through onPreGiftSend, and errors only show a
     * toast, so the view is not told about a failure.
     */
    fun sendPreGift(category: String, productId: String, gift_count: Int, receiveUserId: String
                    , expect_receive_uid: String?) {
        apiService.preSendGift(category, productId, gift_count, receiveUserId, expect_receive_uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<PreGiftSendResponse>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<PreGiftSendResponse>) {
                    getView()?.onPreGiftSend(response)
                    try {
                        // The Flutter event is sent only when FlutterBoost has both an engine and
                        // a plugin; any exception is caught so a Flutter-side problem cannot undo
                        // the view update above.
                        if(FlutterBoost.instance().engine != null && FlutterBoost.instance().plugin != null){
                            FlutterBoost.instance().sendEventToFlutter("refreshData", emptyMap<String, Any>())
                        }
                    }catch (e: Exception){
                    }
                }

                override fun onError(e: Throwable) {
                    // A Throwable with no message shows an empty toast instead of crashing on the
                    // null.
                    ToastUtil.showToast(e.message?:"")
                }

            })
    }

    /**
     * Sends inner_source as a JSON string, for example "panel" becomes {"inner_source":"panel"},
     * in the extra-data argument of rechargeCoin.
     */
    fun sendProductGiftWithSource(productId: String, count: Int, receiveUserId: String, inner_source: String) {
        val extraData = JSONObject(mapOf("inner_source" to inner_source))

        apiService.rechargeCoin(productId, count, receiveUserId,
            extraData.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<PreGiftSendResponse>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<PreGiftSendResponse>) {
                    // Copies totalAccount into balance before the view sees it, so onPreGiftSend
                    // can read balance here the same way as for sendPreGift.
                    response.data.balance = response.data.totalAccount
                    getView()?.onPreGiftSend(response)
                    try {
                        if(FlutterBoost.instance().engine != null && FlutterBoost.instance().plugin != null){
                            FlutterBoost.instance().sendEventToFlutter("refreshData", emptyMap<String, Any>())
                        }
                    }catch (e: Exception){
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast(e.message?:"")
                }

            })
    }

    /**
     * All three ids may be null and are passed on unchanged; only a success reaches the view,
     * while an error shows a toast.
     */
    fun fetchReceiveUserId(business_id: String?, gift_id: String?, source_id: String?) {
        apiService.chooseReceiveGiftUser(business_id, gift_id, source_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<ReceiveUserIdResponse>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<ReceiveUserIdResponse>) {
                    getView()?.onReceiveUserId(response)
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast(e.message?:"")
                }

            })
    }

    /**
     * Multi-recipient send through the lazy service; the receiver list is sent as JSON text, and
     * GiftCallbackObserver passes the nested response to block.
     */
    fun sendBatchGift(view: View?, sku: String?, userList: List<String>?, category: String, giftId: String, roomId: String, priceType: Int, type: String, isPackage: Int, cpStatus: Int,cpInfo: CpInfo?, guardId: String? = null,block: (VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit) {
        // 没有接收人列表时不发送
        userList?.isEmpty() ?: return
        // Only a null userList stops the send above; an empty list continues and is serialised
        // here. If GsonUtils returns null, "[]" is sent instead.
        val uidList = GsonUtils.toJson(userList)
        val gift_uids = uidList ?: "[]"
        // cpStatus is an Int here and is sent directly; cpInfo is not used to build any CP fields
        // in this path.
        mVchatGiftJavaNewApiService
            .sendDiamondGift(gift_uids, category, giftId,
                roomId, priceType, isPackage,
                cpStatus,guardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(GiftCallbackObserver(priceType, block, this, giftId, isPackage, view))
    }

    /**
     * Same request as sendBatchGift, but GiftResultObserver gets no caller callback; only a null
     * userList stops the send.
     */
    override fun sendMultiplayerDiamondGift(view: View?, sku: String?, userList: List<String>?, category: String, giftId: String, roomId: String, priceType: Int, type: String, isPackage: Int, cpStatus: Int, cpInfo: CpInfo?, guardId: String?) {
        // 没有接收人列表时不发送
        userList?.isEmpty() ?: return
        val uidList = GsonUtils.toJson(userList)
        val gift_uids = uidList ?: "[]"
        mVchatGiftJavaNewApiService
            .sendDiamondGift(gift_uids, category, giftId,
                roomId, priceType, isPackage,
                cpStatus, guardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(GiftResultObserver(priceType, this, giftId, isPackage, view))
    }

    /**
     * Single-recipient resend through getLastRepeatGift. The CP fields are built first, but
     * nothing is sent when GiftPanelState holds more than one member.
     */
    override fun sendRequest(request: SendOverDiamondGiftRequest) {
        val cpInfo = request.cpInfo
        val hasCp = if (cpInfo == null) 0 else 1
        val marryId = cpInfo?.marryId
        var cpUserIds = if (cpInfo?.left?.userid != null) cpInfo?.left?.userid!! else ""
        if (cpInfo?.right?.userid != null) {
            cpUserIds = cpUserIds + "," + cpInfo?.right?.userid!!
        }
        // A memberList size of 0 or 1 continues; 2 or more returns, so neither view callback runs
        // for multi-member selections.
        if(GiftPanelState.memberList.size > 1){
            return
        }
        sendApiService.getLastRepeatGift(request.userId, request.category, request.giftId,
            request.roomId, request.isPackage, hasCp,
            marryId, cpUserIds,
            request.extSource, request.groupId, request.canRecordWish
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
                    // The original request is passed along with the response so the view can tie
                    // the result to what was sent; the Flutter refresh below is guarded the same
                    // way as in sendPreGift.
                    getView()?.sendOverDiamondGift(response, request)
                    try {
                        if(FlutterBoost.instance().engine != null && FlutterBoost.instance().plugin != null){
                            FlutterBoost.instance().sendEventToFlutter("refreshData", emptyMap<String, Any>())
                        }
                    }catch (e: Exception){
                    }
                }

                override fun onError(e: Throwable) {
                    // On error the view still gets the request, with a null response, so it can
                    // end the pending send.
                    getView()?.sendOverDiamondGift(null, request)
                }
            })
    }

    /**
     * businessId may be null and is passed on unchanged; the view gets onPayProduct(null) on
     * failure.
     */
    fun fetchPayProduct(businessId: String?) {
        apiService.getRechargeProducts(businessId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<PayProductResponse>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<PayProductResponse>) {
                    getView()?.onPayProduct(response)
                }

                override fun onError(e: Throwable) {
                    getView()?.onPayProduct(null)
                }

            })
    }

    /**
     * Reads signContractSwitchStatus as a property-style Observable; a failure gives the view
     * onSwitchStatus(null).
     */
    fun fetchCheckSwitchStatus() {
        apiService.signContractSwitchStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//操作ui一定要在主线程
            .subscribe(object : Observer<VchatResponse<CheckSwitchStatusInfo>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<CheckSwitchStatusInfo>) {
                    getView()?.onSwitchStatus(response)
                }

                override fun onError(e: Throwable) {
                    getView()?.onSwitchStatus(null)
                }

            })
    }

    /**
     * The callback is forwarded only when the current view is a GiftSendResultHandler; with no
     * view, or with another view type, it is dropped without notice.
     */
    override fun setCallback(callback: GiftSendCallback?) {
        val handler = getView()
        if(handler is GiftSendResultHandler) {
            handler.setCallback(callback)
        }
    }
}
