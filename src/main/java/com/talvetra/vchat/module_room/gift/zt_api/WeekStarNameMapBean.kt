package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

/**
 * describe: Week Star 榜单映射类
 */

data class WeekStarNameMapBean(
        var giftId: String? = null,
        var userId: String? = null,
        var avatar: String? = null): Serializable {
}
