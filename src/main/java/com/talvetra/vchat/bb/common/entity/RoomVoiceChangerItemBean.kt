/*
 * One voice changer option with a drawable resource logo and voice URL; the selected and playing
 * flags start false.
 */
package com.talvetra.vchat.bb.common.entity

import androidx.annotation.DrawableRes
import java.io.Serializable

data class RoomVoiceChangerItemBean(
    var voiceType: Int,
    @DrawableRes
    var logo: Int,
    var voiceUrl: String,
    var name: String,
    var isSelected: Boolean = false,
    var isPlaying: Boolean = false,
) : Serializable
