/*
 * Sends room and mic edits to the server for an EditRoomView: profile fields, a mic action code
 * and a custom mic name. Two RoomApi instances are kept, one from createNewHostService and one
 * from createDefaultService, and each submit method uses one of them. Every request runs on the IO
 * scheduler and delivers on the main thread. Each ends in one onSubmitResult call, carrying the
 * response on success and null on error, so the view cannot tell which submission a result belongs
 * to.
 */
package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.view.EditRoomView
import com.talvetra.vchat.bb.common.api.service.RoomApi
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomDialogPresenter : BasePresenter<EditRoomView>() {

    /**
     * Host-service client, built on first use and used only by submitRoomAction.
     */
    private val mRoomNewApiService: RoomApi by lazy { ServiceLocator.instance.createNewHostService(RoomApi::class.java) }
    /**
     * Default-service client, filled in by getApiService on its first call.
     */
    private var apiServiceCache: RoomApi? = null

    private fun getApiService(): RoomApi {
        // Only the first call creates the service; later calls return the same instance, so the
        // assertion below reads the value stored here.
        if (apiServiceCache == null) {
            apiServiceCache = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
        }
        return apiServiceCache!!
    }

    private fun getLazyApiService(): RoomApi {
        return mRoomNewApiService
    }

    fun submitRoomInfo(mic: String?, roomName: String?, notice: String?, face: String?) {

        // Goes through the default-service client, as submitRoomUpdate does.
        getApiService()
                .editRoomProfile(mic, roomName, notice, face)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<Any>) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable) {
                        // Null marks a failure to the view; the same callback also carries
                        // successes.
                        getView()?.onSubmitResult(null)
                    }

                    private fun handleResult(t: VchatResponse<Any>) {
                        getView()?.onSubmitResult(t)
                    }
                })
    }

    fun submitRoomAction(micId: String?, action: Int) {

        // Unlike the other two submit methods, this one uses the host-service client.
        getLazyApiService()
                .updateMicFree(micId, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<Any>) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSubmitResult(null)
                    }

                    private fun handleResult(t: VchatResponse<Any>){
                        getView()?.onSubmitResult(t)
                    }

                })
    }


    fun submitRoomUpdate(micId: String?, micName: String?) {

        // micId and micName are passed through unchanged, nulls included.
        getApiService()
                .setCustomName(micId, micName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: VchatResponse<Any>) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onSubmitResult(null)
                    }

                    private fun handleResult(t: VchatResponse<Any>){
                        getView()?.onSubmitResult(t)
                    }
                })
    }
}
