/*
 * Delivers a diamond-gift send result to the presenter's current GiftPanelView after copying the
 * requested gift count onto the inner payload. Success and error both call sendDiamondGift with
 * viewGiftOnSide false, and an error passes a null response. When the presenter has no view, both
 * paths do nothing.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.view.View
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GiftResultObserver(
    private val requestGiftNum: Int,
    private val presenter: RoomGiftPanelPresenter,
    private val userId: String,
    private val count: Int,
    private val view: View?
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: Any) {
        handleGiftResult(response as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    fun handleGiftResult(giftObject: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (giftObject.ddata.data != null) {
            giftObject.ddata.data.requestGiftNum = requestGiftNum
        }
        (presenter.getView() as GiftPanelView?)?.sendDiamondGift(
            giftObject,
            userId,
            count,
            false,
            view
        )
    }

    /**
     * A null response is the only failure signal the view gets; the Throwable is not passed on.
     */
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
