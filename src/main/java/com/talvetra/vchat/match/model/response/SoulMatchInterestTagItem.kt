/*
 * Holds a recommended tag item that pairs a required integer id with a nullable name; its toString
 * lists both.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * 推荐标签类型
 */
data class SoulMatchInterestTagItem(val id: Int, val name: String?): Serializable {
    override fun toString(): String {
        return "SoulMatchInterestTagItem(id=$id, name=$name)"
    }
}
