/*
 * Describes one user entry; every property is nullable, and online and isMore default to false
 * when omitted at construction.
 */
package com.talvetra.vchat.app.common.api.response

import com.talvetra.vchat.bb.common.entity.VipIconBean

import java.io.Serializable

data class HideInterViewItemBean(
    val userId: String?,
    val avatar: String?,
    val name: String?,
    val online: Boolean? = false,
    val sex: String?,
    val isMore: Boolean? = false,
    val vipIcon: VipIconBean?
) : Serializable
