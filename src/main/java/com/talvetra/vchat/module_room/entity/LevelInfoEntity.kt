/*
 * One level step, read from JSON by Gson along with local icon and flag fields.
 */
package com.talvetra.vchat.module_room.entity

import com.google.gson.annotations.SerializedName

class LevelInfoEntity {
    @SerializedName("name")
    var stepDesc: String? = null
    var defaltIconRes = 0
    var selectedIconRes = 0
    /**
     * Stays "0" when the JSON has no "diamond" key, because Gson builds this class through its
     * no-argument constructor.
     */
    @SerializedName("diamond")
    var stepValue: String = "0"
    var reachCustomLevel = false// 是否是为用户定义的等级
    var indexMappingRess: Int? = 0
}
