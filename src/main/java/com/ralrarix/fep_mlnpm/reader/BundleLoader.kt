package com.ralrarix.fep_mlnpm.reader

import android.text.TextUtils
import com.talvetra.android.module.mlnpm.a
import com.talvetra.android.module.mlnpm.b
import com.talvetra.android.module.mlnpm.k_2
import com.talvetra.mls.util.f_2
import com.talvetra.mls.utils.o_2
import com.talvetra.mls.utils.r_2
import com.talvetra.mls.wrapper.m_2
import com.ralrarix.fep_mlnpm.util.FileUtil
import org.json.JSONObject
import java.io.File
import java.net.URI

fun parseBundle(oldUrl: String, localPath: String): m_2 {
    return r_2.a().a(oldUrl, localPath)
}

fun isLuaUrl(url: o_2): Boolean {
    val path = url.c()
    // True only when f() holds and the path is non-empty and ends in ".lua".
    return url.f() && !TextUtils.isEmpty(path) && f_2.b(path, ".lua")
}

/**
 * 根据路径获取实体文件
 */
fun k_2.getEntryFile(srcURI: URI): File? {
    // Stays null when no candidate file is found or any step throws.
    var result: File? = null // 存储最终结果

    val path = this.e()

    try {
        // First try <e()>/<host><path>; offlineVersionName is set only if config.json also exists.
        File(path, "${srcURI.host}${srcURI.path}").a {
            // 成功找到 host 路径
            result = this
            File(path, "config.json").a {
                val readStr = FileUtil.readFully(this)
                h()["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
            }
        }.b {
            // 回退到配置文件中的路径
            File(path, "config.json").a {
                val readStr = FileUtil.readFully(this)
                // 从配置中构建目标路径
                File(path, "${JSONObject(readStr).optString("url")}sources/${d()}").a {
                    result = this
                    h()["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
                }.b {
                    // 路径回退：版本目录加上 "/v-" 前缀后重试
                    val replacedPath = Regex("/\\d.x/$").replace(JSONObject(readStr).optString("url")) { matchResult ->
                        "/v-" + matchResult.groupValues[0]
                    }
                    File(path, "${replacedPath}sources/${d()}").a {
                        result = this
                        h()["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
                    }
                }
            }
        }
    } catch (throwable: Throwable) {
        // 统一异常处理
        k().a(throwable)
    }

    return result
}
