/*
 * Loads script bundles inside the maker's own coroutine scope and sends each outcome to a channel
 * as a Result. On Success, execute saves the bundle and loads it through the subclass's Lua
 * client. A null run result or an Error result goes through error instead. error sends a failure
 * and also resubmits the last saved bundle.
 */
package com.talvetra.mls.maker

import androidx.lifecycle.LifecycleOwner
import com.example.android.utils.toContext
import com.example.android.utils.withContext
import com.talvetra.mls.lite.data.ScriptResult
import com.talvetra.mls.wrapper.ScriptBundle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class AbstractLuaMaker : MakerScope {

    private lateinit var context: CoroutineContext
    private lateinit var channel: Channel<Result<ScriptResult>>
    private lateinit var request: ScriptBundle
    private lateinit var lifecycleOwner: LifecycleOwner

    override val coroutineContext: CoroutineContext
        get() = context

    fun getRequest(): ScriptBundle {
        return request
    }

    fun execute(data: BundleResult) {
        launch {
            if (data !is BundleResult.Success) {
                if (data is BundleResult.Error) {
                    error(data.e)
                }
                return@launch
            }
            request = data.result
            // The bundle is bound to the lifecycle owner's context before loading, and a null run
            // result counts as a failure.
            val r = getLuaClient().load(data.result.withContext(lifecycleOwner.toContext())).run()
            if (r != null) {
                channel.send(Result.success(r))
            } else {
                error()
            }
        }
    }

    /**
     * This starts another load of the saved request, then sends a failure to the channel; when no
     * exception is given, a generic one is used.
     */
    private fun error(e: Exception? = null) = launch {
        execute(BundleResult.Success(request))
        channel.send(Result.failure(e ?: Exception("执行失败")))
    }
}
