/*
 * Serializable dialog button holding a label, a target page, a border colour and background
 * gradient stops; every field is nullable.
 */
package com.talvetra.vchat.entity

import java.io.Serializable

data class ApiErrorAccountTipsDialogButton(
    val name:String?,
    val goto:String?, //去往的页面地址
    val edgeColor:String?, //边框颜色
    val colours: List<ApiErrorAccountTipsDialogButtonColor>? //背景颜色渐变数据
):Serializable
