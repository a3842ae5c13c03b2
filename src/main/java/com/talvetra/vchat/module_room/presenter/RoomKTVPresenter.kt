/*
 * Fetches the current room's song menus from one of two services, stores them in the shared room
 * state and posts a room-switch event. fetchMenu and fetchSongMenu both run the request on the io
 * scheduler and handle the result on the main thread. They then share one path: a response that is
 * ok and has data goes through forwardMenuResponse, which swaps the stored menus before the event
 * is posted. Errors and rejected responses are dropped without any signal. The Disposable given to
 * onSubscribe is not kept.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.roomlink.room.ktv.api.service.MovieApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomKTVPresenter : BasePresenter<RoomBaseView>() {

    private var api: RoomApi? = null
    private var ktvApi: MovieApi? = null

    // Created lazily on first use
    val roomApi: RoomApi
        get() {
            // The service is built on the first read only, and later reads return the same
            // instance.
            if (api == null) {
                api = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
            }
            return api!!
        }

    // Created lazily on first use
    val movieApi: MovieApi
        get() {
            if (ktvApi == null) {
                ktvApi = ServiceLocator.instance.createDefaultService(MovieApi::class.java)
            }
            return ktvApi!!
        }

    fun fetchMenu() {
        // The room id is read from the shared room state when the call is made, so the request
        // targets whichever room is current at that moment.
        roomApi.getKtvMenuList(RoomStateManager.getInstance().roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    // Because of erasure, only the VchatResponse type is checked at runtime. The
                    // KTVMenuList argument is not verified here.
                    handleMenuResponse(o as VchatResponse<KTVResponse.KTVMenuList>)
                }

                // Failures are ignored, so the previously stored menus stay in place and no event
                // is posted.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                private fun handleMenuResponse(menuList: VchatResponse<KTVResponse.KTVMenuList>) {
                    // A response that is not ok, or that has null data, leaves the state untouched
                    // and produces no event.
                    if (menuList.isOk && menuList.data != null) {
                        forwardMenuResponse(menuList)
                    }
                }
            })
    }

    fun fetchSongMenu() {
        // This follows the same flow as fetchMenu but uses the movie service's menu endpoint,
        // keyed by the current room id.
        movieApi.getMenuLists(RoomStateManager.getInstance().roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    handleMenuResponse(o as VchatResponse<KTVResponse.KTVMenuList>)
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                private fun handleMenuResponse(menuList: VchatResponse<KTVResponse.KTVMenuList>) {
                    if (menuList.isOk && menuList.data != null) {
                        forwardMenuResponse(menuList)
                    }
                }
            })
    }

    // Replaces the room's song menus and notifies listeners
    private fun forwardMenuResponse(menuList: VchatResponse<KTVResponse.KTVMenuList>?) {
        if (menuList == null) return
        // clear() empties the old list object itself, so any other holder of that same list sees
        // it empty before the reference is replaced.
        RoomStateManager.getInstance().songMenus?.clear()
        RoomStateManager.getInstance().songMenus = menuList.data.lists
        // The event is posted only after songMenus is replaced, so listeners that read the state
        // see the new lists.
        EventBusUtil.postEvent(RoomSwitchEvent())
    }
}
