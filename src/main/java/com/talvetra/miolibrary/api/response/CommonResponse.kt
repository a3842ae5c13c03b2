/*
 * Serializable response envelope with a data payload, an ec code and em text; isOk holds only when
 * ec is 0.
 */
package com.talvetra.miolibrary.api.response

import java.io.Serializable

/**
 * 网络响应通用结构
 */
class CommonResponse<T> : Serializable {
    var data : T? = null
    var ec = 0
    var em = ""
        set(value) {
            field = value
        }

    fun isOk() = (ec == 0)
}
