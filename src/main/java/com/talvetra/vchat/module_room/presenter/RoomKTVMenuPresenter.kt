package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.view.KtvBankListView
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the song banks of the KTV song menu (ktv/band/lists) for the room set with setRoomId and
 * hands them to the attached KtvBankListView. A failed or empty answer is not reported.
 */
class RoomKTVMenuPresenter : BasePresenter<KtvBankListView>() {

    private var roomId: String? = null

    private val roomApi: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun loadBankList() {
        // A null roomId, when setRoomId was never called, is passed on as is.
        roomApi.getBandList(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<List<KTVResponse.BankListResponse>>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: VchatResponse<List<KTVResponse.BankListResponse>>) {
                    val banks = response.data
                    // Only an answer that is not ok or has null data is dropped. An empty list
                    // still reaches the view.
                    if (response.isOk && banks != null) {
                        getView()?.onBankListLoaded(banks)
                    }
                }

                // Errors are not reported, so the view keeps whatever it showed before.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }
}
