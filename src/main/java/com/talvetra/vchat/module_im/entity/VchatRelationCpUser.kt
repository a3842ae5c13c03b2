/*
 * Carries one participant of a cp application as four nullable strings: user id, name, avatar and
 * sex. equals, hashCode and toString cover exactly those four fields.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatRelationCpUser(val userid: String?, val name: String?, val avatar: String?, val sex: String?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatRelationCpUser) return false

        if (userid != other.userid) return false
        if (name != other.name) return false
        if (avatar != other.avatar) return false
        if (sex != other.sex) return false

        return true
    }

    /**
     * Each null field adds 0, so a user whose four fields are all null hashes to 0 and equals any
     * other all-null user.
     */
    override fun hashCode(): Int {
        var result = userid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VchatRelationCpUser(userid=$userid, name=$name, avatar=$avatar, sex=$sex)"
    }
}
