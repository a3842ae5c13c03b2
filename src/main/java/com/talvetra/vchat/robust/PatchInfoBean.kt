/*
 * Holds one hotfix patch record: its name, a JSON string of checksums keyed by hash, the app
 * hashes, the target app version, the download link and a status. It is Serializable, and it
 * compares by value: two records with equal fields and the same app hashes in the same order are
 * equal.
 */
package com.talvetra.vchat.robust

import android.text.TextUtils
import org.json.JSONObject
import java.io.Serializable

data class PatchInfoBean(
        val name: String?,
        val md5: String?,
        val appHash: List<String>?,
        val version: String?,
        val download_url: String?,
        val status: String?
) : Serializable {

    /**
     * 从 md5 字段的 JSON 中取出 apkHash 对应的值，解析失败时返回空串
     */
    fun getPatchMd5ByApkHash(apkHash: String): String {
        return try {
            // A null md5 is parsed as an empty object. A missing key makes optString return an
            // empty string, and malformed JSON throws and also ends in an empty string.
            val jsonObject = JSONObject(md5 ?: "{}")
            jsonObject.optString(apkHash)
        } catch (ignore: Throwable) {
            ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PatchInfoBean) return false
        // The list sizes are checked first, with a null list counted as size zero. This way the
        // indexed loop below never reads past the end of appHash.
        if ((other?.appHash?.size ?: 0) != (appHash?.size ?: 0)) return false

        other?.appHash?.forEachIndexed { index, s ->
            if (s != appHash?.get(index)) return false
        }

        return other.name == name
                && other.md5 == md5
                && other.version == version
                && other.download_url == download_url
                && other.status == status
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiply-by-31 scheme, and a null field adds 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (appHash?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (download_url?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    /**
     * 判断除 status 外的字段是否都是空值
     *
     * @return true: 除 status 外全是空值
     */
    fun isEmpty(): Boolean = TextUtils.isEmpty(name)
            && TextUtils.isEmpty(md5) && TextUtils.isEmpty(version)
            && TextUtils.isEmpty(download_url) && (appHash?.isEmpty() != false)

    override fun toString(): String {
        return "[name=$name,md5=$md5,appHash=$appHash,version=$version," +
                "download_url=$download_url," +
                "status=$status]"
    }
}
