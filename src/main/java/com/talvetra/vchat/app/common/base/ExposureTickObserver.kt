/*
 * Passes each tick, completion and error from an Rx stream on to a delegate observer that can be
 * swapped at any time; while the delegate is null, every event is dropped.
 */
package com.talvetra.vchat.app.common.base

class ExposureTickObserver : io.reactivex.observers.DisposableObserver<Long>() {
  private var delegate: io.reactivex.observers.DisposableObserver<Long>? = null
  override fun onNext(aLong: Long) {
    forwardTick(aLong)
  }

  fun setDelegate(delegate: io.reactivex.observers.DisposableObserver<Long>?) {
    this.delegate = delegate
  }

  override fun onComplete() {
    if (delegate != null) {
      delegate!!.onComplete()
    }
  }

  fun forwardTick(aLong: Long) {
    if (delegate != null) {
      delegate!!.onNext(aLong)
    }
  }

  override fun onError(e: Throwable) {
    if (delegate != null) {
      delegate!!.onError(e)
    }
  }
}
