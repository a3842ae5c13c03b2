/*
 * A shared lambda that does nothing, usable as a default no-argument action.
 */
package com.talvetra.vchat.module_room.gift.v2

val NoOpAction: () -> Unit = {}
