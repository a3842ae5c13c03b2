/*
 * Keeps one process-wide Lua project finder and offers synchronous and asynchronous fetches
 * through it. The finder is built lazily with a cache pre-processor and a String convertor.
 * Initialising the object sets the app context and hands the finder to a holder. The fetch methods
 * reach the finder through that holder, except fetchSyncRequest, which calls it directly. String
 * requests become ResourceRequest objects through the registered convertor before they are
 * executed or enqueued.
 */
package com.ralrarix.fep_mlnpm.reader

import android.util.Log
import com.talvetra.android.module.mlnpm.AppContext
import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.ErrorHandler
import com.talvetra.android.module.mlnpm.LuaProjectFinder
import com.talvetra.android.module.mlnpm.ProjectFinderHolder
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest
import com.talvetra.android.module.mlnpm.app.Finder
import com.talvetra.android.module.mlnpm.app.ResponseCallback
import com.talvetra.android.module.mlnpm.convert.Converter
import com.talvetra.mls.MLNEngine
import com.talvetra.mls.utils.MLNUtils
import com.ralrarix.fep_mlnpm.cache.CacheInterceptor
import com.ralrarix.fep_mlnpm.depend.FileDownloader
import java.io.File

internal object LuaProjectManager {

    private val requestManager = ProjectFinderHolder()

    /**
     * Built on first access; the init block below reads manager, so the finder is created as soon
     * as this object is initialised.
     */
    private val managerHolder = lazy {
        LuaProjectFinder.createDefaultBuilder()
            .addPreProcessorInterceptor(CacheInterceptor())
            .addConvertor(StringConvertor(), String::class.java).build()
    }

    private val manager: LuaProjectFinder by managerHolder

    /**
     * The app context must be set before requestManager receives the manager, and both run before any fetch.
     */
    init {
        AppContext.appContext = MLNUtils.getContext()
        requestManager.setFinder(manager)
    }


    /**
     * Works out <homeDirectory>/Downloads/<cacheKey>.zip, so home "/h" and key "abc" give
     * "/h/Downloads/abc.zip". It downloads from the request's fileName only when that file is
     * absent, and it returns a context pointing at the path whether or not a download happened.
     */
    private val fileLoader = block@{ resourceRequest: ResourceRequest ->
        val bundleDir = buildString {
            append(resourceRequest.homeDirectory).append(File.separator)
                .append("Downloads").append(File.separator)
        }

        val fileName = resourceRequest.cacheKey + ".zip"
        val path = File(bundleDir, fileName)
        // 本地不存在时先下载压缩包
        if (!path.exists()) {
            val downloadUrl = resourceRequest.fileName
            if (downloadUrl != null) {
                FileDownloader.downloadFile(downloadUrl, bundleDir + File.separator + fileName)
            }
        }
        return@block ResourceContext(resourceRequest).withPendingFile(path.absolutePath)
    }

    private val errorListener = object : ErrorHandler {

        // Prints the stack trace for every error; the tagged log line with the request identity
        // and message is written only in debug mode.
        override fun onError(resourceRequest: ResourceRequest, throwable: Throwable) {
            if (MLNEngine.debug) {
                Log.e("LuaProjectError", "MiddleError\n bid:" + resourceRequest.identity + "\nmessage:" + throwable.message)
            }
            throwable.printStackTrace()
        }
    }

    val fileLoader2: ((ResourceRequest) -> ResourceContext)
        get() = fileLoader

    val errorListener2: ErrorHandler
        get() = errorListener

    /**
     * Returns null when the String convertor yields no request; otherwise it blocks until the
     * finder's call completes.
     */
    @JvmStatic
    fun fetchSync(request: String): ResourceContext? {
        with(request) {
            // request is a String, so the ResourceRequest branch never matches and the String convertor path
            // always runs.
            return when (val target: Any = request) {
                is ResourceRequest -> requestManager.finder.execute(target).execute()
                else -> {
                    val res = (requestManager.finder.convertors[String::class.java] as Converter<String>)
                        .convert(request)
                    res?.let { requestManager.finder.execute(it).execute() }
                }
            }
        }
    }

    @JvmStatic
    fun fetchSyncRequest(request: ResourceRequest): ResourceContext {
        return manager.execute(request).execute()
    }

    /**
     * Nothing is enqueued, and the callback never runs, if the String convertor is absent, is not
     * a Converter, or returns null.
     */
    @JvmStatic
    fun fetchAsync(request: String, responseCallback: ResponseCallback) {
        with(request) {
            when (val target: Any = request) {
                is ResourceRequest -> requestManager.finder.execute(target).enqueue(responseCallback)
                else -> {
                    requestManager.finder.convertors[String::class.java].let { (it as? Converter<String>)?.convert(this) }
                        ?.let { requestManager.finder.execute(it).enqueue(responseCallback) }
                }
            }
        }
    }

    /**
     * Failures go to errorListener; successes are logged only in debug (MLNEngine.debug).
     */
    private val defaultCallback = object : ResponseCallback {

        override fun onFailure(finder: Finder, throwable: Throwable) {
            errorListener.onError(finder.request(), throwable)
        }

        override fun onResponse(finder: Finder, response: ResourceContext) {
            if (!MLNEngine.debug) return
            Log.i("「***LuaProjectManager***」", response.tempPath)
        }
    }

    /**
     * Works like fetchAsync, but it forces CachePolicy.ONLY_NET on the converted request and
     * reports through defaultCallback unless a callback is passed.
     */
    @JvmStatic
    fun fetchFromNet(request: String, responseCallback: ResponseCallback = defaultCallback) {
        with(request) {
            when (val target: Any = request) {
                is ResourceRequest -> requestManager.finder.execute(target).enqueue(responseCallback)
                else -> {
                    requestManager.finder.convertors[String::class.java].let { (it as? Converter<String>)?.convert(this) }
                        ?.apply {
                            // Set before enqueueing so that this call's request carries the
                            // network-only policy into the finder.
                            this.cachePolicy = CachePolicy.ONLY_NET
                        }
                        ?.let {
                            requestManager.finder.execute(it).enqueue(responseCallback)
                        }
                }
            }

        }
    }

}
