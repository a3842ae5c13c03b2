/*
 * Answers the room module's red-point calls from RedPointDbHelper. The id getter and the clearing
 * call always use the gift-package red-point type, while the state query passes the caller's type
 * through. The state query answers through a callback instead of a return value.
 */
package com.talvetra.vchat.service.room

import android.content.Context
import com.talvetra.vchat.app.common.event.RedPointType
import com.talvetra.vchat.module_im.RedPointDbHelper
import com.talvetra.vchat.module_room.service.VchatRedPointDbHelperService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class VchatRedPointDbHelperServiceImpl : VchatRedPointDbHelperService{

    /**
     * @return 礼物包-红点id
     */
    override fun getRedPointId(): String? {
        // The proxy is told the return class is String. A supported result is cast to String? and
        // returned in place of the fixed type.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62346, arrayOfNulls(0), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        return RedPointType.GIFT_PACKAGE.type
    }

    /**
     * 礼物包-小红点
     */
    override fun setRedPointId(type: String?) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 62347, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        RedPointDbHelper.deleteRedPoints(RedPointType.GIFT_PACKAGE.type)
    }

    /**
     * 查询小红点的状态
     */
    override fun queryRedPointState(type: String?, block: (Boolean) -> Unit) {
        // Function1 describes the (Boolean) -> Unit block to the proxy.
        if (PatchProxy.proxy(arrayOf(type, block), this, changeQuickRedirect, false, 62348, arrayOf(String::class.java, Function1::class.java), Void.TYPE).isSupported) {
            return
        }
        // block gets the validity flag that checkRedPointValid reports for type, unchanged. When
        // it is called, and on which thread, depends on that helper.
        RedPointDbHelper.checkRedPointValid(type, { valid ->
            block.invoke(valid);
        })
    }

    override fun init(context: Context?) {

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
