/*
 * Mutable, Java-serializable record of star-level rights data.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

data class StarRightInfo(
    var expireTime: String? = null,
    var firstRechargeReturn: String? = null,
    var gotoStr: String? = null,
    var levelIcon: String? = null,
    var firstRecharge: Int,
    var level: Int,
    var renewal: Int,
    var renewalReturn: Int
):Serializable
