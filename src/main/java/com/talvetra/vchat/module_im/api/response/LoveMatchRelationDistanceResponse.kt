package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

/**
 * @desc 恋爱匹配关系距离的Response
 */
data class LoveMatchRelationDistanceResponse(
    val distance: String?,
) : Serializable {
}
