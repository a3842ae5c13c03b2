/*
 * Holds message text, an optional layout and a mutable image list.
 */
package com.talvetra.vchat.module_im.entity

data class VchatTextImageMessage(val text: String, val layout: String?, val images: MutableList<VchatImageBean>)
