/*
 * Gson maps the JSON keys name and diamond onto stepDesc and stepValue; the other fields keep
 * their own names.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName

class LevelInfoEntity {

    @SerializedName("name")
    var stepDesc: String? = null

    var reachCustomLevel :Boolean = false

    /**
     * Stays "0" when the JSON has no diamond key, because the no-argument constructor runs this
     * initializer.
     */
    @SerializedName("diamond")
    var stepValue: String = "0"
    set(value) {
        field = value
    }
    var defaltIconRes: Int = 0 //未到达的icon
    var selectedIconRes: Int = 0 //到达的icon

    var indexMappingRess: Int? = 0
}
