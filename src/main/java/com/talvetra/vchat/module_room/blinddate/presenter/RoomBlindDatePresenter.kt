/*
 * Sends two blind-date room requests, closing a room and sending a present, on the IO scheduler
 * and delivers each result to the attached view on the Android main thread. Both methods build the
 * request from the lazily created API service, cast the emitted item to its typed response and
 * forward it. An error forwards null through the same callback, so the view must treat null as
 * failure.
 */
package com.talvetra.vchat.module_room.blinddate.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse
import com.talvetra.vchat.module_room.blinddate.contract.BlindDateCallback
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomBlindDatePresenter : BasePresenter<BlindDateCallback>() {

  /**
   * Created on first access through the service locator, so nothing is built until stopRoom or
   * loadPresent first runs.
   */
  val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

  fun stopRoom(remoteRoomId: String?) {
    // A null room id is sent as an empty string instead of skipping the request.
    apiService.closeBlindDate(remoteRoomId ?: "")
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<Any> {
        override fun onError(e: Throwable) {
          getView()?.onRoomStopped(null)
        }

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: Any) {
          @Suppress("unchecked_cast")
          handleStopResponse(t as VchatResponse<RoomStopResponse>)
        }

        private fun handleStopResponse(response: VchatResponse<RoomStopResponse>) {
          // The view is looked up at delivery time and the result is dropped if none is attached.
          getView()?.onRoomStopped(response)
        }

        override fun onComplete() {}
      })
  }

  fun loadPresent() {
    // Unlike stopRoom, the room id comes from the shared RoomStateManager at call time.
    apiService.presentBlindDate(RoomStateManager.getInstance().roomId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<Any> {
        override fun onError(e: Throwable) {
          getView()?.onPresentSent(null)
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
          @Suppress("unchecked_cast")
          handlePresentResponse(t as VchatResponse<BlindDatePresentResponse>)
        }

        private fun handlePresentResponse(response: VchatResponse<BlindDatePresentResponse>) {
          getView()?.onPresentSent(response)
        }

        override fun onComplete() {

        }
      })
  }
}
