/*
 * Turns script URLs into bundles and finds a Lua project's entry file inside a resource context's
 * temp directory. getEntryFile first tries a file named after the URI's host and path. If that
 * file is missing, it tries paths built from config.json. Whenever a file is found, the config's
 * versionStr is stored in extras under offlineVersionName.
 */
package com.ralrarix.fep_mlnpm.reader

import android.text.TextUtils
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ifFileExists
import com.talvetra.android.module.mlnpm.ifFileMissing
import com.talvetra.mls.utils.ScriptUrl
import com.talvetra.mls.wrapper.ScriptBundle
import com.ralrarix.fep_mlnpm.util.FileUtil
import org.json.JSONObject
import java.io.File
import java.net.URI

fun parseBundle(oldUrl: String, localPath: String): ScriptBundle {
    return ScriptBundle(oldUrl, localPath)
}

fun isLuaUrl(url: ScriptUrl): Boolean {
    val path = url.getPath()
    // True only for a network URL whose path is non-empty and ends in ".lua".
    return url.isNetwork() && !TextUtils.isEmpty(path) && path.endsWith(".lua")
}

/**
 * 根据路径获取实体文件
 */
fun ResourceContext.getEntryFile(srcURI: URI): File? {
    var result: File? = null // 存储最终结果

    val path = this.tempPath

    // Any exception, such as an unparsable config.json, goes to withError, and the method returns
    // whatever result held at that moment; in the first branch that can already be the found file.
    try {
        // First try <tempPath>/<host><path>; offlineVersionName is set only if config.json also exists.
        File(path, "${srcURI.host}${srcURI.path}").ifFileExists {
            // 成功找到 host 路径
            result = it
            File(path, "config.json").ifFileExists {
                val readStr = FileUtil.readFully(it)
                extras["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
            }
        }.ifFileMissing {
            // 回退到配置文件中的路径
            File(path, "config.json").ifFileExists {
                val readStr = FileUtil.readFully(it)
                // 从配置中构建目标路径
                File(path, "${JSONObject(readStr).optString("url")}sources/${entryPath}").ifFileExists {
                    result = it
                    extras["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
                }.ifFileMissing {
                    // 路径回退：版本目录加上 "/v-" 前缀后重试
                    val replacedPath = Regex("/\\d.x/$").replace(JSONObject(readStr).optString("url")) { matchResult ->
                        "/v-" + matchResult.groupValues[0].removePrefix("/")
                    }
                    // For example, a config url of "a/2.x/" becomes "a/v-2.x/", because the match
                    // "/2.x/" loses its leading slash and gains "/v-"; a url that does not end
                    // that way is left unchanged.
                    File(path, "${replacedPath}sources/${entryPath}").ifFileExists {
                        result = it
                        extras["offlineVersionName"] = JSONObject(readStr).optString("versionStr")
                    }
                }
            }
        }
    } catch (throwable: Throwable) {
        // 统一异常处理
        withError(throwable)
    }

    return result
}
