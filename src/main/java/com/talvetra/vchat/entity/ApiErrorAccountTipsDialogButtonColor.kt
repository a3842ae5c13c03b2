/*
 * One nullable gradient stop for a dialog button: a point and its colour value.
 */
package com.talvetra.vchat.entity

import java.io.Serializable

data class ApiErrorAccountTipsDialogButtonColor(
    val point:String?,
    val value:String?
):Serializable
