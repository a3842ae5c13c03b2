/*
 * Runs a callback once, after a delay, on the main thread. startExposure cancels any pending run,
 * builds a fresh ExposureTickObserver that forwards to the inner timeout observer, and subscribes
 * it to an interval cut to one tick. On that tick the callback runs and the timer cancels itself.
 * A fair ReentrantLock guards replacing and disposing the subscription, and the delegate is
 * cleared afterwards so a late tick is dropped.
 */
package com.talvetra.vchat.app.common.base

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.framework.log.VLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class ExposureTimer {
  private var timerSubscription: io.reactivex.observers.DisposableObserver<Long>? = null
  private var callback: Executable? = null
  private var tickSubscriber = ExposureTickObserver()

  private var lock = ReentrantLock(true)
  private val timeoutObserver = ExposureTimeoutObserver()

  private inner class ExposureTimeoutObserver : io.reactivex.observers.DisposableObserver<Long>() {
    override fun onNext(aLong: Long) {
      onTimeout(aLong)
    }

    fun onTimeout(aLong: Long) {
      if (callback != null) {
        VLog.error("exlognew", "时间到了该曝光了")
        callback!!.execute()
      }
      cancelExposureTimer()
    }

    override fun onError(e: Throwable) {}
    override fun onComplete() {}
  }

  /**
   * Uses 30000 ms when isVoiceIdentityNull is true or viewlogUploadDuration is 0; otherwise the
   * configured duration in milliseconds.
   */
  private fun getDelay(): Long {
    return if (VchatCloundConfig.isVoiceIdentityNull
        || VchatCloundConfig.viewlogUploadDuration == 0L) {
      30000L
    } else {
      VchatCloundConfig.viewlogUploadDuration
    }
  }

  fun startExposure(task: Executable, delay: Long = getDelay()) {
    try {
      callback = task
      lock.lock()
      // The lock is reentrant, so taking it again inside cancelExposureTimer does not block.
      cancelExposureTimer()
      VLog.error("exlognew", "准备曝光---")
      tickSubscriber = ExposureTickObserver()
      tickSubscriber.setDelegate(timeoutObserver)
      // Delay and period are both delay, and take(1) ends the stream after the first tick, so the
      // callback fires once, delay ms after the start.
      timerSubscription = Observable.interval(delay, delay, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .take(1L)
          .subscribeWith(tickSubscriber)
    } finally {
      lock.unlock()
    }
  }

  fun cancelExposureTimer() {
    try {
      lock.lock()
      if (timerSubscription != null && !timerSubscription!!.isDisposed) {
        timerSubscription!!.dispose()
      }
      timerSubscription = null
      VLog.error("exlognew", "取消了曝光计划")
    } finally {
      lock.unlock()
    }
    tickSubscriber.setDelegate(null)
  }
}
