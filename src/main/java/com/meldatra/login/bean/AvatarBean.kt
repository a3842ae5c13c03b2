/*
 * Wraps a nullable mutable list of AvatarItemBean entries; AvatarItemBean is also Serializable, so
 * the whole list can be serialized.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class AvatarBean(
    var avatarList: MutableList<AvatarItemBean>?,
) : Serializable
