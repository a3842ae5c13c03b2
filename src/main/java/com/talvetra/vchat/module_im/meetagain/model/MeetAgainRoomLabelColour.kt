/*
 * Holds one point/value string pair within a label's colour list; both values may be null.
 */
package com.talvetra.vchat.module_im.meetagain.model

import java.io.Serializable

data class MeetAgainRoomLabelColour(
    val point: String?,
    val value: String?
):Serializable
