/*
 * Passes true to reportResult only when the response's ec is 0, and false otherwise.
 */
package com.talvetra.miolibrary.api

import com.talvetra.miolibrary.api.response.CommonResponse

class SendLogSuccessCallback(private val reportResult: (Boolean) -> Unit) : Function1<CommonResponse<Any?>,Unit> {

    override fun invoke(response: CommonResponse<Any?>) {
        reportResult(response.isOk())
    }
}
