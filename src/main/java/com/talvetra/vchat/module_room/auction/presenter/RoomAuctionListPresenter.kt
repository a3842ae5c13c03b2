/*
 * Backs the room auction screens: it requests auction settings, gift panels, seller candidates and
 * rank lists, and passes results to a RoomAuctionView. Every request subscribes on the IO
 * scheduler and delivers on the main thread. Each view callback goes through getView()?, so a
 * result that arrives after the view is gone is dropped. loadAuctionProducts merges two requests,
 * collects their data in local lists and builds a sectioned list only once both complete. The
 * cancel, save and accept calls report only ok responses to the view; any other outcome ends in a
 * toast.
 */
package com.talvetra.vchat.module_room.auction.presenter

import android.text.TextUtils

import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.auction.api.AuctionService
import com.talvetra.vchat.module_room.auction.api.response.AuctionGiftPanelResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSettingResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.eventcenter.event.AuctionEvent
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView
import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomAuctionListPresenter : BasePresenter<RoomAuctionView>() {
    /**
     * Three separately cached service instances. The first two come from createDefaultService and
     * the seller one from createNewHostService, so gift-panel calls go to a different host than
     * the settings and seller calls.
     */
    private var auctionApi: AuctionService? = null
    private var auctionBidApi: AuctionService? = null
    private var auctionSellerApi: AuctionService? = null
    /**
     * Generic toast text for transport errors, and for failed responses that carry no em message.
     */
    val errorMessage = "请求失败，请稍后重试"
    /**
     * On first read the service is created through ServiceLocator and stored, and later reads
     * reuse it. The !! at call sites throws if the locator returned null.
     */
    private val auctionApiService: AuctionService?
        private get() {
            if (auctionApi == null) {
                auctionApi = ServiceLocator.instance.createDefaultService(AuctionService::class.java)
            }
            return auctionApi
        }
    private val auctionBidApiService: AuctionService?
        private get() {
            if (auctionBidApi == null) {
                auctionBidApi = ServiceLocator.instance.createDefaultService(AuctionService::class.java)
            }
            return auctionBidApi
        }
    private val auctionSellerApiService: AuctionService?
        private get() {
            if (auctionSellerApi == null) {
                auctionSellerApi = ServiceLocator.instance.createNewHostService(AuctionService::class.java)
            }
            return auctionSellerApi
        }

    /**
     * Builds header/content pairs in a fixed order: auction types (itemType 1 then 2), expiry days
     * (1 then 3) and gift starting prices (1 then 4). A section is left out when its data is
     * empty. For example, two types, expireDays [1,3] and no custom gifts give four beans: header,
     * types, header, times [1,3,-1].
     */
    fun loadAuctionProducts(roomId: String?, category: String) {
        val list: MutableList<Observable<out VchatResponse<*>>> = ArrayList()
        val auctionProductBeans: MutableList<RoomAuctionProductBean> = ArrayList()
        val giftPanelItemList: MutableList<RoomMessage.Gift> = ArrayList()
        val descSettings: MutableList<RoomAuctionProductBean.ProductBean> = ArrayList()
        val expireSettings: MutableList<Int> = ArrayList()
        list.add(auctionApiService!!.getSettings(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
        // The gift panel is keyed by category and fetched through the seller (new host) service,
        // unlike the settings request above.
        list.add(auctionSellerApiService!!.getGiftPanel(category).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
        // This runs synchronously before subscribing, and results are delivered on the main thread
        // afterwards, so onRefresh always comes before any result callback.
        getView()?.onRefresh()
        // mergeArray emits responses in arrival order. If either request fails, onError replaces
        // onComplete, so data the other request added to the local lists is never shown.
        Observable.mergeArray(*list.toTypedArray()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(o: Any) {
                // The list holds only VchatResponse observables, so this cast holds for every
                // emission.
                handleResponse(o as VchatResponse<*>)
            }

            override fun onError(e: Throwable) {
                getView()?.onDataCleared()
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {
                // onDataCleared is called on both the success and error paths before any new list
                // is delivered.
                getView()?.onDataCleared()
                if (!descSettings.isEmpty()) {
                    val bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "选择拍卖内容"
                    auctionProductBeans.add(bean)
                    val descBean = RoomAuctionProductBean()
                    descBean.itemType = 2
                    descBean.productTypes = descSettings
                    auctionProductBeans.add(descBean)
                }
                if (!expireSettings.isEmpty()) {
                    val bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "有效期"
                    auctionProductBeans.add(bean)
                    // -1 is appended as an extra expiry option
                    expireSettings.add(-1)
                    val descBean = RoomAuctionProductBean()
                    descBean.itemType = 3
                    descBean.timeTypes = expireSettings
                    auctionProductBeans.add(descBean)
                }
                if (!giftPanelItemList.isEmpty()) {
                    val bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "设置起拍价"
                    auctionProductBeans.add(bean)
                    val descBean = RoomAuctionProductBean()
                    descBean.itemType = 4
                    descBean.giftTypes = giftPanelItemList
                    auctionProductBeans.add(descBean)
                }
                // A copy is handed over, so later changes to the local list do not reach the view.
                getView()?.onProductsLoaded(ArrayList(auctionProductBeans))
            }

            fun handleResponse(response: VchatResponse<*>) {
                // A settings response is recognised only by the type of its data, not by isOk. Any
                // response whose data is null or of another type falls to the gift-panel branch
                // below, so a failed settings call is handled there and its em is shown.
                if (response.data is RoomAuctionSettingResponse) {
                    val settingResponse = response.data as RoomAuctionSettingResponse
                    descSettings.addAll(settingResponse.types)
                    expireSettings.addAll(settingResponse.expireDays)
                } else {
                    if (response.isOk) {
                        // The gift payload is nested: ddata holds a second VchatResponse, and its
                        // data holds the gift panel. Only list.custom entries are used, each
                        // turned into a RoomMessage.Gift with price and id converted to strings.
                        if (response.ddata != null) {
                            // An exception here is only logged. Gifts added before it stay in the
                            // list and are still shown on completion.
                            try {
                                val res = response.ddata as? VchatResponse<*>
                                if (res != null && res.isOk) {
                                    val responses = res.data as? AuctionGiftPanelResponse
                                    if (responses != null) {
                                        val items = responses.list
                                        if (items != null) {
                                            val customs = items.custom
                                            if (customs != null) {
                                                for (item in customs) {
                                                    val giftTypeation = RoomMessage.Gift()
                                                    giftTypeation.name = item.name
                                                    giftTypeation.price = item.price.toString()
                                                    giftTypeation.giftid = item.id.toString()
                                                    giftTypeation.image = item.img
                                                    giftPanelItemList.add(giftTypeation)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // If ddata is not a VchatResponse, res is null and its em is
                                    // null, so nothing is shown.
                                    if (!TextUtils.isEmpty(res?.em)) {
                                        ToastUtil.show(res?.em)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // && binds tighter than ||, so this reads: ec is 400401, or ec is nonzero
                        // and em equals the compared text. In that case ConfigSyncManager is
                        // started after the optional toast. For example, ec 400401 with an empty
                        // em shows no toast but still starts the sync.
                        if (response.ec == 400401 || response.ec != 0 && response.em == "解密失败") {
                            if (!TextUtils.isEmpty(response.em)) {
                                ToastUtil.show(response.em)
                            }
                            ConfigSyncManager.getInstance().start()
                        } else {
                            if (!TextUtils.isEmpty(response.em)) {
                                ToastUtil.show(response.em)
                            } else {
                                // This fallback text differs from errorMessage and is used only
                                // when a failed outer response has no em.
                                ToastUtil.show("网络错误，请求失败")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The response is forwarded whether or not it is ok, so the view must check isOk itself. On a
     * transport error the view gets null after the toast.
     */
    fun loadSeller(roomId: String?) {
        auctionBidApiService!!.getSellerCandidates(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<RoomAuctionSellerResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<RoomAuctionSellerResponse>) {
                getView()?.onSellerLoaded(response)
            }

            override fun onError(e: Throwable) {
                ToastUtil.show(errorMessage)
                getView()?.onSellerLoaded(null)
            }

            override fun onComplete() {}
        })
    }

    /**
     * On success the local seller-apply status is reset to 0 and AuctionEvent(0) is posted
     * before the view is told. This way other listeners see the reset state first. Failures change
     * no state.
     */
    fun stopAuction(roomId: String?) {
        // Goes through the bid service, the same instance used by loadSeller and submitBid.
        auctionBidApiService!!.cancelSeller(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<Any>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<Any>) {
                if (response.isOk) {
                    AuctionRoomTemplate.sellerApplyStatus = 0
                    EventBusUtil.postEvent(AuctionEvent(0))
                    getView()?.onCancelDone(response)
                } else {
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    } else {
                        ToastUtil.show(errorMessage)
                    }
                }
            }

            // A transport error only shows the toast: the view is not called and sellerApplyStatus
            // keeps its value.
            override fun onError(e: Throwable) {
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Arguments are forwarded to saveSetting unchanged and in the same order. A success toast is
     * shown before onConfirmDone, the same view callback that submitBid uses.
     */
    fun saveAuctionSetting(roomId: String?, goodPrice: Int, endDay: Int, itemType: String?, startPrice: Int) {
        auctionApiService!!.saveSetting(roomId, goodPrice, endDay, itemType, startPrice).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<Any>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<Any>) {
                if (response.isOk) {
                    ToastUtil.show("设置成功")
                    getView()?.onConfirmDone(response)
                } else {
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    } else {
                        ToastUtil.show(errorMessage)
                    }
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Only an ok response reaches onConfirmDone, the view's answer to an accepted seller.
     * Failures surface only as toasts.
     */
    fun submitBid(roomId: String?, sellerId: String?) {
        // sellerId and roomId are passed through unchecked, so null values reach the service call
        // as they are.
        auctionBidApiService!!.acceptSeller(roomId, sellerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<Any>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<Any>) {
                if (response.isOk) {
                    getView()?.onConfirmDone(response)
                } else {
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    } else {
                        ToastUtil.show(errorMessage)
                    }
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Like loadSeller, it forwards the raw response, ok or not, and passes null on a transport
     * error. Here the view is called before the toast.
     */
    fun loadAuctioners() {
        auctionApiService!!.getHosterRank().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<RoomAuctionerResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<RoomAuctionerResponse>) {
                getView()?.onAuctionerLoaded(response)
            }

            override fun onError(e: Throwable) {
                getView()?.onAuctionerLoaded(null)
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * This and the two methods below all report through onRelationLoaded with the same response
     * type. They differ only in the endpoint: the room relation rank here, the current rank and
     * the history rank below.
     */
    fun loadAuctionRelation() {
        auctionApiService!!.getRelationRank().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<RoomAuctionRelationResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<RoomAuctionRelationResponse>) {
                getView()?.onRelationLoaded(response)
            }

            override fun onError(e: Throwable) {
                getView()?.onRelationLoaded(null)
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Requests the current rank for the given userId. A transport error passes null to the view,
     * then shows the generic toast.
     */
    fun loadUserRelation(userId: String) {
        auctionApiService!!.getCurrentRank(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<RoomAuctionRelationResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<RoomAuctionRelationResponse>) {
                getView()?.onRelationLoaded(response)
            }

            override fun onError(e: Throwable) {
                getView()?.onRelationLoaded(null)
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Requests the history rank for the given userId. Non-ok responses are forwarded unchanged,
     * and a transport error passes null.
     */
    fun loadOtherRelation(userId: String) {
        auctionApiService!!.getHistoryRank(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<RoomAuctionRelationResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: VchatResponse<RoomAuctionRelationResponse>) {
                getView()?.onRelationLoaded(response)
            }

            override fun onError(e: Throwable) {
                getView()?.onRelationLoaded(null)
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {}
        })
    }
}
