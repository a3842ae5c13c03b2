/*
 * Supplies a new, empty mutable list of user ids on every call.
 */
package com.talvetra.vchat.module_room.gift.v2

object EmptyUserIdsProvider : () -> MutableList<String> {
    override fun invoke(): MutableList<String> = mutableListOf()
}
