/*
 * A no-argument action that does nothing, for when no behaviour is needed.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
