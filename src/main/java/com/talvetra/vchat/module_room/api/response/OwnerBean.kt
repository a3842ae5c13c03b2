/*
 * Holds an owner's id, age, sex, name and avatar as nullable strings; unlike its neighbours it
 * does not implement Serializable.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect

data class OwnerBean(
    val userid: String?,
    val age: String?,
    val sex: String?,
    val name: String?,
    val avatar: String?
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
