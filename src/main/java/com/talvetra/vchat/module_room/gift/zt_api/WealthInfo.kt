/*
 * Mutable, Java-serializable wealth-level record; only icon and soundVal are nullable, defaulting
 * to null.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

data class WealthInfo(
    var level: Int,
    var icon: String? = null,
    var overRequiredVal: Int,
    var soundVal: String? = null,
    var wealthGoto: String,
    var updatePercent: Int,
    var maxLevelFlag: Int
): Serializable
