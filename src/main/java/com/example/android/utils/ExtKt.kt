/*
 * Helpers for loading a script bundle from a URL and local path, attaching a context to a bundle
 * fluently, resolving a Context from a lifecycle owner, and running a block on the main
 * dispatcher.
 */
package com.example.android.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.talvetra.mls.utils.ScriptBundleParseUtils
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.wrapper.ScriptBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Throws(ScriptLoadException::class)
fun loadScriptBundle(oldUrl:String, localPath:String): ScriptBundle {
    return ScriptBundleParseUtils.getInstance().parse(oldUrl, localPath)
}

fun ScriptBundle.withContext(context: Context?):ScriptBundle{
    this.setContext(context)
    return this
}

fun LifecycleOwner.toContext(): Context? {
    // A Fragment yields its host activity, which is null while detached, and owners of any other
    // kind give null.
    return when(this){
        is Fragment ->this.activity
        is View -> this.context
        is Context-> this
        else ->null
    }
}

/**
 * Suspends the caller, runs the block on Dispatchers.Main, then resumes in the caller's context
 * with the block's result.
 */
suspend fun <T>runInMain(block:()-> T):T{
    return withContext(Dispatchers.Main){
        block()
    }
}
