/*
 * Holds a code and an integer expiry date, both nullable, defaulting to null.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameCodeInfo(
    var code: String? = null,
    var expireDate: Int? = null
) : Serializable
