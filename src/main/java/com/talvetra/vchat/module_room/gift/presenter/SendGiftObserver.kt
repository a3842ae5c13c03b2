/*
 * Logs a successful gift send, writes giftNum into the payload's requestGiftNum and then passes
 * the reply to the presenter's GiftPanelView. Errors reach the same view method with a null
 * response. The view is the only consumer of the result.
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

class SendGiftObserver(
    private val source: String,
    private val giftId: String,
    private val giftName: String,
    private val giftNum: Int,
    private val presenter:RoomGiftPanelPresenter,
    private val index:Int,
    private val isBatch:Boolean,
    private val view: View?
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        handleSendResult(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    override fun onError(e: Throwable) {
        // A null response here tells the view that the send failed in the stream rather than with
        // a server reply.
        val v = presenter.getView() as GiftPanelView? ?: return
        v.sendDiamondGift(null, giftId, index,isBatch, view)
    }

    override fun onComplete() {

    }

    fun handleSendResult(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>){
        if (response.isOk && response.ddata != null && response.ddata.isOk) {
            HomeLog.instance.logGiftSuccess(source, RoomStateManager.getInstance().tagId, giftId, giftName, giftNum)
        }
        // This reads ddata only when it is present, as the log step does.
        if (response.ddata != null && response.ddata.data != null) {
            response.ddata.data.requestGiftNum = giftNum
        }
        // Logging and the requestGiftNum stamp happen before this check, so they still run when
        // the presenter's view is null and the result is dropped.
        val v = presenter.getView() as GiftPanelView? ?: return
        v.sendDiamondGift(response, giftId, index, isBatch, view)

    }
}
