/*
 * Turns a tag string into a ResourceRequest for a Lua bundle keyed by the tag's bid, and supplies
 * two resolvers that fill in version data for that request. convert sets the bundle's cache
 * directory, entry file and a download callback that verifies the bundle, and it can run a
 * synchronous fetch first. upgradeInspector posts the request's details to an update-check
 * endpoint and copies the returned version and zip name onto the request. assetResolver instead
 * looks for a matching bundle packaged in the app's assets. GlobalState.instance is shared by all
 * three: when its enabledProvider exists and returns false, the cache policy becomes ASSET and the
 * network check is skipped.
 */
package com.ralrarix.fep_mlnpm.reader

import android.text.TextUtils
import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.ResourceRequest
import com.talvetra.android.module.mlnpm.convert.Converter
import com.talvetra.android.module.mlnpm.convert.Resolver
import com.talvetra.android.module.mlnpm.found
import com.talvetra.android.module.mlnpm.ifTempMissing
import com.talvetra.mls.config.MLSConfig
import com.talvetra.mls.utils.MLNUtils
import com.ralrarix.fep_mlnpm.GlobalState
import com.ralrarix.fep_mlnpm.util.AppVersion
import com.ralrarix.fep_mlnpm.util.Bit64Checker
import com.ralrarix.fep_mlnpm.util.FileVerifier
import com.talvetra.vchat.framework.util.NetworkUtil2
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import java.io.File

class StringConvertor : Converter<String> {

    /**
     * These "64"/"32" strings are compared with the "-android-NN" part of zip URLs and asset file
     * names.
     */
    val bitness = if (Bit64Checker.instance.is64Bit()) "64" else "32"
    val oppositeBitness = if (Bit64Checker.instance.is64Bit()) "32" else "64"

    override fun convert(request: String): ResourceRequest? {
        if (TextUtils.isEmpty(request)) {
            return null
        }
        // A tag without a bid yields no request. For example, "...?bid=abc123&x=1" gives the
        // identity "abc123".
        val bid = extractBid(request) ?: return null
        // This is the digits after "v-/": "v-/12" gives "12". When there is no match, version
        // stays null.
        val version = Regex("v-/(\\d+)").find(request)?.groupValues?.getOrNull(1)
        val subDir = if (request.contains("test-")) "LuaProject-test" else "LuaProject"
        // The entry file is the last path segment not followed by any later "/". For
        // "a/b/main.lua?bid=x" it is "main.lua". With no match it falls back to "index.lua".
        return ResourceRequest(
            identity = bid,
            tag = request,
            downloader = LuaProjectManager.fileLoader2,
            errorHandler = LuaProjectManager.errorListener2,
            homeDirectory = MLSConfig.getInstance().cacheDir.absolutePath + File.separator + subDir
        ).withVersion(version)
            .withEntryFile(
                Regex("[^/^?]+(?!.*/)").find(request)?.groupValues?.get(0)
                    ?: "index.lua"
            ).withCallback {
                // Runs after a download, and only when a temp file exists; verifyBundleOrDelete
                // checks that downloaded bundle.
                if (it.tempPath.isNotEmpty()) {
                    FileVerifier.verifyBundleOrDelete(it.identity, File(it.tempPath))
                }
            }.also {
                if (GlobalState.instance.enabledProvider != null && !GlobalState.instance.enabledProvider!!.invoke()) {
                    it.cachePolicy = CachePolicy.ASSET
                }
            }.apply {
                // Tags marked "&broken=true" are fetched synchronously here. If verifying the temp
                // bundle throws, the temp path is cleared. If the fetch has no temp file,
                // forceUpdate is set.
                if (request.contains("&broken=true")) {
                    LuaProjectManager.fetchSyncRequest(this).found {
                        runCatching {
                            FileVerifier.verifyBundle(
                                this@apply.identity,
                                File(tempPath)
                            )
                        }.onFailure {
                            clearTempPath()
                        }
                    }.ifTempMissing {
                        this@apply.forceUpdate = true
                    }
                }
            }
    }

    override val upgradeInspector: Resolver<String> = object : Resolver<String> {

        override fun check(resourceRequest: ResourceRequest): ResourceRequest = runBlocking {
            // This throws IllegalStateException before any request is built when the holder or its
            // extChannel is null.
            checkNotNull(GlobalState.instance.holder?.extChannel)
            if (GlobalState.instance.enabledProvider != null && !GlobalState.instance.enabledProvider!!.invoke()) {
                return@runBlocking resourceRequest
            }
            val body = FormBody.Builder().apply {
                add("bid", resourceRequest.identity)
                add("extChannel", GlobalState.instance.holder?.extChannel.orEmpty())
                add("uid", GlobalState.instance.holder?.uid.orEmpty())
                add(
                    "clientVersion",
                    AppVersion.getVersionName(MLNUtils.getContext())
                )
                // The referer is the original tag with "&_fep=g" appended.
                add("referer", "${resourceRequest.tag}&_fep=g")
                add("version", resourceRequest.subVersion.orEmpty())
                add("net", if (NetworkUtil2.isNetworkAvailable()) "1" else "0")
                add("multi", if (Bit64Checker.instance.is64Bit()) "android-64" else "android-32")
            }.build()

            val url = GlobalState.instance.holder?.host
                ?: "https://api.example/v4/config/ext/checkUpdate"
            val request = Request.Builder().url(url).post(body).build()

            //转同步请求
            val response = GlobalState.instance.holder?.client?.newCall(request)?.execute()
            val jsonStr = response?.body()?.string().orEmpty()
            val dataObject = JSONObject(jsonStr).optJSONObject("data")
            // If dataObject exists but has no "newest_version", optString returns "" rather than
            // null.
            val version = dataObject?.optString("newest_version")
            // Throws when the returned bid differs from the requested identity.
            check(
                resourceRequest.identity == dataObject?.optString("bid")
            ) { "检查更新的版本${dataObject?.optString("bid")}和请求更新的版本${resourceRequest.identity}不匹配" }
            // Rejects a bundle built for the other architecture: on a 64-bit device, a zip_url
            // containing "android-32" fails.
            dataObject?.optString("zip_url")?.let {
                check(!it.contains("android-$oppositeBitness")) {
                    "下发版本${it}与本地不匹配x${bitness}"
                }
            }

            resourceRequest.withSubVersion(version ?: "0")
                .withFileName(dataObject?.optString("zip_url"))
                .apply {
                    // Only a request with no version gets one here, taken from the first character
                    // of newest_version: "3012" gives "3".
                    if (this.version.isNullOrEmpty()) {
                        withVersion(version?.get(0)?.toString() ?: "0")
                    }
                }
        }
    }

    override val assetResolver: Resolver<String> = object : Resolver<String> {
        override fun check(resourceRequest: ResourceRequest): ResourceRequest {

            // Lists luaDir and retries with a trailing separator if the first listing is empty. If
            // both calls return null, the request is returned unchanged.
            val assets = (MLNUtils.getContext().assets.list(luaDir)
                ?.takeIf { it.isNotEmpty() } ?: MLNUtils.getContext().assets.list(luaDir + File.separator))
                ?: return resourceRequest

            return assets.firstOrNull {
                it.contains(resourceRequest.identity) &&
                        resourceRequest.version != null &&
                        it.contains("${resourceRequest.identity}-${resourceRequest.version}.")
            }?.let { fileName ->
                val regex = Regex("(\\d+)-([\\d.]+)\\D*-android-(\\d+)")
                // Groups are bid, dotted version and bitness. "1001-2.3.4-android-64.zip" gives
                // "1001", "2.3.4" and "64".
                regex.find(fileName)?.let {
                    // Files for the other bitness or another bid are ignored, which leaves the
                    // request unchanged.
                    if (it.groupValues.size == 4 && it.groupValues[3] == bitness && resourceRequest.identity == it.groupValues[1]) {
                        it.groupValues[2] to fileName
                    } else {
                        null
                    }
                }?.let {
                    val version = it.first[0].toString()
                    // Each of the three parts is zero-padded to four digits and leading zeros are
                    // stripped, then "1" is appended for "-spec-" files and "0" otherwise. "2.3.4"
                    // becomes "000200030004", then "200030004", then "2000300040". A version
                    // without exactly three parts returns the request unchanged.
                    val subVersion = it.first.split(".")
                        .takeIf { it.size == 3 }
                        ?.mapIndexed { _, part -> String.format("%4s", part).replace(" ", "0") }
                        ?.joinToString("")
                        ?.replaceFirst(Regex("^0*"), "")
                        ?.plus(if (it.second.contains("-spec-")) "1" else "0")
                        ?: return@let resourceRequest

                    // Works on a copy and points it at the packaged file, such as
                    // "luaview/lua_64/1001-2.3.4-android-64.zip".
                    resourceRequest.copy().withVersion(version).withSubVersion(subVersion)
                        .withTargetFile(luaDir + File.separator + it.second)

                } ?: resourceRequest
            } ?: resourceRequest
        }

    }

    companion object {
        /**
         * Evaluated on every access; it picks the asset folder that matches the device's bitness.
         */
        val luaDir get() = if (Bit64Checker.instance.is64Bit()) "luaview/lua_64" else "luaview/lua_32"
    }
}
