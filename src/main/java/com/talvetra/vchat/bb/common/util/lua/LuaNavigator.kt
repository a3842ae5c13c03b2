/*
 * Wraps a Lua page entry and its parameters in a nested JSON action and hands it to the goto
 * helper service to open the page. openLuaWithDefaults adds three fixed flags and then calls
 * openLua, which builds {"m":{"a":"goto_lua","prm":"<JSON string holding url>"}}. buildLuaUrl
 * takes an action already in that shape and appends parameters to the url inside m.prm.
 */
package com.talvetra.vchat.bb.common.util.lua

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil
import org.json.JSONObject

/**
 * Lua 页面跳转工具
 */
object LuaNavigator {

    fun openLuaWithDefaults(
        context: Context,
        entry: String,
        map: HashMap<String, String>?,
    ) {
        // A non-empty caller map is used as it is, so the three flags below are written into the
        // caller's own map.
        val entityMap = if(!CollectionUtil.isEmpty(map)) {
            map
        } else {
            hashMapOf()
        }!!
        entityMap["gotoType"] = "2"
        entityMap["showLoading"] = "0"
        entityMap["isHideFloating"] = "1"
        openLua(context, entry, entityMap)
    }

    fun openLua(
        context: Context,
        entry: String,
        params: Map<String, String>,
    ) {
        try {
            val prm = JSONObject().apply {
                put("url", DeviceInfo.buildLuaUrl(entry, params))
            }
            // prm is nested as a JSON string, not as an object, which is the form buildLuaUrl
            // reads back with JSONObject(prm).
            val m = JSONObject().apply {
                put("a", "goto_lua")
                put("prm", prm.toString())
            }
            val json = JSONObject().apply {
                put("m", m)
            }
            // If the service is not registered, the safe call skips navigation and nothing is
            // reported.
            ServiceManager.gotoHelperService?.gotoPage(context, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 把参数拼接到 action 中 m.prm.url 的末尾
     */
    fun buildLuaUrl(
        action: String,
        params: Map<String, String>?,
    ) : String {
        if(CollectionUtil.isEmpty(params)) return action

        // url is reassigned only after every write succeeds, so a parse error or a missing m, prm
        // or url returns the action unchanged.
        var url = action
        try {

            val rootJson = JSONObject(url)
            val actionModelJson = rootJson.optJSONObject("m")

            val prm = actionModelJson?.optString("prm", "") ?: ""
            if (TextUtils.isEmpty(prm)) return url
            val jsonPrm = JSONObject(prm)

            var luaUrl = jsonPrm.optString("url", "")
            if (TextUtils.isEmpty(luaUrl)) return url

            // Each entry is joined with "&" and not encoded, e.g. url "page?id=1" with {k: v}
            // becomes "page?id=1&k=v".
            params?.forEach {
                luaUrl = "$luaUrl&${it.key}=${it.value}"
            }

            jsonPrm.put("url", luaUrl)
            actionModelJson?.put("prm", jsonPrm.toString())
            url = rootJson.toString()
            return url
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

}
