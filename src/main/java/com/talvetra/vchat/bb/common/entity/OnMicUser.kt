/*
 * Immutable, serializable record of one user's details, compared field by field as a data class.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * Only avatarframe is non-nullable, so callers must pass a list, even if empty.
 */
data class OnMicUser(val avatar: String?,
                     val avatarframe: List<String>,
                     val name: String?,
                     val sex: String?,
                     val userid: String?) : Serializable
