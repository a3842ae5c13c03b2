/*
 * Serializable result of a gift send check, carrying check and restriction types, a jump link and
 * an optional unlock card.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

data class GiftCheckSendResponse(
        val checkType: String?,     // 校验类型
        val type: String?,          // 限制类型
        val goTo: String?,          // 跳转链接
        val themeGiftUnlockCard: ThemeGiftUnlockInfo?
): Serializable
