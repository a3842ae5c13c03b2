/*
 * A shared lambda that does nothing, for callers needing a no-argument action.
 */
package com.talvetra.vchat.module_room.gift.v2

val FullMicSendStateNoOpAction: () -> Unit = {}
