/*
 * Tracks a 24-hour anonymous state per chat partner for the logged-in account. The state lives in
 * an in-memory map and is copied as JSON into preferences under a key built from the user id.
 * loadData rebuilds the map from preferences, drops expired entries by deleting their sessions and
 * posting AnonymousAlias, then asks the server about each partner still in the map, and after 5
 * seconds starts a countdown. insertUserAnonymous and removeUserAnonymous write the whole map back
 * on every change. A separate set of session ids, marked when messages arrive, is purged 2 seconds
 * later unless the id is unmarked first.
 */
package com.talvetra.vchat.module_im.anonymous

import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.meldatra.login.api.AccountHelper
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit

object ChatAnonymousHelper {

    /**
     * Created on first use, so ServiceLocator is not touched until a query or server update runs.
     */
    private val mNewImApiService: ImApi by lazy {
        ServiceLocator.instance.createDefaultService(ImApi::class.java)
    }
    /**
     * The key is built per user id, so each account reads and writes its own cached map.
     */
    private val cacheKey: String
        get() {
            return "${AccountHelper.getSelfUserId()}_im_chat_anonymous_cache_key"
        }

    /**
     * startCountdown disposes the previous subscription before storing a new one, so only one
     * interval drives countdownTick at a time.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Holds session ids waiting for removeExpireSessions. Because it is a set, marking the same id
     * twice leaves one entry, and deletion follows the order of marking.
     */
    private val expireSessionIds = LinkedHashSet<String>()
    private val anonymousInfos: MutableMap<String, ChatAnonymousInfo> = mutableMapOf()

    /**
     * Subclassing TypeToken keeps the generic map type at runtime, so Gson rebuilds each value as
     * ChatAnonymousInfo instead of a generic map.
     */
    class AnonymousInfoMapType : TypeToken<Map<String, ChatAnonymousInfo>>()

    fun loadData() {
        // The in-memory map is cleared even when no one is logged in, so a previous account's
        // entries never survive a reload.
        anonymousInfos.clear()
        if (AccountHelper.isLogin()) {
            val jsonData = PreferenceCache.getInstance().getJson<String>(cacheKey, String::class.java)
            if (!jsonData.isNullOrEmpty()) {
                val type = AnonymousInfoMapType().type
                val map = GsonUtils.fromJson<Map<String, ChatAnonymousInfo>>(jsonData, type)
                if (!map.isNullOrEmpty()) {
                    anonymousInfos.putAll(map)
                }
            }
            if (anonymousInfos.isNotEmpty()) {
                // Expired keys are collected first and removed after the loop. removeUserAnonymous
                // changes the map, and changing it while iterating its keys would throw
                // ConcurrentModificationException.
                val willRemoveLocalUserAnonymous = LinkedHashSet<String>()
                for (key in anonymousInfos.keys) {
                    val info = anonymousInfos[key]
                    if (info?.isAnonymousExpire() == true) {
                        VLog.info("anonymous", "localRemove:$key")
                        willRemoveLocalUserAnonymous.add(key)
                        VchatMessageCache.getInstance().batchDeleteSession(mutableListOf(key), false)
                        EventBusUtil.postEvent(AnonymousAlias(key))
                    }
                }
                for (userId in willRemoveLocalUserAnonymous) {
                    removeUserAnonymous(userId)
                }

            }
            // 校验是否是匿名状态
            if (anonymousInfos.isNotEmpty()) {
                // Iterates a copy of the keys, because the server callbacks run later on the main
                // thread and may remove entries from the map.
                val localUserIds = LinkedHashSet<String>()
                localUserIds.addAll(anonymousInfos.keys)
                for (key in localUserIds) {
                    queryAnonymousInfo(key) { _, info ->
                        if (info.isAnonymous()) {
                            // Passes false because the delayed startCountdownIfNeeded below starts
                            // the countdown.
                            insertUserAnonymous(key, info.startTime, false) // 证明是匿名状态
                        } else {
                            removeUserAnonymous(key) // 证明不是匿名状态
                        }
                    }
                }
            }
            // When this runs, entries removed by server replies that arrived within the 5 seconds
            // are already gone, and no countdown starts if the map is empty.
            ThreadPool.postToMainDelayed({
                startCountdownIfNeeded()
            }, 5000L)
        }
        VLog.info("anonymous", "loadData:$anonymousInfos")
    }

    private fun startCountdownIfNeeded() {
        if (anonymousInfos.isNotEmpty()) {
            startCountdown()
        }
    }

    /**
     * Marks the user as anonymous with status 1 and the given start time in seconds, reusing any
     * existing entry. It then saves the full map. The call does nothing when no one is logged in.
     */
    fun insertUserAnonymous(userId: String, startTime: Long, restartCountdown: Boolean) {
        VLog.info("anonymous", "insertUserAnonymous:$userId")
        if (AccountHelper.isLogin()) {
            val info = anonymousInfos[userId] ?: ChatAnonymousInfo(1, startTime)
            info.status = 1
            info.startTime = startTime
            anonymousInfos[userId] = info
            PreferenceCache.getInstance().putJson(cacheKey, GsonUtils.toJson(anonymousInfos))
            if (restartCountdown) {
                startCountdown()
            }
        }
    }

    /**
     * Saving and the possible countdown stop happen only when the entry exists. Removing the last
     * entry disposes the countdown.
     */
    fun removeUserAnonymous(userId: String?) {
        userId ?: return
        VLog.info("anonymous", "removeUserAnonymous:$userId")
        if (AccountHelper.isLogin() && anonymousInfos.containsKey(userId)) {
            anonymousInfos.remove(userId)
            PreferenceCache.getInstance().putJson(cacheKey, GsonUtils.toJson(anonymousInfos))
            if (anonymousInfos.isEmpty()) {
                VLog.info("anonymous", "countdownStopByRemove")
                stopCountdown()
            }
        }
    }

    private fun removeExpireSessions() {
        if (expireSessionIds.isEmpty()) return
        VLog.info("anonymous", "removeExpireSessionIfNeed - $expireSessionIds")
        for (sessionId in expireSessionIds) {
            VchatMessageCache.getInstance().batchDeleteSession(mutableListOf(sessionId), false)
            EventBusUtil.postEvent(AnonymousAlias(sessionId))
        }
        // Clearing the set makes any purge still queued find it empty and return at once.
        expireSessionIds.clear()
    }

    /**
     * Each call schedules its own purge 2 seconds later, and the first purge to run deletes every
     * id marked so far. For example, marks at 0 s and 1 s are both deleted at 2 s, and the purge
     * at 3 s does nothing.
     */
    fun markExpireSessionByMessageReceive(userId: String?) {
        userId ?: return
        VLog.info("anonymous", "markExpireSessionByMessageReceive - $userId")
        expireSessionIds.add(userId)
        ThreadPool.postToMainDelayed({ removeExpireSessions() }, 2000L)
    }

    /**
     * Unmarking before the delayed purge runs keeps the session from being deleted.
     */
    fun removeExpireSessionByMessageReceive(userId: String?) {
        userId ?: return
        VLog.info("anonymous", "removeExpireSessionByMessageReceive - $userId")
        expireSessionIds.remove(userId)
    }

    /**
     * Returns false for a null id, an unknown id, or an entry that has expired.
     */
    fun isAnonymous(userId: String?): Boolean {
        userId ?: return false
        val info = anonymousInfos[userId] ?: return false
        val anonymous = info.isAnonymous()
        VLog.info("anonymous", "isAnonymous:$userId - $anonymous")
        return anonymous
    }

    /**
     * Returns 0 when the id is null or has no entry.
     */
    fun getStartTime(userId: String?): Long {
        userId ?: return 0L
        val info = anonymousInfos[userId]
        return info?.startTime ?: 0L
    }

    fun queryAnonymousInfo(userId: String?, complete: (String, ChatAnonymousInfo) -> Unit) {
        userId ?: return
        // The callback runs on the main thread only when a response arrives. On error it is never
        // invoked.
        mNewImApiService.getMcInfo(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InfoResponseObserver(complete, userId))
    }

    /**
     * 更新服务端匿名状态
     */
    fun updateServerAnonymous(userId: String?, start: Boolean) {
        userId ?: return
        VLog.info("anonymous", "updateServerAnonymous:$userId - $start")
        // Start and stop requests use separate observers, and both show a toast when the call
        // fails.
        if (start) {
            mNewImApiService.startMc(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ServerUpdateObserver())
        } else {
            mNewImApiService.stopMc(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ServerRemoveObserver())
        }
    }

    private fun startCountdown() {
        stopCountdown()
        VLog.info("anonymous", "countdownStart")
        // Emits the values 0 through 86409, the first at once and then one every 10 seconds.
        // countdownTick ignores the value, so each emission only triggers an expiry check.
        countdownDisposable = Flowable.intervalRange(0L, 24 * 60 * 60 + 10L, 0L, 10L, TimeUnit.SECONDS)
            .take(24 * 60 * 60 + 10L)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                countdownTick(it)
            }
    }

    /**
     * Applies the same expiry sweep as loadData, and stops the countdown once nothing remains.
     */
    private fun countdownTick(it: Long) {
        if (anonymousInfos.isEmpty()) {
            VLog.info("anonymous", "countdownStopByFlowable")
            stopCountdown()
        } else {
            val willRemoveLocalUserAnonymous = LinkedHashSet<String>()
            for (key in anonymousInfos.keys) {
                val info = anonymousInfos[key]
                if (info?.isAnonymousExpire() == true) {
                    VLog.info("anonymous", "countdownRemove:$key")
                    willRemoveLocalUserAnonymous.add(key)
                    VchatMessageCache.getInstance().batchDeleteSession(mutableListOf(key), false)
                    EventBusUtil.postEvent(AnonymousAlias(key))
                }
            }
            for (userId in willRemoveLocalUserAnonymous) {
                removeUserAnonymous(userId)
            }
        }
    }

    private fun stopCountdown() {
        // The reference is kept after disposal, and an already disposed subscription is left
        // alone.
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable!!.dispose()
        }
    }

    /**
     * startTime is in seconds, and status 1 means anonymous.
     */
    data class ChatAnonymousInfo(
        var status: Int, // 匿名状态 1:匿名
        var startTime: Long, // 匿名开始秒
        val source: String? = null, // 来源
    ) : Serializable {
        fun isAnonymous(): Boolean {
            return status == 1 && startTime > 0L && !isAnonymousExpire()
        }

        fun isAnonymousExpire(): Boolean {
            // Expired means more than 86400 seconds since startTime. For example, with startTime =
            // now − 86401 this returns true, while now − 86400 still counts as active because the
            // comparison is strict.
            return status == 1 && startTime > 0L && (System.currentTimeMillis() / 1000) - startTime > (24 * 60 * 60)
        }
    }

    /**
     * Passes response.data with the queried userId to the callback. Subscribe, error and complete
     * events are ignored.
     */
    class InfoResponseObserver(
        private val complete: (String, ChatAnonymousInfo) -> Unit,
        private val userId: String
    ) : Observer<VchatResponse<ChatAnonymousInfo>> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

        override fun onNext(response: VchatResponse<ChatAnonymousInfo>) {
            complete(userId, response.data)
        }
    }

    /**
     * Shows the server's em message when the response is not ok, and a generic network error toast
     * on failure.
     */
    class ServerUpdateObserver : Observer<VchatResponse<Any?>> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            ToastUtil.showToast("网络错误")
        }

        override fun onComplete() {
        }

        override fun onNext(response: VchatResponse<Any?>) {
            if (!response.isOk) {
                ToastUtil.showToast(response.em)
            }
        }

    }

    /**
     * Handles stop requests the same way ServerUpdateObserver handles start requests.
     */
    class ServerRemoveObserver : Observer<VchatResponse<Any?>> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            ToastUtil.showToast("网络错误")
        }

        override fun onComplete() {
        }

        override fun onNext(response: VchatResponse<Any?>) {
            if (!response.isOk) {
                ToastUtil.showToast(response.em)
            }
        }

    }

}
