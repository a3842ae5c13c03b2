/*
 * Identifies a room member by id, name and avatar, all nullable.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class MySettleRoomMemberInfo(
    val userId: String?,
    val name: String?,
    val avatar: String?
): Serializable
