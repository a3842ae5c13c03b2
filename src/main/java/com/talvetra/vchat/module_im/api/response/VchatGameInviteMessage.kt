/*
 * Describes a game invite: its id, the game, both parties and a source tag, all Serializable.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills fr from JSON key fo; source has no default.
 */
data class VchatGameInviteMessage (
    var inviteId: String? = null,
    var gameId: String? = null,
    @SerializedName("fo")
    var fr: GameInviteBean? = null,
    var to: GameInviteBean? = null,
    var source: String?
): Serializable
