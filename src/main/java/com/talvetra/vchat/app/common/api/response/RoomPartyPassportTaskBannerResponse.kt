/*
 * Holds at most one banner task; the nullable task lets the payload arrive without one.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomPartyPassportTaskBannerResponse(
    val task: RoomPartyPassportTaskBannerTask?
) : Serializable
