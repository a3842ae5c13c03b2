/*
 * Unwraps a VchatResponse holding SingerSongListInfo: on success the wrapped block receives the
 * data, on failure the error message is shown as a toast instead.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.SingerSongListInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SingerSongListResponseCallback(private val block: (singerSongListInfo: SingerSongListInfo?) -> Unit) :
    (VchatResponse<SingerSongListInfo>) -> Unit {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<SingerSongListInfo>) {
        
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 52637, arrayOf<Class<*>>(
                VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        if (response.isOk) {
            block(response.data)
        } else {
            // The block is not called on this path, so a caller waiting on it gets no signal that
            // the request failed.
            ToastUtil.showToast(response.getEm())
        }
    }
}
