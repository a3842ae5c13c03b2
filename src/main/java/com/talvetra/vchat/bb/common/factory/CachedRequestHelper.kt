/*
 * Wraps a response Observable so a stored copy of the last result can be delivered before the
 * network result. With caching on, a key built from cacheKey and params is MD5-hashed into a file
 * path, and any JSON stored there is parsed and passed to the observer at once. The decorated
 * source is then subscribed through a wrapper that forwards each value and overwrites that file.
 * With caching off, the same decoration is applied and the observer is subscribed directly.
 */
package com.talvetra.vchat.bb.common.factory

import com.talvetra.module_net.ServiceManager
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.mm.mmutil.HashUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

object CachedRequestHelper {
    @JvmStatic
    fun <T> withCache(
        source: Observable<VchatResponse<T>>?,
        gsonType: Type,
        useCache: Boolean,
        cacheKey: String?,
        params: Map<String, String>?,
        onSubscribe: Consumer<in Disposable>?,
        subscribeScheduler: Scheduler?,
        observeScheduler: Scheduler?,
        observer: Observer<in VchatResponse<T>>?
    ): Observable<VchatResponse<T>>? {
        var sourceWithLifecycle = source
        if (useCache) {
            // Emit the cached response first, then refresh the cache from the network result.
            val key = with(StringBuilder()) {
                append(cacheKey ?: "")
                append("?")
                params?.let {
                    it.keys.forEach { key ->
                        append(key)
                        append("=")
                        append(it[key])
                        append("&")
                    }
                }
                toString()
            }
            var hasParams = false
            if (params != null) {
                hasParams = params.keys.isNotEmpty()
            }
            // The trailing "&" is dropped only when params has entries: "feed?page=2&" becomes
            // "feed?page=2", while null or empty params leave "feed?" as it is.
            val cacheMd5 = key.substring(0, if (hasParams) key.length - 1 else key.length)
            val filePath = StoragePaths.getHttpResponseCachePath(HashUtil.md5(cacheMd5))
            if (FileUtils.isExistingFile(filePath)) {
                // Read and parse errors are swallowed, so an unreadable file just means no cached
                // emission.
                runCatching {
                    val cache = FileUtils.readTextFile(filePath)
                    ServiceManager.gsonAdapterService?.gson?.fromJson<VchatResponse<T>>(
                        cache,
                        gsonType
                    )
                        ?.also {
                            // The cached value is flagged so the observer can tell it from the
                            // network value, and it is delivered synchronously on the calling
                            // thread before the network subscription starts.
                            it.isFromCache = true
                            observer?.onNext(it)
                        }
                }
            }
            // doOnSubscribe wraps the raw source, subscribeOn then picks the thread for upstream
            // work, and observeOn last moves emissions onto observeScheduler; a null argument
            // skips its step.
            if (onSubscribe != null) {
                sourceWithLifecycle = source?.doOnSubscribe(onSubscribe)
            }
            if (subscribeScheduler != null) {
                sourceWithLifecycle = sourceWithLifecycle?.subscribeOn(subscribeScheduler)
            }
            if (observeScheduler != null) {
                sourceWithLifecycle = sourceWithLifecycle?.observeOn(observeScheduler)
            }
            if (observer != null && sourceWithLifecycle != null) {
                sourceWithLifecycle.subscribe(object : Observer<VchatResponse<T>> {
                    override fun onSubscribe(d: Disposable) {
                        observer.onSubscribe(d)
                    }

                    override fun onNext(value: VchatResponse<T>) {
                        emitAndCache(value)
                    }

                    private fun emitAndCache(value: VchatResponse<T>) {
                        observer.onNext(value)
                        // The value is forwarded before it is written, and serialization or write
                        // errors are ignored, so they never reach the observer.
                        runCatching {
                            val cache = GsonUtils.toJson(value)
                            FileUtils.writeBytes(cache.toByteArray(), filePath)
                        }
                    }

                    override fun onError(e: Throwable) {
                        observer.onError(e)
                    }

                    override fun onComplete() {
                        observer.onComplete()
                    }

                })
            }

        } else {
            if (onSubscribe != null) {
                sourceWithLifecycle = source?.doOnSubscribe(onSubscribe)
            }
            if (subscribeScheduler != null) {
                sourceWithLifecycle = sourceWithLifecycle?.subscribeOn(subscribeScheduler)
            }
            if (observeScheduler != null) {
                sourceWithLifecycle = sourceWithLifecycle?.observeOn(observeScheduler)
            }
            if (observer != null && sourceWithLifecycle != null) {
                sourceWithLifecycle.subscribe(observer)
            }
        }
        // When an observer was passed and the source was non-null, the returned chain has already
        // been subscribed once here.
        return sourceWithLifecycle
    }
}
