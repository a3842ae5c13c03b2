/*
 * Serializable room rule row pairing a name with diamond and reward text.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomRuleInfo(
        val name: String,
        val diamond: String,
        val reward: String
) : Serializable
