/*
 * Follow-up to a game invite, matched by inviteId, adding remote and room ids; every field
 * defaults to null.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class VchatGameInviteResultMessage(
    var inviteId: String? = null,
    var gameId: String? = null,
    var remoteId: String? = null,
    var roomId: String? = null,
    var source: String? = null
): Serializable
