/*
 * Bundles a nullable profile, message text and room label into one list entry; any of the three
 * may be null.
 */
package com.talvetra.vchat.module_im.meetagain.model

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

data class MeetAgainListItem(
    val profile: BaseProfileNoCompanionResponse.Profile?,
    val msg: String?,
    val roomLabel: MeetAgainRoomLabel?
):Serializable
