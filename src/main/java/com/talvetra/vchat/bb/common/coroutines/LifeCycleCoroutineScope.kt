/*
 * Gives a coroutine scope running on the main dispatcher whose single Job is cancelled when the
 * observed activity reaches ON_DESTROY.
 */
package com.talvetra.vchat.bb.common.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class LifeCycleCoroutineScope(activity: androidx.appcompat.app.AppCompatActivity?) : androidx.lifecycle.LifecycleObserver, kotlinx.coroutines.CoroutineScope {

    /**
     * Created lazily on the first read of coroutineContext or on onDestroy, and then shared by
     * every coroutine launched in this scope.
     */
    private val job by lazy {
        Job()
    }

    /**
     * With a null activity no observer is registered, so onDestroy runs only if called directly.
     */
    init {
        activity?.lifecycle?.addObserver(this)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job.cancel()
    }
}
