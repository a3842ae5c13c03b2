/*
 * Serializable response carrying a nullable SonicInfo list alongside upload count and maximum
 * upload count.
 */
package com.talvetra.vchat.match.model.response

import com.talvetra.vchat.bb.common.entity.SonicInfo
import java.io.Serializable

data class VoiceListResponse(
    val lists: List<SonicInfo>?,
    val upload_count: Int,
    val max_upload_count: Int
) : Serializable
