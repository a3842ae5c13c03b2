/*
 * Describes a label with a nullable `goto`, title and colour list, all read-only after
 * construction.
 */
package com.talvetra.vchat.module_im.meetagain.model

import java.io.Serializable

data class MeetAgainRoomLabel(
    val goto: String?,
    val title: String?,
    val colours: List<MeetAgainRoomLabelColour>?
):Serializable
