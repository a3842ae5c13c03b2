package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * 等级皮肤
 */
data class UserGiftHallLevelSkinVo(var hallLevel: Int?,
                                   var levelDesc: String?,
                                   var skinTagUrl: String?,
                                   var skinUserHomeBgUrl: String?,
                                   var gotoStr: String?,
                                   var cardType: Int?,
                                   var skinRoomCardBgUrl: String?,
                                   var screenResourceUrl : String?
) : Serializable {

}
