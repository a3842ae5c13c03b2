/*
 * Serves a web page's localStorage-style calls (setItem, getItem, removeItem and clearItem) by
 * keeping values in PreferenceCache under keys that start with a per-user path. handle reads path,
 * key, value and callback from params and then branches on the action. Only getItem replies, by
 * passing a JSON object with a "data" field to notifyCallback. setItem also stores a map under the
 * path itself, and clearItem reads that map back to find which keys to blank.
 */
package com.talvetra.vchat.web.jsbridge

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.util.GsonProvider
import com.talvetra.vchat.web.WebJsInterface
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject

class LocalStorageJsHandler : JsBridgeHandler() {

    override fun handle(activity: AppCompatActivity?, wji: WebJsInterface?, view: WebView?, scope: String?, action: String?, params: JSONObject?): Boolean {
        // A missing activity or view still returns true, so the call counts as handled even though
        // nothing is stored or answered.
        if (null == activity) return true
        if (null == view) return true

        // Example: with user id 42, path "chat" and key "k", path becomes "h542chat" and key
        // becomes "h542chatk"; optString gives "" for an absent field.
        val path = defaultPath + (params?.optString("path") ?: "")
        val key = path + params?.optString("key")
        val data = params?.optString("value") ?: ""
        val callback = params?.optString("callback")

        when (action) {
            "setItem" -> {
                PreferenceCache.getInstance().put(key, data)
                val h5Items = LinkedHashMap<String, String>()
                h5Items[key] = data
                // The map written here is new and holds only this key, and clearItem later parses
                // it.
                PreferenceCache.getInstance().put(path, h5Items)
            }
            "getItem" -> {
                val jsonObject = JSONObject()
                val result = PreferenceCache.getInstance().get(key, "") as String
                jsonObject.put("data", result)
                notifyCallback(callback, jsonObject.toString())
            }
            "removeItem" -> {
                // Removal stores "" rather than deleting, so a later getItem returns "", the same
                // as for a key never set.
                PreferenceCache.getInstance().put(key, "")
            }
            "clearItem" -> {
                val h5itemsStr = PreferenceCache.getInstance().get(path, "") as String
                val h5items = GsonProvider.INSTANCE.getGsonDefault().fromJson<Any>(h5itemsStr, StringMapTypeToken().type) as Map<String, String>
                for (key in h5items.keys) {
                    PreferenceCache.getInstance().put(key, "")
                }
            }
        }
        return true
    }


    class StringMapTypeToken : TypeToken<Map<String?, String?>?>()

    override fun reset() {

    }

    companion object {

        /**
         * A getter, so it is rebuilt on each use and follows whichever user id AccountHelper
         * reports at that moment.
         */
        val defaultPath: String get() = "h5" + AccountHelper.getSelfUserId()
    }


}
