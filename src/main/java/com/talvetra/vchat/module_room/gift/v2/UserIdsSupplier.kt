/*
 * Returns a new, empty ArrayList of user id strings on each call.
 */
package com.talvetra.vchat.module_room.gift.v2

/**
 * 提供一个新的空用户 id 列表。
 */
class UserIdsSupplier : () -> List<String> {
    override fun invoke(): List<String> = arrayListOf()
}
