package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 *   svga自定义内容
 */
data class SvgaDynamicEffectElement(
    var key: String? = null,
    var value: String? = null,
    var type: Int = 0,
    var textSize: Float = 0f,
    var textColor: String? = null
):Serializable
