/*
 * Mutable holder of a button's title, description and goto value, none of them nullable.
 */
package com.talvetra.vchat.bb.common.entity

data class ButtonInfo(
    var buttonTitle: String,
    var buttonDesc: String,
    var buttonGoto: String
)
