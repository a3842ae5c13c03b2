/*
 * Serializable value describing one skin; only skinUrl has no default, so callers must pass it,
 * while the other fields default to false or empty.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class Skin(
    val pushTop: Boolean? = false,
    val limitedRelationTag: String? = "",
    val skinFrame: String? = "",
    val leftTime: String? = "",
    val skinUrl: String?,
    val skinSource: String? = "",
    val tagBackground: String? = "",
    val skinFrameLevel: String? = "",

    ): Serializable {
}
