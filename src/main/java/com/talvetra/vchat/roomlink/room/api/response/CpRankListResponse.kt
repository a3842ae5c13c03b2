/*
 * Wraps a list of CpInfo pairs in a Java-serializable holder.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpRankListResponse(
    var lists: List<CpInfo>
) : Serializable
