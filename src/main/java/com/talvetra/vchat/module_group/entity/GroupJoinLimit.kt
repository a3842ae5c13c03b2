package com.talvetra.vchat.module_group.entity

import java.io.Serializable

/**
 * 加入家族的限制
 */
data class GroupJoinLimit(val wealthLevel: Int, val sex: String?): Serializable {
}
