/*
 * Holds serializable welcome-gift card texts, type, color and cardGoto; all fields except type may
 * be null.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatInviteUserWelcomeGift(
    val title: String?,
    val welcomeDesc: String?,
    val buttonDesc: String?,
    val type: Int,
    val color: String?,
    val cardGoto: String?
): Serializable{
    /**
     * Returns welcomeDesc unchanged, so a null stays null.
     */
    fun getSessionText(): String? { return welcomeDesc }
}
