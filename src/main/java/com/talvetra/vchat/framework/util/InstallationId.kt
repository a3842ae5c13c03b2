/*
 * Gives the app a random UUID string that lasts across launches, stored in a file in its private
 * files directory, created on first request and then cached in memory. init must run before
 * getInstallationId, which dereferences the stored context with !!.
 */
package com.talvetra.vchat.framework.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID

object InstallationId {
    private var appContext: Context? = null
    private var cachedId: String? = null
    private val fileName = "INSTALLATION"
    fun init(context: Context) {
        appContext = context
    }

    @Synchronized
    fun getInstallationId(): String {
        // Synchronized so that concurrent first calls create and read the file only once; any
        // failure is rethrown as a RuntimeException.
        if(cachedId == null) {
            val installation = File(appContext!!.filesDir, fileName)
            try {
                if(!installation.exists()) writeRandomId(installation)
                cachedId = readFromFile(installation)
            } catch(e: Exception) {
                throw RuntimeException(e)
            }
        }
        return cachedId!!
    }

    @Throws(IOException::class)
    private fun readFromFile(installation: File): String {
        val f = RandomAccessFile(installation, "r")
        val bytes = ByteArray(f.length().toInt())
        f.readFully(bytes)
        f.close()
        // Returns the whole file content, decoded with the platform default charset.
        return String(bytes)
    }

    @Throws(IOException::class)
    private fun writeRandomId(installation: File) {
        val out = FileOutputStream(installation)
        val randomUUID = UUID.randomUUID().toString()
        out.write(randomUUID.toByteArray())
        out.close()
    }
}
