/*
 * Collects log objects in memory and uploads them as one JSON string through the Flowable that a
 * subclass returns from postLogs. addLog appends under the write lock and then tries an upload. An
 * upload runs when canUpload is true, no batch is in flight and the cache is not empty; a normal
 * attempt also needs either intervalMillis since the last attempt or maxCount cached logs. The
 * cache moves into uploadingLogs before posting: success drops that batch, while an error or a
 * null Flowable puts it back at the front of the cache. startTimer also retries every
 * intervalMillis until stopTimer disposes the timer.
 */
package com.talvetra.vchat.framework.timelog.upload

import android.os.SystemClock
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subscribers.DisposableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * [日志，上传器]
 *
 */
abstract class UploadLog<T> internal constructor(config: UploadConfig?) {
    private val tag = "UploadLog"
    /**
     * Once the cache holds at least this many logs, an upload no longer waits for the interval.
     */
    private var maxCount = 100//日志最大缓存个数
    /**
     * Default of 180000 ms.
     */
    private var intervalMillis: Long = 3 * 60 * 1000//日志上传最大时间间隔
    private var url: String? = null
    /**
     * Written in upload and in the subscriber callbacks, which may run on another thread than the
     * caller.
     */
    @Volatile
    private var uploading: Boolean = false//日志上传中标志符
    /**
     * Uses elapsedRealtime and starts at 0, so the first normal attempt passes the time check once
     * the device has been up longer than intervalMillis.
     */
    private var lastUploadTime: Long = 0//上次上传日志的时间
    var listener: UploadCallback? = null//上传完成回调
        private set
    private var timer: CompositeDisposable? = null
    private val cacheLogs = ArrayList<Any>()//日志缓存集
    /**
     * Holds the batch in flight, so a failed batch can go back into the cache.
     */
    private val uploadingLogs = ArrayList<Any>()
    private val lock = ReentrantReadWriteLock()

    private val gson = Gson()

    init {
        // A config replaces all three values. Because UploadConfig's properties have private
        // setters and defaults of null, 0 and 0, a default config makes both the count check and
        // the time check pass at once.
        if (config != null) {
            //处理服务器地址
            this.url = config.url
            //最大缓存个数
            this.maxCount = config.maxCount
            //最大上传时间间隔
            this.intervalMillis = config.intervalMillis
        }
    }

    /**
     * [增加日志（一个）]
     * @param log 一个日志对象
     */
    fun addLog(log: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(log), this, changeQuickRedirect, false, 25159, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
            return
        }
        try {
            lock.writeLock().lock()
            // Only the cache change is guarded. The exception is caught and logged, and tryUpload
            // still runs afterwards.
            cacheLogs.add(log)

            VLog.info(tag, "addNewLog = $log")
            VLog.info(tag, "addNewLog size = " + cacheLogs.size)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.writeLock().unlock()
        }
        //尝试上传日志
        tryUpload()
    }

    /** Drops the logs cached and not yet uploaded. */
    fun clear() {
        try {
            lock.writeLock().lock()
            // Only the waiting cache is emptied; a batch in flight stays in uploadingLogs and
            // returns to the cache if it fails.
            cacheLogs.clear()
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * [尝试上传日志]
     */
    private fun tryUpload() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 25160, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        upload(false)
    }

    /**
     * [上传（false/满足条件时上传，true/原则上立即上传）]
     */
    private fun upload(isImmediate: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf(if (isImmediate) 1.toByte() else 0.toByte())), this, changeQuickRedirect, false, 25161, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // canUpload is checked first, so even forceUpload sends nothing while it returns false.
        if (!canUpload()) {
            //不允许上传
            return
        }
        // Only one batch is in flight at a time, and this flag is cleared in onNext or onError,
        // or at once when postLogs returns null.
        if (uploading) {
            //上传中
            return
        }
        //缓存得日志集存在
        if (cacheLogs.size <= 0) {
            return
        }
        //非立即上传
        if (!isImmediate) {
            //两次上传相隔不足最大间隔,并且没有超出最大缓存个数，则直接返回,直至相隔时间达到最大间隔，或者日志超出最大缓存个数，进行该次上传
            if (SystemClock.elapsedRealtime() - lastUploadTime < intervalMillis && cacheLogs.size < maxCount) {
                // Example: the last attempt was at 1,000,000 ms, it is now 1,100,000 ms and the
                // interval is 180,000 ms, so 100,000 < 180,000. With 40 of 100 logs cached the
                // method returns; it goes on once 100 logs are cached or the time reaches
                // 1,180,000 ms.
                return
            }
        }
        //打印日志
        VLog.info(tag, "upload")

        //从缓存中移除全部log对象
        var logsString = ""
        try {
            // The batch is taken, the cache emptied and the JSON built under one write lock, so
            // logs added meanwhile wait for the next batch.
            lock.writeLock().lock()
            uploadingLogs.clear()
            uploadingLogs.addAll(cacheLogs)
            cacheLogs.clear()
            //转Json字符串
            logsString = gson.toJson(uploadingLogs)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.writeLock().unlock()
        }
        //打印日志
        VLog.error(tag, "uploadLog: --上传方法里面的日志== $logsString")
        try {
            // Percent sequences in the JSON are decoded and '+' becomes a space; if decoding
            // throws, the undecoded JSON is sent.
            logsString = URLDecoder.decode(logsString, "UTF-8")
        } catch (ignored: Exception) {

        }
        // 记录log上传时的时间，实现设定上传时间间隔，不超过最大上传数量上传
        lastUploadTime = SystemClock.elapsedRealtime()
        // The interval counts from this attempt, even if it fails.
        uploading = true
        //调用上传请求
        val observable: Flowable<T>? = postLogs(logsString)
        if (observable != null) {
            // 发送上传请求
            ThreadPool.subscribeWithObserver(observable, object : DisposableSubscriber<T>() {
                /**
                 * 获取上传结果，并删除上传日志
                 */
                override fun onNext(o: T) {
                    if (PatchProxy.proxy(arrayOf<Any?>(o), this, changeQuickRedirect, false, 25170, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // This runs on the first item only; later items clear an already empty batch
                    // again.
                    listener?.onUploadSuccess()
                    try {
                        lock.writeLock().lock()
                        VLog.info(tag, "upload onSuccess")
                        //移除已上传得log
                        uploadingLogs.clear()
                    } finally {
                        lock.writeLock().unlock()
                    }
                    uploading = false
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 25171, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    listener?.onUploadError()
                    try {
                        lock.writeLock().lock()
                        VLog.info(tag, "upload onError")
                        // Inserting at index 0 keeps the original order. For example, with batch
                        // [a, b] in flight and c added meanwhile, the cache becomes [a, b, c].
                        cacheLogs.addAll(0, uploadingLogs)
                    } finally {
                        lock.writeLock().unlock()
                    }
                    uploading = false
                }

                override fun onComplete() {}
            })
        } else {
            // When postLogs returns null, the batch goes back to the cache and the flag is cleared.
            try {
                lock.writeLock().lock()
                // Same front insertion as in onError, so the next attempt resends these logs
                // first.
                cacheLogs.addAll(0, uploadingLogs)
            } finally {
                lock.writeLock().unlock()
            }
            uploading = false
        }
    }

    /**
     * 若未达到自动上传的条件，但是不会受其他条件限制马上上传，可以调用
     */
    fun forceUpload() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 25162, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        // Skips only the time and count check; canUpload, the in-flight flag and the empty check
        // still apply.
        upload(true)
    }

    /**
     * 开始计时器
     */
    fun startTimer() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 25163, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        VLog.info(tag, "计时器开始")
        //先检测需要上传的日志信息
        tryUpload()
        // Each call makes a new container, and stopTimer disposes only the latest one.
        this.timer = CompositeDisposable()
        // The first tick comes after one full interval and ticks are delivered on the main thread,
        // which is why tryUpload runs once just before this.
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {

                    override fun onSubscribe(d: Disposable) {
                        if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 25166, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        // Registers the interval's disposable so that stopTimer can cancel it.
                        timer!!.add(d)
                    }

                    override fun onNext(aLong: Long) {
                        if (PatchProxy.proxy(arrayOf<Any>(aLong), this, changeQuickRedirect, false, 25167, arrayOf<Class<*>>(java.lang.Long.TYPE), Void.TYPE).isSupported) {
                            return
                        }
                        //尝试上传
                        tryUpload()

                        VLog.error(tag, "onNext: 该上传日志了-->from next = $aLong")
                    }

                    // Errors from the interval are ignored, and no more ticks follow.
                    override fun onError(e: Throwable) {
                        if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 25168, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * [停止计时器]
     */
    fun stopTimer() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 25164, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        //停止
        if (timer != null) {
            // The timer reference is kept after disposal, so a second stopTimer only disposes the
            // same container again.
            timer!!.dispose()
        }
        VLog.error(tag, "stopTimer: 计时器停止了不可能上传日志了..")
    }

    //针对不同的日志类型实现各自的上传调用
    abstract fun postLogs(logs: String): Flowable<T>?

    //日志是否可以发送
    abstract fun canUpload(): Boolean

    //日志配置类
    class UploadConfig {

        //日志服务器地址
        var url: String? = null
            private set
        //日志最大缓存个数
        var maxCount: Int = 0
            private set
        //最大上传间隔时间
        var intervalMillis: Long = 0
            private set

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    /**
     * Called on the first item or on an error of the post; neither is called when postLogs returns
     * null.
     */
    interface UploadCallback {
        fun onUploadSuccess()

        fun onUploadError()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
