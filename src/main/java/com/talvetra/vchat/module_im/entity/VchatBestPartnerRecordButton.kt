/*
 * Immutable, Java-serializable button pairing nullable display text with a nullable goto target.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatBestPartnerRecordButton(
    // 按钮文案
    val text: String?,
    // 跳转Target
    val goto: String?
): Serializable
