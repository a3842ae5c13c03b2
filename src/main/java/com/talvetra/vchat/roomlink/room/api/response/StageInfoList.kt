/*
 * Serializable response record naming a stage with integer min and max bounds.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class StageInfoList(
    var min: Int,
    var max: Int,
    var stageName: String?// 阶段名
) : Serializable {
}
