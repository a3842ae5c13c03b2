/*
 * Carries the single groupId of a created-group response, with equality, hashing and text output
 * all based on that one nullable field.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class CreateGroupResponse(val groupId: String?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateGroupResponse) return false

        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null groupId hashes to 0.
        return groupId?.hashCode() ?: 0
    }


    override fun toString(): String {
        return "CreateGroupResponse(groupId=$groupId)"
    }


}
