/*
 * Describes a button by its name, goto target, edge colour and an optional list of colour entries.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomSettlePushStateButton(
    val name: String?,
    val goto: String?,
    val edgeColor: String?,
    val colours: List<RoomSettlePushStateButtonColor>?
) : Serializable
