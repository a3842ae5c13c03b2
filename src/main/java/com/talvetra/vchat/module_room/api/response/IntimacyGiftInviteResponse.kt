/*
 * Bundles a remote user, relation tabs, gifts and a description; any of them may be null,
 * including the lists.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class IntimacyGiftInviteResponse(
    val remoteUser: IntimacyGiftInviteUser?,
    val relationTabList: List<IntimacyGiftInviteTab>?,
    val giftList: List<IntimacyGiftInviteGiftInfo>?,
    val desc: String?
) : Serializable
