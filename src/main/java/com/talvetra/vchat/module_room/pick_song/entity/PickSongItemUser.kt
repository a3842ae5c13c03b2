/*
 * Serializable user shown with a picked song; orderSongTime is a non-null Long.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import java.io.Serializable

data class PickSongItemUser(
        var userId : String?,
        var avatar : String?,
        var name : String?,
        var orderSongTime: Long
) : Serializable
