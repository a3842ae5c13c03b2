/*
 * Adds a String extension that shows the string itself as a toast, unless a registered patch
 * handles the call first.
 */
package com.talvetra.vchat.framework.ext

import com.talvetra.vchat.framework.util.ToastUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * 用于Toast显示log
 */
fun String.logMessage() {
    val patchResult = PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 25090,
        arrayOf<Class<*>>(String::class.java), Void.TYPE)
    if (patchResult.isSupported) {
        return
    }
    ToastUtil.show(this)
}
