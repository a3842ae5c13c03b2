/*
 * Pairs two nullable strings, point and value, as Serializable data.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomSettlePushStateButtonColor(
    val point: String?,
    val value: String?
) : Serializable {
}
