/*
 * Serializable payload with nullable button target, current user info, description and best-friend
 * data.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatIntimacySkinUnlockNewMessage(

    val buttonGoto: String?,

    val curUserInfo: CurUserInfo?,

    val descStr: String?,

    val intimacyBestFriend: IntimacyBestFriend?

):Serializable
