/*
 * A no-argument action that does nothing at all when invoked.
 */
package com.talvetra.vchat.module_room_template_auction.widget

/**
 * 空的操作
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
