/*
 * Returns a new, empty ArrayList typed as a read-only List of strings on each call.
 */
package com.talvetra.vchat.module_room.gift.v2

/**
 * 提供一个新的空列表。
 */
class EmptyListSupplier : () -> List<String> {
    override fun invoke(): List<String> = arrayListOf()
}
