/*
 * Immutable, Java-serializable record of a theme gift's unlock state; only unlock is non-nullable.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

data class ThemeGiftUnlockInfo(
    val remoteName: String?,
    val unlockCardName: String?,
    val unlockGiftName: String?,
    val unlock: Boolean): Serializable
