/*
 * Reports a potential-star welcome, built from the caller's map, through RoomApi.sendStarWelcome
 * off the main thread. ToastObserver handles the reply and toasts only on failure. The
 * EditRoomView type parameter is never used here.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.view.EditRoomView
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.service.RoomApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 潜在明星
 */
class RoomPotentialStarPresenter : BasePresenter<EditRoomView>() {

    private val roomApiService: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }

    fun reportStar(map: Map<String, Any>) {
        roomApiService.sendStarWelcome(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToastObserver())
    }

}
