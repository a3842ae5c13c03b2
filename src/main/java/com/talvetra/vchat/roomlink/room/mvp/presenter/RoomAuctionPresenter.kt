/*
 * Closes a live room through one of two API services and passes the outcome to the attached view
 * on the main thread. Each request runs on the IO scheduler and is reported to a matching view
 * callback: the response on success, and null on error, so the view must read null as failure.
 * Both services are created lazily on first use and then reused.
 */
package com.talvetra.vchat.roomlink.room.mvp.presenter

import com.talvetra.vchat.bb.common.api.ApiServiceFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import com.talvetra.vchat.roomlink.room.api.service.RoomApi
import com.talvetra.vchat.roomlink.room.mvp.view.RoomAuctionView
import com.meituan.robust.ChangeQuickRedirect
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomAuctionPresenter : BasePresenter<RoomAuctionView?>() {
    /**
     * Built on first access by the older factory method; only stopRoomLegacy uses it here.
     */
    val apiService by lazy { ApiServiceFactory.createService(RoomApi::class.java) }

    // 新版本的房间api service对象
    private val newApiService by lazy { ApiServiceFactory.createNewService(RoomApi::class.java) }

    /**
     * 关闭直播间
     * @param id 直播间id
     */
    fun stopRoom(id: String?) {
        // A null id is sent as an empty string rather than skipping the request.
        newApiService.a(id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<RoomStopResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: VchatResponse<RoomStopResponse>) {
                    // If the view has detached before the response arrives, the ?. call drops the
                    // result.
                    view?.stopRoomResult(t)
                }

                override fun onError(e: Throwable) {
                    // The Throwable is discarded, so the view cannot tell one kind of failure from
                    // another.
                    view?.stopRoomResult(null)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 关闭直播间 之前的接口
     * @param id 直播间id
     */
    fun stopRoomLegacy(id: String?) {
        // Same flow as stopRoom, but through apiService and reported to stopRoomLegacyResult.
        apiService.b(id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<RoomStopResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: VchatResponse<RoomStopResponse>) {
                    view?.stopRoomLegacyResult(t)
                }

                override fun onError(e: Throwable) {
                    view?.stopRoomLegacyResult(null)
                }

                override fun onComplete() {}
            })
    }

    companion object {
        /**
         * 定义补丁方法缓存标识 [ChangeQuickRedirect]
         *
         * 该字段为 Robust 插件自动添加
         * 建议该字段入参名不要修改，否则会对全量代码进行改动
         */
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

    }
}
