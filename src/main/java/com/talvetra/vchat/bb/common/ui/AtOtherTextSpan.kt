/*
 * Colours text with textColor as a ForegroundColorSpan does, while also carrying the userId and
 * realText of the span.
 */
package com.talvetra.vchat.bb.common.ui

import android.text.style.ForegroundColorSpan
import com.meituan.robust.ChangeQuickRedirect

class AtOtherTextSpan(val userId:String,val realText:String,val textColor: Int) : ForegroundColorSpan(textColor) {


	companion object {

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
