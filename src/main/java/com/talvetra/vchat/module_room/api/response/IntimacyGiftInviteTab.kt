/*
 * One relation tab: a relationName and a relationType, both nullable strings.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class IntimacyGiftInviteTab(
    val relationName: String?,
    val relationType: String?
) : Serializable
