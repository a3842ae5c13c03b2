/*
 * Holds two non-null image lists, emojis and auditEmojis, both reassignable.
 */
package com.talvetra.vchat.bb.common.entity

data class SVIPEmojiData (
    var emojis: List<ImDynamicImageBean>,
    var auditEmojis: List<ImDynamicImageBean>
)
