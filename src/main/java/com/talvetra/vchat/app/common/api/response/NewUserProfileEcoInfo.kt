/*
 * Serializable profile data with mutable properties, including an interest tag list that may be
 * null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileEcoInfo(
    var avatar: String?,
    var name: String?,
    var sign: String?,
    var interestTags: List<NewUserProfileInterestTag>?
) : Serializable
