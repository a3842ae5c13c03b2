/*
 * One notice text segment, carrying its colour and goto value alongside the text.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatWarnNoticeText (
    val colour: String?,
    val text: String?,
    val goto : String?
): Serializable
