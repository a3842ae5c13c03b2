/*
 * Button description with title, color and goto target, all stored as nullable strings and
 * Java-serializable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatAuctionRelationDeleteFriendButtonInfo(
        // 标题
        val title: String?,
        // 颜色
        val color: String?,
        // 跳转协议
        val goto: String?
): Serializable
