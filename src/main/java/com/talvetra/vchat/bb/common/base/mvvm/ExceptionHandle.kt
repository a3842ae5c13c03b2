/*
 * Maps any Throwable to a ResponseThrowable tagged with an ERROR code, picked by the first
 * matching exception type, with ERROR.UNKNOWN for anything unmatched.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        // ResponseThrowable is checked first, so an already mapped error comes back as the same
        // instance instead of being wrapped again; e.g. a SocketTimeoutException becomes
        // ResponseThrowable(ERROR.TIMEOUT_ERROR, e), with the original e passed along.
        return when (e) {
            //服务器返回的异常错误
            is ResponseThrowable ->
                e
            // Http异常
            is HttpException ->
                ResponseThrowable(ERROR.HTTP_ERROR, e)
            //解析异常
            is JsonParseException
            , is JSONException
            , is ParseException
            , is MalformedJsonException ->
                ResponseThrowable(ERROR.PARSE_ERROR, e)
            //连接异常
            is ConnectException ->
                ResponseThrowable(ERROR.NETWORD_ERROR, e)
            //证书异常
            is SSLException ->
                ResponseThrowable(ERROR.SSL_ERROR, e)
            //连接超时
            is SocketTimeoutException ->
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            //UnknownHostException
            is UnknownHostException ->
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)

            else -> {
                ResponseThrowable(ERROR.UNKNOWN, e)
            }
        }
    }
}
