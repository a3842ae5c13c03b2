/*
 * Serializable wrapper for one nullable players string; no parsing happens here.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class MaterialInfo(
    val players: String?
) : Serializable
