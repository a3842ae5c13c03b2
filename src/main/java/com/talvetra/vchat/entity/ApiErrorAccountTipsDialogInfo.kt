/*
 * Serializable account tips dialog data; the JSON key show_close maps to isShowCloseButton, an Int
 * flag, and title is the only mutable field.
 */
package com.talvetra.vchat.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ApiErrorAccountTipsDialogInfo(
    var title:String?,
    val desc:String?,
    @SerializedName("show_close")
    val isShowCloseButton:Int, // 是否展示 x 关闭
    val buttons: List<ApiErrorAccountTipsDialogButton>?,
    val source:String?, // 触发方式
    val type:String?, // 任务类型

):Serializable
