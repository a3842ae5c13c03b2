/*
 * Describes one avatar entry; guid, isVip and vipLevel are all nullable strings, not booleans or
 * numbers.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class AvatarItemBean(
    var guid: String?,
    var isVip: String?,
    var vipLevel: String?
) : Serializable
