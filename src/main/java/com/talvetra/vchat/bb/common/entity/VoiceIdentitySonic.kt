/*
 * Bundles duration, count, float scores and tone value with one main tone and a nullable list of
 * minor tones.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceIdentitySonic(
    val guid: String?,
    val duration: Int,
    val count: Int,
    val agonist_score: Float,
    val charm_score: Float,
    val luck_score: Float,
    val tone_value: Float,
    val main_tones: VoiceIdentityMainTones?,
    val minor_tones: List<VoiceIdentityMinorTones>?
) : Serializable
