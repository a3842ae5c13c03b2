/*
 * Wraps a nullable, mutable bids list that, having no default, must be passed explicitly.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

data class GiftUnLockCheckInfo(
    val bids: MutableList<String>?
): Serializable
