package com.ralrarix.fep_mlnpm.reader

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.talvetra.android.module.mlnpm.Resource
import com.talvetra.android.module.mlnpm.finder.Finder
import com.talvetra.android.module.mlnpm.finder.ResponseCallback
import com.talvetra.android.module.mlnpm.ifFileExists
import com.talvetra.android.module.mlnpm.ifFileNotExists
import com.talvetra.android.module.mlnpm.ifTempExists
import com.talvetra.android.module.mlnpm.ifTempNotExists
import com.talvetra.android.module.mlnpm.util.orEmpty
import com.talvetra.mls.l_2
import com.talvetra.mls.adapter.a.e_2
import com.talvetra.mls.adapter.impl.g_2
import com.talvetra.mls.utils.ERROR
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.utils.a_2
import com.talvetra.mls.utils.c.b_2
import com.talvetra.mls.utils.c.c_2
import com.talvetra.mls.utils.o_2
import com.talvetra.mls.wrapper.m_2
import com.ralrarix.fep_mlnpm.GlobalState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.luaj.vm2.ErrorType
import java.io.File
import java.lang.ref.WeakReference
import java.net.URI

class LuaProjectScriptReaderImpl(private val url: String) : g_2(url) {

    private var srcUri: URI = URI(srcUrl)

    private var loadInfo: c_2? = null

    private var offlineVersion: String = "0"

    override fun a(): String {
        return offlineVersion
    }

    override fun a(loadInfo: c_2?) {
        this.loadInfo = loadInfo
        if (loadInfo == null) {
            return
        }
        try {
            // A non-null e becomes the parser; otherwise the inherited b is used. clearBrokenBid
            // runs before loadScript so the broken flag is set by the time the bit is read.
            val parser: o_2? = loadInfo.e?.let { o_2(it) } ?: b
            clearBrokenBid(loadInfo)
            try {
                // The load info and callback are held weakly, so async fetch callbacks do not keep
                // them alive; if either is collected, the result is dropped.
                loadScript(WeakReference(loadInfo), parser, WeakReference(h))
            } catch (throwable: Throwable) {
                a(
                    loadInfo.c,
                    parser,
                    ScriptLoadException(ERROR.FILE_NOT_FOUND, throwable)
                )
            }
        } catch (ignored: Throwable) {
        }
    }

    // Removes the url's bid from the stored broken list and flags the load info as broken.
    private fun clearBrokenBid(loadInfo: c_2) {
        try {
            // The "[^i]" prefix needs one character before "bid", so a name ending in "bid", such
            // as "ibid=", does not match. A bid at the very start of the string is not matched
            // either.
            val regex = Regex("[^i]bid=(\\w+)")
            val find = regex.find(srcUrl) ?: return
            val bid = find.groupValues.getOrNull(1) ?: return
            val sp = a_2.a.getSharedPreferences("data", Context.MODE_PRIVATE)
            // "error" is the default when nothing is stored; it doubles as the "no list yet"
            // signal and makes the method return before JSON parsing.
            val error = sp.getString(TAG, "error") as String
            if (TextUtils.equals(error, "error")) {
                return
            }
            val origin: JSONArray = JSONArray(error)
            var isClean = false
            // Walks backwards so that removing index i does not shift the indices still to be
            // visited.
            for (i in origin.length() - 1 downTo 0) {
                val temp: String = origin.get(i).toString()
                if (TextUtils.equals(temp, bid) && !TextUtils.isEmpty(bid)) {
                    // Each match sets flag bit 1 on loadInfo.a; loadScript reads the same bit to
                    // skip fetching and append "&broken=true" to srcUrl.
                    loadInfo.a = b_2.a(loadInfo.a, 1)
                    // The bid is cleared as soon as it is seen, so a failure is recorded for one
                    // load only and later loads fetch normally again.
                    origin.remove(i)
                    isClean = true
                }
            }
            if (isClean) {
                val edit = sp.edit()
                edit.putString(TAG, origin.toString())
                edit.commit()
            }
        } catch (ignored: Throwable) {
        }
    }

    // Records the bid of a script that failed on require, once.
    private fun saveBid(type: ErrorType, bid: String) {
        // Only require errors mark a bid as broken; every other ErrorType is ignored.
        if (type === ErrorType.require) {
            val sp = a_2.a.getSharedPreferences("data", Context.MODE_PRIVATE)
            // Defaults to "[]" so the first recorded bid starts a fresh JSON array. clearBrokenBid
            // uses "error" as its default instead.
            val error = sp.getString(TAG, "[]") as String
            val origin: JSONArray = JSONArray(error)
            var isRepeat = false
            for (i in 0 until origin.length()) {
                val temp: String = origin.get(i).toString()
                if (TextUtils.equals(temp, bid) && !TextUtils.isEmpty(bid)) {
                    isRepeat = true
                    break
                }
            }
            if (!isRepeat) {
                origin.put(bid)
                val edit = sp.edit()
                edit.putString(TAG, origin.toString())
                edit.commit()
            }
        }
    }

    private suspend fun runInMain(type: ErrorType, bid: String) {
        // saveBid runs on the main thread; the SharedPreferences read-modify-write is not
        // interleaved with other main-thread callers.
        withContext(Dispatchers.Main) {
            try {
                saveBid(type, bid)
            } catch (e: Throwable) {
                Log.e(TAG, orEmpty(e.message))
            }
        }
    }

    private fun loadScript(
        loadInfoRef: WeakReference<c_2>,
        parser: o_2?,
        callRef: WeakReference<e_2>
    ) {
        var request: m_2?
        val it = findScriptFile(parser)
        if (it != null) {
            request = it.second
            request.a(2)
            // "-1" marks a script found locally (hot reload or local path) rather than from a
            // fetched offline bundle.
            offlineVersion = "-1"
            com.talvetra.mls.lite.interceptor.g_2.a(request, mutableMapOf("offlineVersion" to "-1"))
            callRef.get()?.a(request)
            loadInfoRef.get()?.c?.a(request)
        } else {
            val mgr = LuaProjectManager.instance
            val info = loadInfoRef.get()
            val bidBroken = b_2.c(info?.a ?: 0, 1)
            if (bidBroken) {
                // srcUrl is also the fetch key, so later fetchAsync calls in this load use the
                // "&broken=true" URL.
                srcUrl += "&broken=true"
            }
            // A broken bid or a missing manager skips the sync fetch; finder stays null and the
            // async path below runs instead.
            val finder: Resource? = if (bidBroken || mgr == null) null else LuaProjectManager.fetchSync(srcUrl)
            finder.ifTempExists {
                getEntryFile(this, srcUri).ifFileExists {
                    var request = parseBundle(srcUrl, absolutePath)
                    request.a(2)
                    offlineVersion = getSubVersionPath()
                    com.talvetra.mls.lite.interceptor.g_2.a(request,
                        mutableMapOf(
                            "offlineVersion" to getSubVersionPath(),
                            "offlineVersionName" to orEmpty(getExtras()["offlineVersionName"] as String?)
                        )
                    )
                    callRef.get()?.a(request)
                    loadInfoRef.get()?.c?.a(request)
                    // With a provider set and not returning true, the background refresh is
                    // skipped. With no provider, the refresh always runs.
                    if (GlobalState.instance.getEnabledProvider() != null &&
                        GlobalState.instance.getEnabledProvider()?.invoke() != true
                    ) {
                        return@ifFileExists
                    }
                    GlobalScope.launch {
                        // Waits 3 s so the cached script loads first; the fresh bundle is only
                        // fetched in the background for a later load.
                        delay(3000)
                        LuaProjectManager.fetchAsync(srcUrl)
                    }
                }.ifFileNotExists {
                    // A temp directory without the entry file is treated as stale. Clearing it
                    // means the next load does a fresh fetch.
                    this@ifTempExists.clearTempPath()
                }
            }.ifTempNotExists {
                LuaProjectManager.fetchAsync(srcUrl, object : ResponseCallback {
                    override fun onError(finder: Finder, throwable: Throwable) {
                        LuaProjectManager.instance.getErrorListener().onError(finder.getIdentity(), throwable)
                        loadInfoRef.get()?.c?.a(
                            ScriptLoadException(
                                ERROR.FILE_NOT_FOUND,
                                throwable
                            )
                        )
                    }

                    override fun onResponse(finder: Finder, response: Resource) {
                        getEntryFile(response, srcUri).ifFileExists {
                            val request = parseBundle(srcUrl, absolutePath)
                            // Fetched bundles get flags 32 and 1, while cached ones get only 2.
                            request.a(32)
                            request.a(1)
                            offlineVersion = response.getSubVersionPath()
                            com.talvetra.mls.lite.interceptor.g_2.a(
                                request,
                                mutableMapOf(
                                    "offlineVersion" to response.getSubVersionPath(),
                                    "offlineVersionName" to orEmpty(response.getExtras()["offlineVersionName"] as String?)
                                )
                            )
                            callRef.get()?.a(request)
                            loadInfoRef.get()?.c?.a(request)
                        }.ifFileNotExists {
                            val e = response.getError() ?: Throwable("bid文件目录存在 但是host+path文件不存在:${response.getTempPath()})\n $srcUrl")
                            LuaProjectManager.instance.getErrorListener()
                                .onError(finder.getIdentity(), e)
                            loadInfoRef.get()?.c?.a(
                                ScriptLoadException(
                                    ERROR.FILE_NOT_FOUND,
                                    e
                                )
                            )
                        }
                    }
                })
            }
        }
    }

    private fun findScriptFile(parser: o_2?): Pair<File?, m_2>? {
        if (parser == null) {
            return null
        }
        // hot reload file
        loadInfo?.e?.apply {
            if (isNotEmpty()) {
                val file = File(this)
                if (file.exists()) {
                    val request = parseBundle(srcUrl, file.absolutePath)
                    return Pair(file, request)
                }
            }
        }

        // The local-path lookup runs only when srcUrl has no bid, or when l_2.a is set and the
        // parser is not the default b.
        if (TextUtils.isEmpty(filterBid(srcUrl)) || (l_2.a && parser !== b)) {
            if (isLuaUrl(parser)) {
                val request = b(parser)
                return Pair(null, request)
            }

            val paths: Array<String> = getPathName(parser)
            // getPathName yields a directory and a file name. Indexes 0 and 1 are assumed present.
            val targetPath = File(paths[0], paths[1]).absolutePath
            if (!TextUtils.isEmpty(targetPath)) {
                val file = File(targetPath)
                if (file.exists()) {
                    val request = a(parser.toString(), targetPath)
                    return Pair(file, request)
                }
            }
        }
        return null
    }

    companion object {
        private const val TAG = "LuaProjectManager"
    }
}
