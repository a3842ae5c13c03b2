/*
 * Drives the room auction screens by turning view requests into network calls and passing the
 * results back to the attached AuctionView through mvpView. Each public method runs its request on
 * the io scheduler, switches to the main thread and reports to the view. loadAuctionSettings is
 * the exception: it merges two requests and shows a loading indicator. It also reshapes the server
 * data into a list of typed rows before handing it over. The three API fields are created through
 * ServiceLocator on first use and reused after that. Failures show as toasts, and most loaders
 * also pass null to the view so it can stop waiting.
 */
package com.talvetra.vchat.module_room.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.LogoutManager
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.service.RoomAuctionApi
import com.talvetra.vchat.module_room.api.service.AuctionCategoryApi
import com.talvetra.vchat.module_room.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.api.response.RoomAuctionSettingResponse
import com.talvetra.vchat.module_room.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelResponse
import com.talvetra.vchat.module_room.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.eventcenter.event.AuctionEvent
import com.talvetra.vchat.module_room.view.AuctionView
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps no per-request state in fields: every call builds its own observer and local lists, so
 * overlapping calls each report to the view on their own.
 */
class RoomAuctionListPresenter : BasePresenter<AuctionView>() {

    /**
     * Null until getAuctionApi first runs, then reused by the settings, auctioneer and relation
     * calls.
     */
    private var auctionApi: RoomAuctionApi? = null
    /**
     * Same service type as auctionApi but a separate instance, built by getSellerApi and used for
     * seller info, deletion and state updates.
     */
    private var sellerApi: RoomAuctionApi? = null
    private var categoryApi: AuctionCategoryApi? = null
    /**
     * Shown on transport errors, and on server failures whose em is empty.
     */
    val errorMessage: String = "请求失败，请稍后重试"

    /**
     * Creates the service only when the field is still null, so every call after the first returns
     * the same instance; the !! relies on the assignment just above.
     */
    private fun getAuctionApi(): RoomAuctionApi {
        if (auctionApi == null){
            auctionApi = ServiceLocator.instance.createDefaultService(RoomAuctionApi::class.java)
        }
        return auctionApi!!
    }

    /**
     * Same lazy pattern as getAuctionApi, but it fills sellerApi.
     */
    private fun getSellerApi(): RoomAuctionApi {
        if (sellerApi == null){
            sellerApi = ServiceLocator.instance.createDefaultService(RoomAuctionApi::class.java)
        }
        return sellerApi!!
    }

    /**
     * Same lazy pattern, for the category service that supplies the gift panel.
     */
    private fun getCategoryApi(): AuctionCategoryApi {
        if (categoryApi == null){
            categoryApi = ServiceLocator.instance.createDefaultService(AuctionCategoryApi::class.java)
        }
        return categoryApi!!
    }

    /** 加载拍卖设置 */
    fun loadAuctionSettings(sellerId: String?, category: String){
        // The two sources are merged, not zipped, so each one emits its own response;
        // handleResponse tells them apart by the type of data.
        var observables = mutableListOf<Observable<*>>()
        var item = mutableListOf<RoomAuctionProductBean>()

        // These lists are filled across the separate onNext calls and read only in onComplete.
        // Each call to loadAuctionSettings starts with fresh lists.
        var gifts = mutableListOf<RoomMessage.Gift>()
        var product_types = mutableListOf<Any>()
        var time_types = mutableListOf<Any>()

        // Both sources observe on the main thread, so every onNext, and every list change inside
        // it, runs there.
        observables.add(getAuctionApi().getAuctionSetting(sellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))

        observables.add(getCategoryApi().getGiftPanel(category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))

        // Matched by hideLoading in both onError and onComplete, so the indicator is cleared
        // whichever way the merge ends.
        mvpView?.showLoading()
        // mergeArray completes only after both sources complete. If either one errors, the merge
        // errors, onComplete never runs and the view gets no option list, only the toast.
        Observable.mergeArray(*observables.toTypedArray()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(zip: Any) {
                // Both API calls are expected to emit a VchatResponse; the cast is what lets
                // handleResponse inspect data, ddata, isOk, ec and em.
                handleResponse(zip as VchatResponse<*>)
            }

            override fun onError(e: Throwable) {
                mvpView?.hideLoading()
                ToastUtil.show(errorMessage)
            }

            override fun onComplete() {
                mvpView?.hideLoading()
                // Sections are built here rather than as responses arrive, so their order is
                // always product types, then expiry, then gifts, whichever request finishes first.
                // Each non-empty section adds two rows: a header row with itemType 1 and a
                // titleType, then a content row whose itemType 2, 3 or 4 marks the section. An
                // empty section is left out, so if all three lists are empty the view gets an
                // empty list.
                if (!product_types.isEmpty()){
                    var bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "选择拍卖内容"
                    item.add(bean)

                    var bean2 = RoomAuctionProductBean()
                    bean2.itemType = 2
                    bean2.productTypes = product_types
                    item.add(bean2)
                }
                if (!time_types.isEmpty()){
                    var bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "有效期"
                    item.add(bean)

                    // Appends -1 after the server's values, for example [1, 3, 7] becomes [1, 3,
                    // 7, -1]. This happens only when the server sent at least one value.
                    time_types.add(-1)
                    var bean2 = RoomAuctionProductBean()
                    bean2.itemType = 3
                    bean2.timeTypes = time_types
                    item.add(bean2)
                }
                if (!gifts.isEmpty()){
                    var bean = RoomAuctionProductBean()
                    bean.itemType = 1
                    bean.titleType = "设置起拍价"
                    item.add(bean)

                    var bean2 = RoomAuctionProductBean()
                    bean2.itemType = 4
                    bean2.giftTypes = gifts
                    item.add(bean2)
                }

                // Reached once per load, and only when both requests finished without a transport
                // error.
                mvpView?.onAuctionOptionsLoaded(item)
            }

            fun handleResponse(response: VchatResponse<*>) {
                // A settings payload is recognised by the type of data alone, without checking
                // isOk. Any other response is handled as the gift panel reply.
                if (response.data is RoomAuctionSettingResponse){
                    var product_type = response.data as RoomAuctionSettingResponse
                    product_types.addAll(product_type.getTypes())
                    time_types.addAll(product_type.getExpireDays())
                }else{
                    if (response.isOk) {
                        // The gift panel comes wrapped in a second VchatResponse held in ddata. If
                        // ddata is not a VchatResponse, or its data is null or not a
                        // GiftPanelResponse, a cast throws. The catch below swallows the exception
                        // and gifts stays empty.
                        if (response.ddata != null){
                            try {
                                var pannel = response.ddata as VchatResponse<GiftPanelResponse>
                                if (pannel.isOk){
                                    var panel = pannel.data as GiftPanelResponse
                                    var pannelItem = panel.list
                                    // A missing list or custom field is skipped quietly, which
                                    // leaves the starting-price section out of the options.
                                    if (pannelItem != null){
                                        var pannels = pannelItem.custom
                                        if (pannels != null){
                                            // Each custom panel entry becomes a RoomMessage.Gift,
                                            // with price and id turned into strings; for example,
                                            // an id of 12 becomes "12".
                                            for (panel in pannels){
                                                var gift = RoomMessage.Gift()
                                                gift.name = panel.name
                                                gift.price = panel.price.toString()
                                                gift.giftid = panel.id.toString()
                                                gift.image = panel.img
                                                gifts.add(gift)
                                            }
                                        }
                                    }
                                }else{
                                    // An inner failure shows its own em; nothing is shown when
                                    // that em is empty.
                                    if (!TextUtils.isEmpty(pannel.em)){
                                        ToastUtil.show(pannel.em)
                                    }
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Error code 400401, or any non-zero code whose em equals one fixed
                        // message text, shows em if present and then logs the user out. Other
                        // outer failures show em, or a fixed network message when em is empty.
                        if (response.ec == 400401 || (response.ec != 0 && response.em == "解密失败")) {
                            if (!TextUtils.isEmpty(response.em)) {
                                ToastUtil.show(response.em)
                            }
                            LogoutManager.getInstance().logout()
                        } else {
                            if (!TextUtils.isEmpty(response.em)) {
                                ToastUtil.show(response.em)
                            } else {
                                ToastUtil.show("网络错误，请求失败")
                            }
                        }
                    }
                }
            }
        })
    }

    /** 加载卖家拍卖信息 */
    fun loadSellerInfo(sellerId: String?){
        // The view receives the raw response whether or not isOk is set, so the view has to check
        // it.
        getSellerApi().getSellerInfo(sellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<RoomAuctionSellerResponse>)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.show(errorMessage)
                        // A null tells the view the request failed before any server response
                        // arrived.
                        mvpView?.onSellerInfoLoaded(null)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<RoomAuctionSellerResponse>) {
                        mvpView?.onSellerInfoLoaded(response)
                    }
                })
    }

    /** 删除拍卖商品设置 */
    fun deleteAuctionItem(auctionId: String?){
        // Uses the seller service; the auctionId is passed through unchanged, null included.
        getSellerApi().deleteAuctionItem(auctionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<Any>)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<Any>) {
                        // On success the local auction status is reset to 0 and AuctionEvent(0) is
                        // posted before the view callback. Other subscribers therefore see the
                        // cleared state no later than the view. On failure neither is changed.
                        if (response.isOk){
                            // 删除设置
                            AuctionDataManager.setAuctionStatus(0)
                            EventBusUtil.postEvent(AuctionEvent(0))
                            mvpView?.onAuctionItemDeleted(response)
                        }else{
                            if (!TextUtils.isEmpty(response.em)){
                                ToastUtil.show(response.em)
                            }else{
                                ToastUtil.show(errorMessage)
                            }
                        }
                    }
                })
    }

    /** 设置拍卖 */
    fun saveAuctionSetting(sellerId: String?, type: Int, expireDays: Int, giftIds: String?, startPrice: Int){
        // Arguments go to the server unchanged. Unlike deletion, a successful save changes no
        // local status and posts no event; it only shows a toast and notifies the view.
        getAuctionApi().saveAuctionSetting(sellerId,type, expireDays,giftIds,startPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<Any>)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<Any>) {
                        if (response.isOk){
                            ToastUtil.show("设置成功")
                            mvpView?.onAuctionSettingSaved(response)
                        }else{
                            if (!TextUtils.isEmpty(response.em)){
                                ToastUtil.show(response.em)
                            }else{
                                ToastUtil.show(errorMessage)
                            }
                        }
                    }
                })
    }

    /** 更新拍卖状态 */
    fun updateAuctionState(auctionId: String?, state: String?){
        // Only a successful response reaches the view. On a server failure or a transport error
        // the view gets no callback at all, just a toast.
        getSellerApi().updateAuctionState(auctionId, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<Any>)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<Any>) {
                        if (response.isOk){
                            mvpView?.onAuctionStateUpdated(response)
                        }else{
                            if (!TextUtils.isEmpty(response.em)){
                                ToastUtil.show(response.em)
                            }else{
                                ToastUtil.show(errorMessage)
                            }
                        }
                    }
                })
    }


    /** 获取拍卖用户列表 */
    fun loadAuctioners(){
        // The view receives the raw response whatever its isOk value, or null on a transport
        // error.
        getAuctionApi().getAuctioners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<RoomAuctionerResponse>)
                    }

                    override fun onError(e: Throwable) {
                        // The null is sent before the toast so the view can drop its waiting state
                        // even though the load failed.
                        mvpView?.onAuctionersLoaded(null)
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<RoomAuctionerResponse>) {
                        mvpView?.onAuctionersLoaded(response)
                    }
                })
    }


    /** 获取拍卖关系 */
    fun loadAuctionRelations(){
        // This call, loadUserRelation and loadRelationHistory all report through
        // onAuctionRelationLoaded. The view cannot tell from the callback which request answered.
        getAuctionApi().getAuctionRelations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<RoomAuctionRelationResponse>)
                    }

                    override fun onError(e: Throwable) {
                        mvpView?.onAuctionRelationLoaded(null)
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<RoomAuctionRelationResponse>) {
                        mvpView?.onAuctionRelationLoaded(response)
                    }
                })
    }

    /** 获取用户拍卖关系网 */
    fun loadUserRelation(userId: String){
        // Takes a non-null userId. The response is forwarded whatever its isOk value, and null
        // means a transport error.
        getAuctionApi().getUserRelation(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<RoomAuctionRelationResponse>)
                    }

                    override fun onError(e: Throwable) {
                        mvpView?.onAuctionRelationLoaded(null)
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<RoomAuctionRelationResponse>) {
                        mvpView?.onAuctionRelationLoaded(response)
                    }
                })
    }

    /** 获取用户拍卖关系记录 */
    fun loadRelationHistory(userId: String){
        // Same flow as loadUserRelation, with a different endpoint. A view that issues both calls
        // has to track for itself which result arrives through the shared callback.
        getAuctionApi().getRelationHistory(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {
                        handleResponse(t as VchatResponse<RoomAuctionRelationResponse>)
                    }

                    override fun onError(e: Throwable) {
                        mvpView?.onAuctionRelationLoaded(null)
                        ToastUtil.show(errorMessage)
                    }

                    override fun onComplete() {}

                    fun handleResponse(response: VchatResponse<RoomAuctionRelationResponse>) {
                        mvpView?.onAuctionRelationLoaded(response)
                    }
                })
    }
}
