/*
 * Resolves a request against an archive bundled in the app assets before falling back to the next
 * interceptor. When the request's tag maps to a converter, that converter's asset resolver
 * describes a target file. Its archive is unzipped into the full path; unless forceUpdate is set,
 * it goes to a suffixed temporary path first and is then moved. Depending on cachePolicy, the
 * extracted directory is returned at once, returned while a background proceed runs, or passed
 * over for proceed. Failures go to handleException, except under ASSET, where a bare context is
 * returned.
 */
package com.talvetra.android.module.mlnpm.interceptor

import android.text.TextUtils
import com.talvetra.android.module.mlnpm.AppContext
import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.CombineType
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest
import com.talvetra.android.module.mlnpm.combineFilePath
import com.talvetra.android.module.mlnpm.handleException
import com.talvetra.android.module.mlnpm.app.Interceptor2
import com.talvetra.android.module.mlnpm.util.ZipUtils
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CacheInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): ResourceContext {
        val request = chain.request
        // A forced update under ONLY_NET skips asset extraction entirely, while forced updates
        // under the other policies still extract again below.
        if (request.forceUpdate && request.cachePolicy == CachePolicy.ONLY_NET) {
            return chain.proceed(chain.request)
        }

        var fullPath: String? = ""
        var requestFile: ResourceRequest? = null
        // Catching Throwable turns any failure in converter lookup, asset opening or unzipping
        // into a value, and the block yields null on success, so later branches decide on
        // throwable instead of letting exceptions escape.
        val throwable = try {
            val tag = request.tag
            if (tag != null) {
                // Converters are keyed by the tag's runtime class, and a tag with no registered
                // converter ends in IllegalStateException, which lands in throwable.
                val converter = chain.converters[tag.javaClass]
                    ?: throw IllegalStateException("未匹配到相关升级检查器")
                requestFile = converter.assetResolver.check(request)
            }
            // 获取将要保存的解压路径
            requestFile?.let {
                if (!it.targetFile.isNullOrEmpty()) {
                    fullPath = it.combineFilePath(CombineType.FULL)
                    if (fullPath != null) {
                        fullPath?.let {ff->
                            // 如果本地不存在，或者本地存在，但设置了强制更新
                            if (!File(ff).exists() || request.forceUpdate) {
                                // 如果是强制更新，不需要使用中途文件，直接本地解压就行
                                // 如果不是强制更新，需要用中途文件
                                val tempFilePath =
                                    ff + if (request.forceUpdate) "" else "_mlnpmtemp"
                                // The archive is streamed straight from the app assets, and use
                                // closes the stream even when unzip throws.
                                AppContext.appContext.assets.open(it.targetFile!!).use { input ->
                                    ZipUtils.unzip(tempFilePath, input)
                                }
                                val resourceContext = ResourceContext(it)
                                resourceContext.tempPath = tempFilePath
                                // The callback runs before the move, so without forceUpdate it
                                // sees tempPath still pointing at the suffixed path.
                                request.callback?.invoke(resourceContext)
                                // 如果不是强制更新，把中途文件改名
                                if (!request.forceUpdate) {
                                    // Example: a full path of /a/b is unzipped to /a/b_mlnpmtemp,
                                    // and stripping the suffix gives /a/b again as the move
                                    // target.
                                    val newFilePath = resourceContext.tempPath.replace(
                                        "_mlnpmtemp",
                                        ""
                                    )
                                    // 执行成功就更新临时地址
                                    if (resourceContext.moveTo(newFilePath)) {
                                        // If moveTo fails, tempPath keeps the suffixed path.
                                        resourceContext.tempPath = newFilePath
                                    }
                                }
                            }

                        }
                    }
                }
            }
            null
        } catch (e: Throwable) {
            e
        }

        // The asset branch needs a run without errors and an existing extracted path; a directory
        // that already existed, so that extraction was skipped, also qualifies.
        if (throwable == null && fullPath != null && File(fullPath!!).exists()) {
            var useAsset = true
            if (request.cachePolicy == CachePolicy.ASSET) {
                // 内置资源，直接使用本地文件
            } else if (request.cachePolicy == CachePolicy.ASSET_OR_NET) {
                // ASSET_OR_NET answers with the asset right away; when the asset's subVersion
                // differs from the requested one, proceed runs on GlobalScope and its failures go
                // to handleException instead of the caller.
                if (!TextUtils.equals(requestFile?.subVersion, request.subVersion)) {
                    GlobalScope.launch {
                        try {
                            chain.proceed(request)
                        } catch (throwable: Throwable) {
                            request.handleException(throwable)
                        }
                    }
                }
            } else if (request.cachePolicy == CachePolicy.ONLY_NET) {
                // 使用缓存的之前下载的文件
                if (!TextUtils.equals(requestFile?.subVersion, request.subVersion)) {
                    // ONLY_NET uses the extracted asset only when the subVersions match, and a
                    // mismatch falls through to proceed.
                    useAsset = false
                }
            } else {
                // 从服务器拿取ResourceContext资源项
                useAsset = false
            }
            if (useAsset) {
                // The context is built from the request rather than the resolved file, so the
                // version and subVersion paths are taken from requestFile when there is one.
                val resourceContext = ResourceContext(request)
                resourceContext.tempPath = fullPath
                requestFile?.let {
                    resourceContext.versionPath = it.version.toString()
                    resourceContext.subVersionPath = it.subVersion.toString()
                }
                return resourceContext
            }
        }
        // 检查本地资源完成，失败
        if (throwable != null) {
            // 如果是内置的，直接取本地的
            if (request.cachePolicy == CachePolicy.ASSET) {
                // Under ASSET a failure still yields a context for the request and is not
                // reported, while the other policies report it and then proceed.
                return ResourceContext(request)
            }
            request.handleException(throwable)
        }
        // 交给下一个拦截器处理请求
        return chain.proceed(request)
    }
}
