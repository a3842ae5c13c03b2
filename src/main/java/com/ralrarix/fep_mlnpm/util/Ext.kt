/*
 * Runs a block on the main dispatcher from a fire-and-forget global coroutine, without making the
 * caller wait.
 */
package com.ralrarix.fep_mlnpm.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

inline fun runInMain(crossinline block: () -> Unit) {
    GlobalScope.launch {
        withContext(Dispatchers.Main) {
            block()
        }
    }
}
