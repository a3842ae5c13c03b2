package com.talvetra.vchat.bb.common.base.mvvm

/**
 * Client-side failure kinds of a request, each with its error code (key) and message (value).
 * The codes lie outside the server's own error codes.
 */
enum class ERROR(val key: Int, val value: String) {
    UNKNOWN(1000, "未知错误"),
    PARSE_ERROR(1001, "解析错误"),
    NETWORD_ERROR(1002, "网络错误"),
    HTTP_ERROR(1003, "网络协议错误"),
    SSL_ERROR(1004, "证书错误"),
    /**
     * The codes skip 1005, so look a kind up by its key, not by its ordinal.
     */
    TIMEOUT_ERROR(1006, "连接超时");
}
