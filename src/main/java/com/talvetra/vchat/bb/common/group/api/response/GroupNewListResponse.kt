/*
 * Serializable wrapper holding a nullable list of group profile entries.
 */
package com.talvetra.vchat.bb.common.group.api.response

import java.io.Serializable

data class GroupNewListResponse(
    val groupList: List<GroupProfileResponse>?
) : Serializable
