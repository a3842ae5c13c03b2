package com.ralrarix.fep_mlnpm.reader

import android.util.Log
import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.c_2
import com.talvetra.android.module.mlnpm.e_2
import com.talvetra.android.module.mlnpm.f_2
import com.talvetra.android.module.mlnpm.g_2
import com.talvetra.android.module.mlnpm.j_2
import com.talvetra.android.module.mlnpm.k_2
import com.talvetra.android.module.mlnpm.a.a_2
import com.talvetra.android.module.mlnpm.a.b_2
import com.talvetra.mls.l_2
import com.ralrarix.fep_mlnpm.cache.CacheInterceptor
import com.ralrarix.fep_mlnpm.depend.FileDownloader
import java.io.File

internal object LuaProjectManager {

    private val requestManager = g_2()

    /**
     * Built lazily, but init reads manager at once, so it is created when the object is first
     * touched.
     */
    private val managerHolder = lazy {
        f_2.a()
            .a(CacheInterceptor())
            .a(StringConvertor(), String::class.java).f()
    }

    private val manager: f_2 by managerHolder

    /**
     * c_2.a must run before requestManager receives the manager, and both run before any fetch.
     */
    init {
        c_2.a(com.talvetra.mls.utils.a_2.a)
        requestManager.a(manager)
    }


    /**
     * Looks for <r()>/Downloads/<l()>.zip and downloads it only when missing; with a null download
     * URL the path is returned even if no file exists.
     */
    private val fileLoader = block@{ resourceRequest: j_2 ->
        val bundleDir = buildString {
            append(resourceRequest.r()).append(File.separator)
                .append("Downloads").append(File.separator)
        }

        val fileName = resourceRequest.l() + ".zip"
        val path = File(bundleDir, fileName)
        // 本地不存在时先下载压缩包
        if (!path.exists()) {
            val downloadUrl = resourceRequest.i()
            if (downloadUrl != null) {
                // bundleDir already ends with a separator, so this path holds a doubled separator.
                FileDownloader.downloadFile(downloadUrl, bundleDir + File.separator + fileName)
            }
        }
        return@block k_2(resourceRequest).d(path.absolutePath)
    }

    private val errorListener = object : e_2 {

        override fun a(resourceRequest: j_2, throwable: Throwable) {
            if (l_2.a) {
                Log.e("LuaProjectError", "MiddleError\n bid:" + resourceRequest.n() + "\nmessage:" + throwable.message)
            }
            throwable.printStackTrace()
        }
    }

    val fileLoader2: ((j_2) -> k_2?)
        get() = fileLoader

    val errorListener2: e_2
        get() = errorListener

    @JvmStatic
    fun fetchSync(request: String): k_2? {
        with(request) {
            // request is a String, so the j_2 branch never matches and the String convertor path
            // always runs.
            return when (val target: Any = request) {
                is j_2 -> requestManager.a().a(target).b()
                else -> {
                    // The convertor may return null, and then fetchSync returns null without a
                    // request.
                    val res = (requestManager.a().b()[String::class.java] as b_2<String>)
                        .a(request)
                    res?.let { requestManager.a().a(it).b() }
                }
            }
        }
    }

    @JvmStatic
    fun fetchSyncRequest(request: j_2): k_2 {
        return manager.a(request).b()
    }

    @JvmStatic
    fun fetchAsync(request: String, responseCallback: a_2) {
        with(request) {
            when (val target: Any = request) {
                is j_2 -> requestManager.a().a(target).a(responseCallback)
                else -> {
                    // A missing convertor or a null conversion means no request is sent and the
                    // callback is never invoked.
                    requestManager.a().b()[String::class.java].let { (it as? b_2<String>)?.a(this) }
                        ?.let { requestManager.a().a(it).a(responseCallback) }
                }
            }
        }
    }

    /**
     * Failures go to errorListener; successes are logged only when l_2.a is set.
     */
    private val defaultCallback = object : a_2 {

        override fun a(finder: com.talvetra.android.module.mlnpm.a.c_2, throwable: Throwable) {
            errorListener.a(finder.a(), throwable)
        }

        override fun a(finder: com.talvetra.android.module.mlnpm.a.c_2, response: k_2) {
            if (!l_2.a) return
            Log.i("「***LuaProjectManager***」", response.e())
        }
    }

    @JvmStatic
    fun fetchFromNet(request: String, responseCallback: a_2 = defaultCallback) {
        with(request) {
            when (val target: Any = request) {
                is j_2 -> requestManager.a().a(target).a(responseCallback)
                else -> {
                    requestManager.a().b()[String::class.java].let { (it as? b_2<String>)?.a(this) }
                        ?.apply {
                            // Forces ONLY_NET so the cache is skipped for this request.
                            this.a(CachePolicy.ONLY_NET)
                        }
                        ?.let {
                            requestManager.a().a(it).a(responseCallback)
                        }
                }
            }

        }
    }

}
