/*
 * Holds nullable reward fields; serializing an instance also requires any non-null SubWidgets
 * value to be Serializable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RewardInfo(
        val threshold: String?,
        val expireDays: String?,
        val tagBackground: String?,
        val subWidgets: SubWidgets?
) : Serializable
