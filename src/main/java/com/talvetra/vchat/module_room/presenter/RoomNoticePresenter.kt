/*
 * Loads and edits a room's notice for the attached view. updateNotice sends the edited text and
 * loadNotice fetches the current one; each runs its RoomApi call on the io scheduler and delivers
 * results on the Android main thread. Both calls show loading on subscribe and call
 * onLoadingFinished on completion or error. A fetched bulletin is written to RoomStateManager
 * before the view receives the response.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomNoticePresenter : BasePresenter<RoomNoticeView>() {
    /**
     * Created on the first getApiService call and reused afterwards; in this class only loadNotice
     * goes through it.
     */
    private var apiService: RoomApi? = null
    /**
     * Built lazily the first time updateNotice runs, independently of apiService.
     */
    private val roomNewApiService: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }

    private fun getApiService(): RoomApi {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
        }
        return apiService!!
    }

    /**
     * 修改房间公告
     */
    fun updateNotice(roomId: String?, notice: String?) {
        // The first argument is always the literal "1"; roomId and notice are passed through
        // unchecked, null included.
        roomNewApiService.editRoomProfile("1", roomId, notice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: Throwable) {
                        // Error and completion both call onLoadingFinished, so the view
                        // gets the same end signal whether the request failed or succeeded.
                        getView()?.onLoadingFinished()
                    }

                    override fun onComplete() {
                        getView()?.onLoadingFinished()
                    }

                    override fun onNext(data: Any) {
                        // The class part of this cast is checked at runtime, so an emission that
                        // is not a VchatResponse throws ClassCastException here.
                        handleResponse(data as VchatResponse<Any>)
                    }

                    fun handleResponse(baseResponse: VchatResponse<Any>) {
                        // The response is forwarded whether or not the server reported success, so
                        // onNoticeUpdated must check isOk itself.
                        getView()?.onNoticeUpdated(baseResponse)

                    }
                })
    }

    /**
     * 加载公告
     */
    fun loadNotice(roomId: String?) {
        getApiService().getNotice(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onLoadingFinished()
                    }

                    override fun onComplete() {
                        getView()?.onLoadingFinished()
                    }

                    override fun onNext(data: Any) {
                        handleResponse(data as VchatResponse<RoomNoticeGetResponse>)
                    }

                    fun handleResponse(baseResponse: VchatResponse<RoomNoticeGetResponse>) {

                        // A response without data passes null to setBulletin; this runs before
                        // showNotice, so the view is shown only after the stored state is updated.
                        RoomStateManager.getInstance().setBulletin(baseResponse.data?.bulletin)
                        getView()?.showNotice(baseResponse)
                    }
                })
    }
}
