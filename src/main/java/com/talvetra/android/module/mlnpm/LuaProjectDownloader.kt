/*
 * Queues resource download requests so that only one download runs per cache key at a time, and
 * every caller waiting on that key gets the same result. requestResource returns a deferred at
 * once and sends the request through a channel. A single loop reads the channel and either joins a
 * running download or starts a new one on the IO dispatcher. processNotice then completes every
 * pending deferred for the key and drops the key. Both maps are only touched on one thread.
 */
package com.talvetra.android.module.mlnpm

import com.talvetra.android.module.mlnpm.util.unzipTo
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

object LuaProjectDownloader {

    /**
     * Entries are never removed, so an entry here alone does not mean a download is running.
     */
    private val resultFlows: MutableMap<String, Flow<ResourceContext>> = LinkedHashMap()

    /**
     * A key is removed once its waiters are notified, which lets a later request start a fresh
     * download.
     */
    private val pendingRequests: MutableMap<String, MutableList<ResourceRequest>> = LinkedHashMap()

    private val requestChannel = Channel<ResourceAction>()

    /**
     * The single thread serializes all access to the two maps, so they need no locking.
     */
    private val scope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor { r ->
        val t = Executors.defaultThreadFactory().newThread(r)
        t.name = "LuaProjectDownloader-Buffer"
        t
    }.asCoroutineDispatcher())

    init {
        scope.launch {
            for (action in requestChannel) {
                if (action is ResourceAction.Request) {
                    processDownload(action.resourceRequest)
                }
            }
        }
    }

    private fun processDownload(resourceRequest: ResourceRequest) {
        val stateFlow = resultFlows[resourceRequest.cacheKey]
        val requests = pendingRequests[resourceRequest.cacheKey]
        // Both entries present means a download for this key is still running, so the request only
        // waits.
        if (stateFlow != null && requests != null) {
            requests.add(resourceRequest)
            return
        } else {
            val sharedFlow = flow<ResourceContext> { download(resourceRequest) }
            resultFlows[resourceRequest.cacheKey] = sharedFlow
            pendingRequests[resourceRequest.cacheKey] = mutableListOf(resourceRequest)
            // On failure the starting request handles the exception, and every waiter still
            // completes with the error.
            val handler =
                CoroutineExceptionHandler { _, throwable ->
                    resourceRequest.handleException(throwable)
                    scope.launch {
                        // 一个执行失败时必须通知其他的订阅者
                        processNotice(ResourceContext(resourceRequest).withError(throwable))
                    }
                }
            scope.launch(Dispatchers.IO + handler) {
                sharedFlow.collect {
                    processNotice(it)
                }
            }
        }
    }

    private suspend fun FlowCollector<ResourceContext>.download(
        resourceRequest: ResourceRequest,
    ) {
        // A cached version without forceUpdate counts as a failure, so waiters get an error.
        if (!resourceRequest.forceUpdate && resourceRequest.isCached()) {
            error("${resourceRequest.identity} 已存在版本: ${resourceRequest.version}:${resourceRequest.subVersion}")
        }
        val ctx = resourceRequest.downloader.invoke(resourceRequest)
        // Example: full path "/a/b" unzips into "/a/b_mlnpmtemp", or straight into "/a/b" with
        // forceUpdate.
        ctx.tempPath =
            ctx.combineFilePath(CombineType.FULL) + if (resourceRequest.forceUpdate) "" else "_mlnpmtemp"  // 先把解压到临时文件夹
        ctx.pendingFile.unzipTo(ctx.tempPath)

        resourceRequest.callback?.invoke(ctx)

        if (resourceRequest.forceUpdate) {
            this.emit(ctx)
        } else {
            // A failed move throws, which reaches the handler and fails all waiters.
            val tempPath = ctx.tempPath.replace("_mlnpmtemp", "")
            if (!ctx.moveTo(
                    tempPath
                )
            ) throw Exception("最终从temp命名为真实路径失败")
            ctx.tempPath = tempPath
            this.emit(ctx)
        }
    }

    fun requestResource(resourceRequest: ResourceRequest): CompletableDeferred<ResourceContext> {
        val downloadDeferred: CompletableDeferred<ResourceContext> =
            CompletableDeferred<ResourceContext>()
        // The send suspends until the loop takes the request, so the deferred is returned before
        // the download starts.
        GlobalScope.launch() {
            resourceRequest.job = downloadDeferred
            requestChannel.send(ResourceAction.Request(resourceRequest))
        }
        return downloadDeferred
    }

    private suspend fun processNotice(resourceResult: ResourceContext) {
        val hashKey = resourceResult.request.cacheKey
        // Running on the scope's single thread keeps this map access in order with
        // processDownload.
        withContext(scope.coroutineContext) {
            pendingRequests[hashKey]?.forEach {
                it.job?.complete(resourceResult)
            }
            pendingRequests.remove(hashKey)
        }
    }
}
