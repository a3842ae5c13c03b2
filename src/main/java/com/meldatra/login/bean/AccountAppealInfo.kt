/*
 * Holds two nullable titles and an avatar URL; it implements Serializable, so it can be written
 * through Java serialization.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class AccountAppealInfo(
    var leftTitle: String?,
    var rightTitle: String?,
    var rightAvatarUrl: String?
) : Serializable
