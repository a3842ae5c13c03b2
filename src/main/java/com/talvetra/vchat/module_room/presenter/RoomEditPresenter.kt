package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.api.service.RoomApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.view.EditRoomView
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Renames the room (ModifyRoomNameActivity): sends the new name to room/profile/edit and hands the
 * answer, or null on a network error, to the view's onSaveResult.
 */
class RoomEditPresenter : BasePresenter<EditRoomView>() {

    private val roomApi: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }

    fun editRoom(roomId: String?, roomName: String?) {
        roomApi.editRoomProfile(roomId, null, roomName, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any?>> {
                    override fun onSubscribe(d: Disposable) {
                        // In RxJava onSubscribe runs on the thread that calls editRoom, before the
                        // request starts. showLoading therefore needs editRoom to be called on the
                        // main thread.
                        getView()?.showLoading()
                    }

                    override fun onNext(t: VchatResponse<Any?>) {
                        // Loading is hidden before the result in both paths. A detached view gets
                        // neither call.
                        getView()?.hideLoading()
                        getView()?.onSaveResult(t)
                    }

                    override fun onError(e: Throwable) {
                        getView()?.hideLoading()
                        // null tells the view the request failed on the network, unlike a response
                        // that arrives but is not ok.
                        getView()?.onSaveResult(null)
                    }

                    override fun onComplete() {
                    }
                })
    }
}
