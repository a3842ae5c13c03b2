/*
 * Carries one sonic entry's ids, duration, creation time and background as a Serializable value.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class UserRecommendSonicInfo(
    val sonicid: String?,
    val guid: String?,
    val duration: Int,
    val createtime: Long,
    val background: String?
):Serializable
