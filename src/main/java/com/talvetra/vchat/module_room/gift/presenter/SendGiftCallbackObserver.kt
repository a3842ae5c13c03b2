/*
 * Logs a successful gift send, stamps the requested count on the reply's payload, then hands the
 * whole reply to callback whether it succeeded or failed. Errors in the stream skip callback
 * entirely and go to the presenter's GiftPanelView with a null response, together with giftId,
 * index, isBatch and view.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.view.View
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.HomeLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SendGiftCallbackObserver(
        private val source: String,
        private val giftId: String,
        private val giftName: String,
        private val giftNum: Int,
        private val callback: (result: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit,
        private val presenter: RoomGiftPanelPresenter,
        private val index: Int,
        private val isBatch: Boolean,
        private val view: View?
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        dispatchSendResult(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    override fun onError(e: Throwable) {
        // If the presenter has no view, the error is dropped; callback is not told of it.
        val v = presenter.getView() as GiftPanelView? ?: return
        v.sendDiamondGift(null, giftId, index, isBatch, view)
    }

    override fun onComplete() {

    }

    fun dispatchSendResult(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk && response.ddata != null && response.ddata.isOk) {
            // Logging needs both the outer and the inner isOk with a non-null ddata, so a reply
            // with an ok outer status and a failed inner one is still passed to callback but is
            // not logged.
            HomeLog.instance.logGiftSuccess(
                source,
                RoomStateManager.getInstance().tagId,
                giftId,
                giftName,
                giftNum
            )
        }
        // Stamps the requested gift count on the payload before the callback sees it; a null ddata
        // is skipped here.
        if (response.ddata != null && response.ddata.data != null) {
            response.ddata.data.requestGiftNum = giftNum
        }
        callback.invoke(response)
    }
}
