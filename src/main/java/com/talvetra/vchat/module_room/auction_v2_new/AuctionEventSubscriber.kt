/*
 * Receives an AuctionEvent on the main thread and runs the base handler first. It then passes the
 * event's data to AuctionDataHelper.update. When PatchProxy reports the call as supported, none of
 * this runs.
 */
package com.talvetra.vchat.module_room.auction_v2_new

import com.talvetra.vchat.module_room.auction_v2_new.event.AuctionEvent
import com.talvetra.vchat.module_room.auction_v2_new.subscriber.AuctionEventBase
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AuctionEventSubscriber constructor() : AuctionEventBase<AuctionEvent>() {

    override fun onEventMainThread(auctionEvent: AuctionEvent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(auctionEvent), this, changeQuickRedirect, false, 27868, arrayOf<Class<*>>(AuctionEvent::class.java), Void.TYPE).isSupported == false) {
            super.onEventMainThread(auctionEvent)
            // A null event, or one without data, stops after the base handler, so the helper is
            // never updated with null.
            if (auctionEvent?.data == null) {
                return
            }
            AuctionDataHelper.update(auctionEvent.data)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
