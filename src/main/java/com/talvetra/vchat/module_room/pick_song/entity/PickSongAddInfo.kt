/*
 * Serializable holder for an optional singer guild id, null by default.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import java.io.Serializable

data class PickSongAddInfo(
        var singerGuildId : String? = null
) : Serializable
