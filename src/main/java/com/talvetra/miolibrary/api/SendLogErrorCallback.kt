/*
 * Turns any ResponseThrowable into a false result for reportResult and ignores the error's
 * details.
 */
package com.talvetra.miolibrary.api

import com.talvetra.miolibrary.net.mvvm.ResponseThrowable

class SendLogErrorCallback(private val reportResult: (Boolean) -> Unit) : Function1<ResponseThrowable,Unit>{

    override fun invoke(throwable: ResponseThrowable) {
        reportResult(false)
    }
}
