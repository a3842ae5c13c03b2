/*
 * Immutable button data holding display text and a goto target, both nullable and
 * Java-serializable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatAuctionRelationContinueTimeButtonInfo(
        // 按钮文案
        val text: String?,
        // 跳转Target
        val goto: String?
): Serializable
