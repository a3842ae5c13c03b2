/*
 * Holds the app-wide default key-value store. Creating the lazy singleton initializes MMKV and
 * backs defKv with an MmkvStore named "vchat_sp", falling back to SpDelegate if anything is
 * thrown.
 */
package com.talvetra.vchat.framework.kv

import android.content.Context
import com.talvetra.vchat.framework.AppEnvironment
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

class KvStore {
    private val kvCache = ConcurrentHashMap<String, KvStore2>()
    lateinit var defKv: KvStore2

    companion object {
        val instance: KvStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KvStore() }
    }

    init {
        initKv()
    }

    private fun initKv() {
        // Catching Throwable covers Errors as well as Exceptions, so defKv is assigned on every
        // path before init finishes.
        try {
            MMKV.initialize(AppEnvironment.context as Context)

            defKv = MmkvStore("vchat_sp")

        } catch (e: Throwable) {
            // MMKV is unavailable, fall back to SpDelegate
            e.printStackTrace()
            defKv = SpDelegate()
        }
    }

}
