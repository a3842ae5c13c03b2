package com.talvetra.vchat.videoplayer.datasource

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * media3 data sources whose HTTP(S) requests go through [client], so the player's video loading
 * uses the client's DNS resolver and event listeners. A position or length in the DataSpec is
 * asked for with a Range header; a server that answers 200 with the whole body is skipped forward.
 */
class HttpDataSourceFactory(private val client: OkHttpClient) : DataSource.Factory {

    /**
     * Each call gives a new source with its own state, but all of them share the one client.
     */
    override fun createDataSource(): DataSource = OkHttpSource(client)

    /**
     * Passing true marks the source as a network source for transfer listeners.
     */
    private class OkHttpSource(private val client: OkHttpClient) : BaseDataSource(true) {
        private var dataSpec: DataSpec? = null
        private var response: Response? = null
        private var stream: InputStream? = null
        // This is LENGTH_UNSET (-1) while the remaining length is unknown. Reads then take as much
        // as the caller asks for.
        private var bytesLeft = C.LENGTH_UNSET.toLong()
        private var opened = false

        override fun open(dataSpec: DataSpec): Long {
            this.dataSpec = dataSpec
            transferInitializing(dataSpec)
            val builder = Request.Builder().url(dataSpec.uri.toString())
            for ((name, value) in dataSpec.httpRequestHeaders) {
                builder.header(name, value)
            }
            val unbounded = dataSpec.length == C.LENGTH_UNSET.toLong()
            // Range is sent only when the position or the length is set. For example, position 100
            // with length 50 gives "bytes=100-149", and position 100 with no length gives
            // "bytes=100-".
            if (dataSpec.position != 0L || !unbounded) {
                val end = if (unbounded) "" else (dataSpec.position + dataSpec.length - 1).toString()
                builder.header("Range", "bytes=${dataSpec.position}-$end")
            }
            val resp = try {
                client.newCall(builder.build()).execute()
            } catch (e: IOException) {
                throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN)
            }
            response = resp
            // The headers are read before close, and the exception keeps them with an empty body.
            if (!resp.isSuccessful) {
                val headers = resp.headers().toMultimap()
                resp.close()
                throw InvalidResponseCodeException(resp.code(), resp.message(), null, headers, dataSpec, ByteArray(0))
            }
            val body = resp.body()!!
            val input = body.byteStream()
            stream = input
            // A 200 means the server sent the whole body from byte 0, so the start is skipped
            // here. A 206 body already starts at the position.
            val whole = resp.code() == 200
            try {
                // A short skip fails the open rather than serve bytes from the wrong offset.
                if (whole && dataSpec.position > 0 && input.skip(dataSpec.position) < dataSpec.position) {
                    throw IOException("body ends before position ${dataSpec.position}")
                }
            } catch (e: IOException) {
                // The opened flag is still false here, so close() only releases the response and
                // reports no end of transfer.
                close()
                throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN)
            }
            val contentLength = body.contentLength()
            // A requested length is taken as given. Otherwise, a 200 body of 1000 bytes at
            // position 100 leaves 900, while a 206 body's length already counts from the position.
            bytesLeft = when {
                !unbounded -> dataSpec.length
                contentLength < 0 -> C.LENGTH_UNSET.toLong()
                whole -> contentLength - dataSpec.position
                else -> contentLength
            }
            // This is set before transferStarted so that close() reports transferEnded once for
            // this open.
            opened = true
            transferStarted(dataSpec)
            return bytesLeft
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (length == 0) {
                return 0
            }
            // Reading stops at the requested length even when the body has more.
            if (bytesLeft == 0L) {
                return C.RESULT_END_OF_INPUT
            }
            // A read never goes past bytesLeft. The minimum fits in an Int because it is at most
            // length.
            val toRead = if (bytesLeft == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesLeft).toInt()
            val read = try {
                stream!!.read(buffer, offset, toRead)
            } catch (e: IOException) {
                throw HttpDataSourceException.createForIOException(e, dataSpec!!, HttpDataSourceException.TYPE_READ)
            }
            if (read == -1) {
                return C.RESULT_END_OF_INPUT
            }
            if (bytesLeft != C.LENGTH_UNSET.toLong()) {
                bytesLeft -= read
            }
            bytesTransferred(read)
            return read
        }

        // The response's request holds the URL after redirects. Before open or after close, the
        // DataSpec's URI is used.
        override fun getUri(): Uri? = response?.request()?.url()?.toString()?.let { Uri.parse(it) } ?: dataSpec?.uri

        override fun getResponseHeaders(): Map<String, List<String>> = response?.headers()?.toMultimap() ?: emptyMap()

        // This may run more than once and after a failed open. transferEnded fires only once per
        // successful open.
        override fun close() {
            if (opened) {
                opened = false
                transferEnded()
            }
            response?.close()
            response = null
            stream = null
        }
    }
}
