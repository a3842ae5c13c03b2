/*
 * Exposes encode, which passes the string straight to LoginCryptoHelper.getLoginCryptoOf.
 */
package com.talvetra.vchat.chat.common.util

import com.talvetra.module_net.netutil.LoginCryptoHelper

object StringCodec {
    fun encode(data: String) = LoginCryptoHelper.getLoginCryptoOf(data)
}
