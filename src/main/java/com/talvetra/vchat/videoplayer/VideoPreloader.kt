/*
 * Preloads video URLs through a local HTTP proxy so later playback can be served from its cache.
 * preload creates and starts the shared ProxyPreload singleton once, then submitTasks queues one
 * preload task per new URL and records the returned task id in taskIds. That map is the only
 * record of live tasks: it blocks duplicate submissions, lets cancelTask find the id to remove,
 * and is emptied by clearTasks. Every method first asks PatchProxy whether a patch registered in
 * changeQuickRedirect handles the call, and returns early if so.
 */
package com.talvetra.vchat.videoplayer

import android.net.Uri
import com.galravan.mdlog.MDLog
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.dorviria.proxy.ITaskInfo
import com.dorviria.proxy.ProxyContextHolder
import com.dorviria.proxy.ProxyPreload

object VideoPreloader {

    /**
     * Maps each submitted URL to the task id returned by the proxy. The listener never touches it,
     * so entries stay after a task completes or fails, and a URL already preloaded is not
     * submitted again until it is cancelled or cleared.
     */
    private val taskIds = mutableMapOf<String, Int>()
    /**
     * Null until initProxy runs; submitTasks, clearTasks and cancelTask do nothing while it is
     * null.
     */
    private var proxy: ProxyPreload? = null
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun preload(list: List<String>) {
        if (PatchProxy.proxy(arrayOf<Any>(list), this, changeQuickRedirect, false, 62953, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // Initialization must come first, because submitTasks returns without work while proxy is
        // still null.
        initProxy()
        submitTasks(list)
    }

    private fun submitTasks(list: List<String>) {
        if (PatchProxy.proxy(arrayOf<Any>(list), this, changeQuickRedirect, false, 62954, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        if (ListUtil.isListEmpty(list)) {
            return
        }
        if (proxy == null) {
            return
        }
        list.forEach { videoUrl ->
            if (StringUtil.isEmpty(videoUrl)) {
                return@forEach
            }
            // This skips both duplicates within the list and URLs kept from earlier calls.
            if (taskIds.containsKey(videoUrl)) {
                return@forEach
            }

            // Each task gets a fresh session from the proxy and passes the URL's path component
            // next to the full URL; the id is stored so cancelTask can remove the task later.
            val id = proxy!!.proxyAddPreloadTaskWithPreloadDuration(
                1, videoUrl,
                Uri.parse(videoUrl).path,
                0, (30 * 1024 * 1024).toLong(),
                (2 * 1000).toLong(), null, 2, (5 * 1000 * 1000).toLong(),
                proxy!!.proxyGenerateSession()
            )
            taskIds[videoUrl] = id
        }

        // After the loop every non-empty URL of the list is in taskIds, so a larger map means
        // older URLs remain. Example: taskIds holds a, b and c and list is [b, c], so 3 > 2 and a
        // is cancelled. Only the first stale entry found is cancelled before returning, which also
        // ends the iteration right after cancelTask removes from the map.
        if (taskIds.size > list.size) {
            taskIds.entries.forEach {
                if (!list.contains(it.key)) {
                    cancelTask(it.key)
                    return
                }
            }
        }
    }

    /**
     * The null check makes the setup run at most once. The application context goes to
     * ProxyContextHolder before the singleton is fetched and given the cache directory and a
     * loopback address on port 9001.
     */
    private fun initProxy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 62955, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        if (proxy != null) {
            return
        }

        ProxyContextHolder.init(DeviceInfo.getAppContext2())

        //初始化代理服务及设置临时目录
        proxy = ProxyPreload.getInstance()
        proxy?.proxyInit(
            StoragePaths.getPreloadCacheDir(),
            "127.0.0.1",
            9001,
            8,
            4
        )

        // 用户播放的预加载大小
        proxy?.proxyUpdatePlayerPreloadSize((2 * 1024 * 1024).toLong())

        //启动代理服务
        proxy?.proxyHttpServerStart()

        //监听预加载任务结果
        proxy?.addOnPreloadTaskCompleteListener(PreloadListener())
    }

    fun clearTasks() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 62956, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // When proxy is null taskIds is already empty, because entries are only added once the
        // proxy exists.
        if (proxy != null) {
            proxy?.proxyClearAllPreloadTask()

            taskIds.clear()
        }
    }

    fun cancelTask(url: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 62958, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (StringUtil.isEmpty(url)) {
            return
        }

        // The task is removed only when the URL is known and its stored id is positive; otherwise
        // both the entry and the task are left as they are.
        val id = taskIds[url]
        if (proxy != null && !StringUtil.isEmpty(url) && id != null && id > 0) {
            proxy?.proxyRemovePreloadTaskWithId(id)

            taskIds.remove(url)
        }
    }

    /**
     * Only logs completion and error callbacks; it never changes taskIds.
     */
    private class PreloadListener : ProxyPreload.PreloadTaskCompleteListener {
        override fun onPreloadTaskComplete(transferType: Int, taskId: Int, url: String?, key: String?, session: String?, size: Long, taskInfo: ITaskInfo?) {
            if (PatchProxy.proxy(arrayOf(transferType, taskId, url, key, session, size, taskInfo), this, changeQuickRedirect, false, 62959, arrayOf<Class<*>>(
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Long.TYPE,
                    ITaskInfo::class.java
                ), Void.TYPE).isSupported) {
                return
            }
            MDLog.i("videoProxy:", "onPreloadTaskComplete transferType: $transferType, taskId: $taskId, url: $url, key: $key, session: $session, size: $size, taskInfo: $taskInfo")
        }

        override fun onPreloadError(transferType: Int, errorCode: Int, taskId: Int, url: String?, key: String?, session: String?, size: Long, taskInfo: ITaskInfo?) {
            if (PatchProxy.proxy(
                    arrayOf(transferType, errorCode, taskId, url, key, session, size, taskInfo),
                    this,
                    changeQuickRedirect,
                    false,
                    62960,
                    arrayOf<Class<*>>(
                        Integer.TYPE,
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        java.lang.Long.TYPE,
                        ITaskInfo::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            MDLog.i("videoProxy:", "onPreloadError transferType: $transferType, errorCode: $errorCode, taskId: $taskId, url: $url, key: $key, session: $session, size: $size, taskInfo: $taskInfo")
        }

        /**
         * Reports no location by returning an empty array.
         */
        override fun onGetCurrentUserLocation(): DoubleArray {
            return doubleArrayOf()
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
