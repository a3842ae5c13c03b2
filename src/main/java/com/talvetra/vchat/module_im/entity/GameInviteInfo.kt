/*
 * Serializable holder of a game invite status code, which defaults to the EXPIRED status.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class GameInviteInfo(var inviteStatus: Int = GameInviteMessageStatusType.EXPIRED.status) :
    Serializable
