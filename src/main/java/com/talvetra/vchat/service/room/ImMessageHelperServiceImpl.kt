/*
 * Sends room ping messages for the room-link ImMessageHelperService through the shared
 * MessageSendHelper instance of the IM module.
 */
package com.talvetra.vchat.service.room

import android.content.Context
import com.talvetra.vchat.module_im.MessageSendHelper
import com.talvetra.vchat.roomlink.router.ImMessageHelperService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import kotlin.jvm.functions.Function4

class ImMessageHelperServiceImpl : ImMessageHelperService {
    override fun init(context: Context?) {
    }

    override fun sendMessage(roomId: String?, pingUserId: String?, block: (String, Int, String, Long) -> Unit): String {
        // The arguments and their classes are listed in the same order. Function4 describes the
        // four-parameter block lambda.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(roomId, pingUserId, block), this, changeQuickRedirect, false, 62323, arrayOf(String::class.java, String::class.java, Function4::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        // Returns the string that sendRoomPingPong gives back, and passes block to it unchanged.
        return MessageSendHelper.getInstance().sendRoomPingPong(roomId, pingUserId, block)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
