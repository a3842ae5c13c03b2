/*
 * Checks an unpacked bundle directory against a JSON map of file names to SHA-1 hex codes, read
 * through OfflineConfig. Both entry points load the config, read the verify JSON and pass it to
 * verifyFiles, wrapping failures in VerifyFailedException. verifyBundleOrDelete also deletes the
 * directory on failure, and deletes the zip only when the config or JSON is missing.
 */
package com.ralrarix.fep_mlnpm.util

import android.text.TextUtils
import com.talvetra.mls.util.FileHelper
import com.ralrarix.fep_mlnpm.depend.OfflineConfig
import java.io.File
import java.security.MessageDigest
import org.json.JSONObject

object FileVerifier {

    /**
     * 校验文件，不通过抛异常
     */
    @Throws(VerifyFailedException::class)
    fun verifyBundle(bid: String, tempDir: File, zipFile: File? = null, verifyCode: Boolean = true) {
        val config = OfflineConfig(bid, tempDir)
        if (!config.isLoaded) {
            throw VerifyFailedException(config.configError)
        }
        // An empty verify JSON counts as a failure, so a bundle without checksums is rejected.
        val codeJson = String(config.readVerifyJson())
        if (TextUtils.isEmpty(codeJson)) {
            throw VerifyFailedException(config.verifyError)
        }
        try {
            verifyFiles(tempDir, codeJson, verifyCode)
        } catch (e: Throwable) {
            throw VerifyFailedException(e)
        }
    }

    /**
     * 校验文件，不通过删除文件并抛出异常
     */
    @Throws(VerifyFailedException::class)
    fun verifyBundleOrDelete(bid: String, tempDir: File, zipFile: File? = null, verifyCode: Boolean = true): Boolean {
        val config = OfflineConfig(bid, tempDir)

        if (!config.isLoaded) {
            FileHelper.delete(tempDir)
            zipFile?.delete()
            throw VerifyFailedException(config.configError)
        }
        val codeJson = String(config.readVerifyJson())
        if (TextUtils.isEmpty(codeJson)) {
            FileHelper.delete(tempDir)
            zipFile?.delete()
            throw VerifyFailedException(config.verifyError)
        }

        try {
            verifyFiles(tempDir, codeJson, verifyCode)
            // Returns the verifyCode flag, so a call that skipped hashing reports false even
            // though every listed file was present and non-empty.
            return verifyCode
        } catch (e: Throwable) {
            // Only the directory is removed here, so the zip file survives a checksum mismatch.
            FileHelper.delete(tempDir)
            throw VerifyFailedException(e)
        }
    }

    /**
     * json 的每个键是 dir 下的文件名，值是该文件的 SHA-1 校验码
     */
    @Throws(Exception::class)
    fun verifyFiles(dir: File, json: String, verifyCode: Boolean) {
        val config = JSONObject(json)

        // The digest is created only when hashing is requested, and the later !! is reached only
        // in that case.
        var digest: MessageDigest? = null

        if (verifyCode) {
            digest = MessageDigest.getInstance("SHA-1")
        }

        for (key in config.keys()) {
            val childFile = File(dir, key)
            // Every listed file must be a regular file with nonzero length, even when hashing is
            // off.
            if (!childFile.isFile || childFile.length() <= 0) {
                throw VerifyFailedException(("file " + childFile.absolutePath + " is not file or empty"))
            } else if (verifyCode) {
                val verifyCode = config.optString(key)
                if (TextUtils.isEmpty(verifyCode)) {
                    throw VerifyFailedException("verify code for file $key is empty!")
                } else {
                    val data = FileHelper.readBytes(childFile)
                    digest!!.update(data)
                    // digest() resets the MessageDigest, so one instance serves each file in turn.
                    // The expected code must match the Hex.toHexString text exactly.
                    if (verifyCode != Hex.toHexString(digest.digest())) {
                        throw VerifyFailedException(("code is not the same for file:  " + childFile.absolutePath))
                    }
                }
            }
        }
    }

}
