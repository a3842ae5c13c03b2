/*
 * Wraps the list of home-page room tabs as a Serializable data class whose equals, hashCode and
 * toString depend only on that list.
 */
package com.talvetra.vchat.entity.room

import java.io.Serializable

/**
 * Describe: 首页房间Tabbar
 */
data class HomeRoomTabbar(
        var lists: List<ListsEntity>? = null
) : Serializable{
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HomeRoomTabbar) return false

                if (lists != other.lists) return false

                return true
        }

        override fun hashCode(): Int {
                // A null list hashes to 0, matching equals treating two null lists as equal.
                return lists?.hashCode() ?: 0
        }

        override fun toString(): String {
                return "HomeRoomTabbar(lists=$lists)"
        }

}
