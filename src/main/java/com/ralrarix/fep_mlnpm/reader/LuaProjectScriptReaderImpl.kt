/*
 * Resolves the Lua script for a URL and delivers it as a ScriptBundle to both the script listener
 * and the load info's callback. The public loadScript stores the load info and calls
 * clearBrokenBid before loading. The private loadScript then tries three sources in turn: a local
 * or hot-reload file from findScriptFile, a synchronously fetched project resource from
 * LuaProjectManager, and an asynchronous fetch. The offlineVersion field records which source
 * served the script, and getScriptVersion reports it. Bids of scripts that failed on require are
 * kept as a JSON array under TAG in the "data" SharedPreferences; saveBid adds to that list and
 * clearBrokenBid removes from it.
 */
package com.ralrarix.fep_mlnpm.reader

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.app.Finder
import com.talvetra.android.module.mlnpm.app.ResponseCallback
import com.talvetra.android.module.mlnpm.found
import com.talvetra.android.module.mlnpm.ifFileExists
import com.talvetra.android.module.mlnpm.ifFileMissing
import com.talvetra.android.module.mlnpm.ifTempMissing
import com.talvetra.mls.MLNEngine
import com.talvetra.mls.adapter.ScriptLoadListener
import com.talvetra.mls.adapter.impl.UrlScriptReader
import com.talvetra.mls.utils.ERROR
import com.talvetra.mls.utils.MLNUtils
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.utils.ScriptLoadInfo
import com.talvetra.mls.utils.ScriptUrl
import com.talvetra.mls.wrapper.ScriptBundle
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

class LuaProjectScriptReaderImpl(private val url: String) : UrlScriptReader(url) {

    /**
     * Parsed once from the inherited srcUrl when the reader is built, so appending "&broken=true"
     * to srcUrl later does not change the URI that getEntryFile resolves against.
     */
    private var srcUri: URI = URI(srcUrl)

    private var loadInfo: ScriptLoadInfo? = null

    /**
     * Starts at "0". A local file sets it to "-1", and a cached or fetched resource sets it to
     * that resource's subVersionPath.
     */
    private var offlineVersion: String = "0"

    override fun getScriptVersion(): String {
        return offlineVersion
    }

    override fun loadScript(loadInfo: ScriptLoadInfo?) {
        // Assigned before the null check, so a null load info also clears the previous one, and
        // findScriptFile then skips the hot-reload path.
        this.loadInfo = loadInfo
        if (loadInfo == null) {
            return
        }
        try {
            // A non-null local path becomes the parser; otherwise the inherited defaultUrl is used. clearBrokenBid
            // runs before loadScript so the broken flag is set by the time the bit is read.
            val parser: ScriptUrl? = loadInfo.localPath?.let { ScriptUrl(it) } ?: defaultUrl
            clearBrokenBid(loadInfo)
            try {
                loadScript(WeakReference(loadInfo), parser, WeakReference(listener))
            } catch (throwable: Throwable) {
                // A load failure is reported through onLoadError as FILE_NOT_FOUND; the outer
                // catch silently swallows anything else, including errors thrown by onLoadError.
                onLoadError(
                    loadInfo.callback,
                    parser,
                    ScriptLoadException(ERROR.FILE_NOT_FOUND, throwable)
                )
            }
        } catch (ignored: Throwable) {
        }
    }

    // Removes the url's bid from the stored broken list and flags the load info as broken.
    private fun clearBrokenBid(loadInfo: ScriptLoadInfo) {
        try {
            // The character before "bid" must not be 'i'. For example, "?bid=abc1" captures
            // "abc1", while "&ibid=abc1" finds no match and nothing is cleared.
            val regex = Regex("[^i]bid=(\\w+)")
            val find = regex.find(srcUrl) ?: return
            val bid = find.groupValues.getOrNull(1) ?: return
            val sp = MLNUtils.getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
            // "error" is a sentinel default meaning no list has been stored yet, so there is
            // nothing to clear.
            val error = sp.getString(TAG, "error") as String
            if (TextUtils.equals(error, "error")) {
                return
            }
            val origin: JSONArray = JSONArray(error)
            var isClean = false
            // Walking backwards keeps indices valid after JSONArray.remove. For example,
            // ["a","b","a"] with bid "a" removes index 2 and then index 0, leaving ["b"].
            for (i in origin.length() - 1 downTo 0) {
                val temp: String = origin.get(i).toString()
                if (TextUtils.equals(temp, bid) && !TextUtils.isEmpty(bid)) {
                    // Each match sets flag bit 1 on loadInfo.flags; loadScript reads the same bit to
                    // skip fetching and append "&broken=true" to srcUrl.
                    loadInfo.flags = loadInfo.flags or 1
                    origin.remove(i)
                    isClean = true
                }
            }
            // The array is written back only when something was removed; commit writes
            // synchronously.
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
        // Errors of any other type are ignored.
        if (type === ErrorType.require) {
            val sp = MLNUtils.getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
            // Unlike clearBrokenBid, a missing list here defaults to an empty array. For example,
            // with ["x"] stored, bid "y" gives ["x","y"], while bid "x" causes no write.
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
        // saveBid runs on the main dispatcher, and any failure, such as stored text that is not a
        // JSON array, is logged under TAG instead of escaping the coroutine.
        withContext(Dispatchers.Main) {
            try {
                saveBid(type, bid)
            } catch (e: Throwable) {
                Log.e(TAG, e.message.orEmpty())
            }
        }
    }

    private fun loadScript(
        loadInfoRef: WeakReference<ScriptLoadInfo>,
        parser: ScriptUrl?,
        callRef: WeakReference<ScriptLoadListener>
    ) {
        var request: ScriptBundle?
        val it = findScriptFile(parser)
        // A local file is delivered synchronously with flag 2 and offlineVersion "-1", and no
        // network refresh is scheduled.
        if (it != null) {
            request = it.second
            request.addFlag(2)
            offlineVersion = "-1"
            request.putExtras(mutableMapOf("offlineVersion" to "-1"))
            callRef.get()?.onScriptLoaded(request)
            loadInfoRef.get()?.callback?.onRequest(request)
        } else {
            val mgr = LuaProjectManager
            val info = loadInfoRef.get()
            val bidBroken = ((info?.flags ?: 0) and 1) != 0
            if (bidBroken) {
                srcUrl += "&broken=true"
            }
            // When the bid is broken, fetchSync is skipped and finder is null; found and
            // ifTempMissing choose which branch runs from that value.
            val finder: ResourceContext? = if (bidBroken || mgr == null) null else LuaProjectManager.fetchSync(srcUrl)
            finder.found {
                getEntryFile(srcUri).ifFileExists {
                    var request = parseBundle(srcUrl, it.absolutePath)
                    request.addFlag(2)
                    offlineVersion = subVersionPath
                    request.putExtras(
                        mutableMapOf(
                            "offlineVersion" to subVersionPath,
                            "offlineVersionName" to (extras["offlineVersionName"] as String?).orEmpty()
                        )
                    )
                    callRef.get()?.onScriptLoaded(request)
                    loadInfoRef.get()?.callback?.onRequest(request)
                    // If no provider is set, the background refresh runs. If a provider is set,
                    // the refresh runs only when it returns true.
                    if (GlobalState.instance.getEnabledProvider() != null &&
                        GlobalState.instance.getEnabledProvider()?.invoke() != true
                    ) {
                        return@ifFileExists
                    }
                    // The cached script has already been delivered. After 3000 ms, fetchFromNet
                    // refreshes the same srcUrl, which by then includes "&broken=true" if that was
                    // appended.
                    GlobalScope.launch {
                        delay(3000)
                        LuaProjectManager.fetchFromNet(srcUrl)
                    }
                }.ifFileMissing {
                    // The resource exists but has no entry file for srcUri, so its temp path is
                    // cleared and no bundle is delivered on this call.
                    this@found.clearTempPath()
                }
            }.ifTempMissing {
                LuaProjectManager.fetchAsync(srcUrl, object : ResponseCallback {
                    override fun onFailure(finder: Finder, throwable: Throwable) {
                        // Each failure goes both to the manager's shared errorListener2 and to
                        // this load's callback as FILE_NOT_FOUND.
                        LuaProjectManager.errorListener2.onError(finder.request(), throwable)
                        loadInfoRef.get()?.callback?.onScriptLoadError(
                            ScriptLoadException(
                                ERROR.FILE_NOT_FOUND,
                                throwable
                            )
                        )
                    }

                    override fun onResponse(finder: Finder, response: ResourceContext) {
                        response.getEntryFile(srcUri).ifFileExists {
                            val request = parseBundle(srcUrl, it.absolutePath)
                            // Bundles from an asynchronous fetch carry flags 32 and 1 instead of
                            // flag 2, which the local and cached paths use.
                            request.addFlag(32)
                            request.addFlag(1)
                            offlineVersion = response.subVersionPath
                            request.putExtras(
                                mutableMapOf(
                                    "offlineVersion" to response.subVersionPath,
                                    "offlineVersionName" to (response.extras["offlineVersionName"] as String?).orEmpty()
                                )
                            )
                            callRef.get()?.onScriptLoaded(request)
                            loadInfoRef.get()?.callback?.onRequest(request)
                        }.ifFileMissing {
                            // Uses the response's own error when present; otherwise builds a
                            // Throwable that includes the tempPath and srcUrl.
                            val e = response.error ?: Throwable("bid文件目录存在 但是host+path文件不存在:${response.tempPath})\n $srcUrl")
                            LuaProjectManager.errorListener2
                                .onError(finder.request(), e)
                            loadInfoRef.get()?.callback?.onScriptLoadError(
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

    private fun findScriptFile(parser: ScriptUrl?): Pair<File?, ScriptBundle>? {
        // Without a parser there is nothing to resolve, and the hot-reload path is not tried
        // either.
        if (parser == null) {
            return null
        }
        // hot reload file
        loadInfo?.localPath?.apply {
            if (isNotEmpty()) {
                val file = File(this)
                if (file.exists()) {
                    val request = parseBundle(srcUrl, file.absolutePath)
                    return Pair(file, request)
                }
            }
        }

        // The local-path lookup runs only when srcUrl has no bid, or in debug (MLNEngine.debug) when the
        // parser is not the default URL.
        if (TextUtils.isEmpty(filterBid(srcUrl)) || (MLNEngine.debug && parser !== defaultUrl)) {
            // A Lua URL is turned straight into a bundle with no backing file, so the Pair's file
            // is null.
            if (isLuaUrl(parser)) {
                val request = bundleOf(parser)
                return Pair(null, request)
            }

            val paths: Array<String> = getPathName(parser)
            // getPathName returns a directory in index 0 and a file name in index 1, which are
            // joined into the candidate path.
            val targetPath = File(paths[0], paths[1]).absolutePath
            if (!TextUtils.isEmpty(targetPath)) {
                val file = File(targetPath)
                if (file.exists()) {
                    val request = bundleOf(parser.toString(), targetPath)
                    return Pair(file, request)
                }
            }
        }
        // Returning null sends the private loadScript on to the project manager's cache and
        // network fetch.
        return null
    }

    companion object {
        /**
         * Serves both as the log tag and as the SharedPreferences key that holds the JSON array of
         * broken bids.
         */
        private const val TAG = "LuaProjectManager"
    }
}
