/*
 * Carries a user's gift-hall level with its skin image URLs, jump string, card type and wish
 * entry; every field is nullable, so readers must handle missing values.
 */
package com.talvetra.vchat.bb.common.entity

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import java.io.Serializable

data class UserGiftHallLevelSkinMini(
        var hallLevel: Int?,
        var levelDesc: String?,
        var skinTagUrl: String?,
        var skinUserHomeBgUrl: String?, // 用户主页背景
        var gotoStr: String?,   // 跳转
        var cardType: Int?,
        var userWish: OtherProfileResponse.GiftWishInfo?,   // 心愿
        var skinRoomCardBgUrl: String?, // 房间卡底图
        var screenResourceUrl: String?
) : Serializable {
    /**
     * Static hook field, null until something assigns it.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }

}
