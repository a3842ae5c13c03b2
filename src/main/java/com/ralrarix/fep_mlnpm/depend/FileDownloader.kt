/*
 * Downloads a URL synchronously to a local file using the OkHttp client held in GlobalState. It
 * returns without doing anything if no holder or client is set. A non-successful HTTP status
 * closes the response and throws IOException.
 */
package com.ralrarix.fep_mlnpm.depend

import com.ralrarix.fep_mlnpm.GlobalState
import okhttp3.Request
import okio.Okio
import java.io.File
import java.io.IOException

/**
 * 一个简单的Kotlin OkHttp文件下载器
 */
object FileDownloader {

    fun downloadFile(url: String, filePath: String) {
        val config = GlobalState.instance.holder ?: return
        val client = config.client ?: return

        val request = Request.Builder()
            .url(url)
            .build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected code " + response.code())
        }
        val body = response.body() ?: return

        val file = File(filePath)
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }

        // Opening a sink on the file truncates it, so any earlier download at this path is fully
        // replaced.
        Okio.buffer(Okio.sink(file)).run {
            writeAll(body.source())
            close()
        }

        response.close()
    }

}
