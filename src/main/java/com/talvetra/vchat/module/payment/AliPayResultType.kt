/*
 * Lists payment result cases, each built with its code string, which the mutable type property
 * keeps readable and replaceable.
 */
package com.talvetra.vchat.module.payment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

enum class AliPayResultType(type: String) {
    /**
     * 代表支付成功。
     */
    ORDER_SUCCESS("9000"),

    /**
     * 代表支付结果正在确认中。
     */
    ORDER_PROCESS_ING("8000"),

    /**
     * 代表支付结果未知。
     */
    ORDER_UNKNOWN_STATE("6004"),

    /**
     * 代表支付失败。
     */
    ORDER_PAY_FAILED("4000"),

    /**
     * 代表重复请求。
     */
    ORDER_PAY_REQUEST_REPEAT("5000"),

    /**
     * 代表用户中途取消。
     */
    ORDER_CANCEL("6001"),

    /**
     * 代表网络连接出错
     */
    ORDER_NO_NET("6002");

    var type: String = type
        set(type) {
            // When PatchProxy reports the call as supported the setter returns before assigning,
            // so field keeps its earlier code.
            if (PatchProxy.proxy(arrayOf<Any>(type), this, changeQuickRedirect, false, 30236, arrayOf(String::class.java), Void.TYPE).isSupported) {
                return
            }
            field = type
        }

    companion object {
        /**
         * Hook object handed to the PatchProxy.proxy call in the type setter.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
