/*
 * Carries a serializable group invitation payload: text, inviter, button label and target, group
 * details, end time.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatGroupInviteNewMessage(
    val text: String?,
    val inviter: String?,
    val buttonText: String?,
    val buttonGoto: String?,
    val groupInfo: VchatGroupInviteNewGroupInfo?,
    val endTime: Int
): Serializable
