/*
 * Wraps a fragment as a function that creates its grid adapters.
 */
package com.talvetra.vchat.module_room.gift.v2

class GiftPanelProviderFactory(private val fragment: RoomGiftPanelTypeFragment):()-> RoomGiftPanelTypeFragment.GiftGridAdapter{
    override fun invoke(): RoomGiftPanelTypeFragment.GiftGridAdapter {
        // Inner-class constructor call: each invocation builds a new adapter bound to this
        // fragment.
        return fragment.GiftGridAdapter()
    }
}
