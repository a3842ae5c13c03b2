/*
 * Sends delete and move-to-top requests for a single song menu entry in the room given at
 * construction. Each request runs on the RxJava io scheduler and delivers its result on the
 * Android main thread, where it reports to the attached view through showError. The RoomApi
 * service is created lazily on first use and is shared by both requests.
 */
package com.talvetra.vchat.module_room.ktv.presenter

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class KtvOrderListPresenter(
    private val roomid: String
) : BasePresenter<KtvSearchContract>() {

    private var apiService: RoomApi? = null
    /**
     * Built through ServiceLocator on the first read, then cached in apiService and reused on
     * every later call.
     */
    val roomApi: RoomApi
        get() {
            if (apiService == null) {
                apiService = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
            }
            return apiService!!
        }

    /**
     * A successful delete makes no view call.
     */
    fun deleteSong(menuid: String) {
        roomApi.removeKtvMenu(roomid, menuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                // A response that is not OK and a transport error reaching onError both show the
                // failure text.
                override fun onNext(response: VchatResponse<Any>) {
                    onDeleteResponse(response)
                }

                private fun onDeleteResponse(response: VchatResponse<Any>) {
                    if (!response.isOk()) {
                        // getView may return null, for example after the view has detached, and
                        // the safe call then skips the message.
                        val baseView = getView()
                        baseView?.showError("删除失败")
                    }
                }

                override fun onError(e: Throwable) {
                    val baseView = getView()
                    baseView?.showError("删除失败")
                }

                override fun onComplete() {}
            })
    }

    /**
     * A successful response shows the msg_top_successd string, a non-OK response shows nothing,
     * and a transport error shows the failure text.
     */
    fun topSong(menuid: String) {
        roomApi.topKtvMenu(roomid, menuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    onTopResponse(response)
                }

                private fun onTopResponse(response: VchatResponse<Any>) {
                    if (!response.isOk()) {
                        return
                    }
                    val baseView = getView()
                    if (baseView != null) {
                        // The success message goes through showError, the same view method that is
                        // used for failures.
                        baseView.showError(
                            DeviceInfo.getResources2().getString(R.string.msg_top_successd)
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    val baseView = getView()
                    baseView?.showError("置顶失败")
                }

                override fun onComplete() {}
            })
    }
}
