/*
 * Holds a notice's `to` value and its text segments, grouped as main, before and after lists.
 */
package com.talvetra.vchat.module_im.entity

data class VchatWarnNoticeInfo(val to: String?,
                               val text: List<VchatWarnNoticeText>?,
                               val before: List<VchatWarnNoticeText>?,
                               val after: List<VchatWarnNoticeText>?)
