/*
 * Serializable pair of teacher and student ids, either of which may be null, as the constructor's
 * types allow.
 */
package com.talvetra.vchat.module_im.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class Welcome63Entity(var teacherId: String?, var studentId: String?) : Serializable {
	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
