/*
 * Serializable wrapper around one reassignable list of CpHostInfo entries.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpHostRankListResponse(
    var lists: List<CpHostInfo>
): Serializable
