/*
 * Reports picture support asynchronously: a GlobalScope coroutine calls the callback with true,
 * whatever the path is.
 */
package com.talvetra.vchat.module_profile.helper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PicTypeUtil {
    private val IMAGE_MIME_TYPES = arrayOf("image/jpg", "image/jpeg", "image/png")

    fun asyncSupportType(path: String?, supportType: (Boolean) -> Unit) {
        GlobalScope.launch {
            supportType(true)
        }
    }
}
