/*
 * Serializable holder of three nullable strings; none has a default, so callers must pass all
 * three.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class FunctionBtnBean(
    val function_button_bg: String?,
    val function_feed_button_bg: String?,
    /**文字颜色*/
    val function_button_color: String?
) : Serializable
