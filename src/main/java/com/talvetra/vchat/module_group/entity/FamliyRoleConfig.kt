/*
 * Per-level role counts; every field may be null, and only deputyNum can be reassigned.
 */
package com.talvetra.vchat.module_group.entity

import java.io.Serializable

data class FamliyRoleConfig(
        val level: Int?,
        val value: Int?,
        var deputyNum: Int?,
        val elderNum: Int?,
        val memberNum: Int?
) : Serializable{


}
