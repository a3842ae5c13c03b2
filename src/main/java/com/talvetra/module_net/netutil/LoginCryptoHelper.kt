/*
 * Obtains a login crypto string from the native Crypto library for a given input, and loginCrypto
 * uses the fixed input "Hertz". Any Throwable gives an empty string, and the result is logged
 * either way.
 */
package com.talvetra.module_net.netutil

import com.talvetra.obvavio.Crypto
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog

object LoginCryptoHelper {

    /**
     * 获取登录验证加密cyrpto
     */
    val loginCrypto: String
        get() = getLoginCryptoOf("Hertz")

    fun getLoginCryptoOf(data: String): String {
        var cryptoKey: String
        try {
            cryptoKey = Crypto.getInstance().loginCrypto(AppEnvironment.context, data)
        } catch (t: Throwable) {
            t.printStackTrace()
            cryptoKey = ""
        }

        VLog.info("GiftApiSecHelper", "getLoginCrypto=$cryptoKey")
        return cryptoKey
    }
}
