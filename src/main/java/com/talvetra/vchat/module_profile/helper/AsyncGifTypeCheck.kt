/*
 * Reads whether the picture at picPath is not a GIF, logs that flag and passes it to the
 * supportType callback.
 */
package com.talvetra.vchat.module_profile.helper

import com.talvetra.vchat.framework.log.VLog

class AsyncGifTypeCheck(private val picPath: String, private val supportType: (Boolean) -> Unit) {

    fun check() {
        val result: Boolean = PicTypeFileUtil.isNotGifType(picPath)
        VLog.error("PicTypeUtil", "$result")
        supportType(result)
    }
}
