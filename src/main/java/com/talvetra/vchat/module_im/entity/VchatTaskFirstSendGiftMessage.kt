/*
 * Serializable wrapper around a single nullable text string.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatTaskFirstSendGiftMessage(
    val text: String?
):Serializable
