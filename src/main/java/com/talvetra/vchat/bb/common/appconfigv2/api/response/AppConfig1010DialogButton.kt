/*
 * Immutable, Serializable value holding one dialog button's name, goto, edgeColor and colours
 * list, plus a countdown that cannot be null.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1010DialogButton(
    val name : String?,
    val goto : String?,
    val edgeColor : String?,
    val colours : List<AppConfig1010DialogButtonColor>?,
    val countdown: Int
) : Serializable
