/*
 * Stamps the requested gift count onto the inner payload of a diamond-gift send result, then hands
 * the whole nested response to the supplied callback. On a stream error the callback is not
 * called. Instead, a null result goes to the presenter's GiftPanelView, and nothing happens if the
 * presenter has no view.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.view.View
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GiftCallbackObserver(
    private val requestGiftNum: Int,
    private val callback: (response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit,
    private val presenter: RoomGiftPanelPresenter,
    private val userId: String,
    private val count: Int,
    private val view: View?
 ) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: Any) {
        handleGiftResponse(response as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    fun handleGiftResponse(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        // Only the inner payload is stamped; when it is null, the callback still gets the response
        // unchanged.
        if (response.ddata.data != null) {
            response.ddata.data.requestGiftNum = requestGiftNum
        }
        callback.invoke(response)
    }

    override fun onError(e: Throwable) {
        (presenter.getView() as GiftPanelView?)?.sendDiamondGift(
            null,
            userId,
            count,
            false,
            view
        )
    }

    override fun onComplete() {}
}
