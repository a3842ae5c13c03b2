/*
 * Lazily creates and holds one upload-log request per tag in a concurrent map, so every caller of
 * logCache shares the same instance for the log_kibana tag. The nested request class sends JSON
 * through an API service that ServiceLocator creates on first use. It permits uploads only while
 * an account service is registered and reports a logged-in user.
 */
package com.talvetra.vchat.satistics.log.kibana

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.timelog.upload.UploadLog
import com.talvetra.vchat.satistics.upload.LogCommonUploadApi
import io.reactivex.Flowable
import java.util.concurrent.ConcurrentHashMap

object KibanaLogCache {

    private val cache = ConcurrentHashMap<String, UploadLog<VchatResponse<Any>>>()

    val logCache: UploadLog<VchatResponse<Any>>?
        get() = findCache("log_kibana")

    /**
     * Returns null for every tag except log_kibana. For that tag, the first call stores a request
     * with a null config, and later calls reuse it.
     */
    private fun findCache(tag: String): UploadLog<VchatResponse<Any>>? {
        when (tag) {
            "log_kibana" -> {
                if (cache["log_kibana"] == null) {
                    cache["log_kibana"] = KibanaLogRequest(null)
                }
                return cache["log_kibana"]
            }
            else -> return null
        }
    }

    class KibanaLogRequest(config: UploadLog.UploadConfig?) : UploadLog<VchatResponse<Any>>(config) {

        private var logApi: LogCommonUploadApi? = null

        override fun postLogs(json: String): Flowable<VchatResponse<Any>>? {
            if (json == null) {
                return null
            }
            if (logApi == null) {
                logApi = ServiceLocator.instance.createDefaultService(LogCommonUploadApi::class.java)
            }
            return logApi?.uploadCommonLog(json)
        }

        /**
         * Returns false both when no account service is registered and when its logged-in flag is
         * null.
         */
        override fun canUpload(): Boolean {
            val accountRouterService = ServiceManager.accountRouterService
            return if (accountRouterService == null) {
                false
            } else accountRouterService.isLoggedIn ?: false
        }
    }
}
