/*
 * Builds the Glide RequestOptions for avatar images: when PatchProxy reports the call as supported
 * its result is returned, otherwise the default avatar drawable becomes the placeholder.
 */
package com.talvetra.vchat.module_room.avatar

import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object AvatarRequestOptions {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun getDefaultOptions(): RequestOptions {
        var result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 47001, emptyArray<Class<*>?>(), RequestOptions::class.java);
        if (result.isSupported) {
            return result.result as RequestOptions
        }
        // A new instance per call, so callers can chain more options onto it without touching
        // anyone else's.
        return RequestOptions().placeholder(R.drawable.bbc_ic_default_avatar)
    }
}
