/*
 * Unwraps a VchatResponse holding NoPickSongMember items, hands its data to the wrapped block, and
 * shows the response's error message as a toast when isOk is false.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.NoPickSongMember
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class NoPickSongMemberResponseCallback(private val block: (members: List<NoPickSongMember>?) -> Unit) :
    (VchatResponse<List<NoPickSongMember>>) -> Unit {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<List<NoPickSongMember>>) {
        
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 52645, arrayOf<Class<*>>(
                VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Runs before the isOk check, so the block gets data on failure too and the toast appears
        // only after the block returns.
        block(response.data)

        if (!response.isOk) {
            ToastUtil.showToast(response.getEm())
        }
    }
}
