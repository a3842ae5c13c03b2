/*
 * Serializable holder for one invite status, which defaults to 2 when the constructor leaves it
 * out.
 */
package com.talvetra.vchat.module_im.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class VoiceInviteInfo(var inviteStatus: Int = 2) : Serializable {
	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
