/*
 * Immutable Serializable record in which gotoStr alone may be null.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class OldFriendBackInfo(
    val gotoStr: String?,
    val alertImg: String,
    val iconImg: String,
    val userId: String
) : Serializable
