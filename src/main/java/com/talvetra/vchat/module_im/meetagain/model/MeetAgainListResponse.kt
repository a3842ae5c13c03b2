/*
 * Wraps the list of entries; `lists` itself may be null, which is distinct from an empty list.
 */
package com.talvetra.vchat.module_im.meetagain.model

import java.io.Serializable

data class MeetAgainListResponse(
    val lists: List<MeetAgainListItem>?
):Serializable
