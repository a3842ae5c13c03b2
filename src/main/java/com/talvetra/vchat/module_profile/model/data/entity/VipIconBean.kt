/*
 * Serializable record of VIP and SVIP membership, icon visibility, slideshow entries and expiry
 * times, all nullable.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class VipIconBean(
    val vipMember: Boolean?,
    val svipMember: Boolean?,
    val showVipIcon: Boolean?,
    val slideshow: List<String>?,
    val expireTime: Long?,
    val svipExpireTime: Long? ) : Serializable {

}
