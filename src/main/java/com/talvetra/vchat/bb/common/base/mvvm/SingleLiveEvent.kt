/*
 * A LiveData that delivers each set value only once, so a newly attached observer does not receive
 * the last value again. A shared pending flag links setValue to the wrapped observer.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.talvetra.vchat.framework.log.VLog
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only warns: with several observers, the first to run compareAndSet clears the flag and
        // the others skip that value.
        if (hasActiveObservers()) {
            VLog.warn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver a value only once, right after it was set
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T?) {
        // Raised before super.setValue so the dispatch it triggers finds the flag true; postValue
        // also reaches here on the main thread.
        pending.set(true)
        super.setValue(value)
    }
}
