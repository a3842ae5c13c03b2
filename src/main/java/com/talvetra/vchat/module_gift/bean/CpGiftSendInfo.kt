/*
 * User id of the invite target and end time as seconds text.
 */
package com.talvetra.vchat.module_gift.bean

import java.io.Serializable

data class CpGiftSendInfo(var userId: String?, var cpEndTime: String?) : Serializable
