/*
 * Serializable page of relation graph items with index, count, remain and total, plus nullable
 * spam tips and list.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class SelfRelationGraphListResponse(
        val index: Int,
        val count: Int,
        val remain: Int,
        val total: Int,
        val spam_tips: String?,
        val lists: List<RelationGraphItem>?
) : Serializable
