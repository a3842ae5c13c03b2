/*
 * One user pair; the entity's mapping treats leftUser as the current user and rightUser as the
 * other.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class PKStarPairInfo(
    var leftUser: OtherUserInfo,
    val rightUser: OtherUserInfo?, // 可以为null
    val maintainDay: String?,
    val skinUrl: String?
): Serializable
