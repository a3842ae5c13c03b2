/*
 * Builds route Bundles from parameter maps and reads or adds parameters in scheme strings. Each
 * put method parses the scheme, decodes the "prm" string into an object, adds the entries, then
 * stores it back as a string inside "m", so the parameters stay string-encoded. The get methods
 * follow the same path without changing anything and give null for empty input, missing parts or
 * any parse error. The put methods catch nothing, so non-empty text that is not JSON makes them
 * throw.
 */
package com.talvetra.vchat.biz.common.route

import android.os.Bundle
import org.json.JSONObject

// A scheme is a JSON object whose "m" holds the action in "a" and its parameters as a JSON string in "prm".
object SchemeParams {

    /**
     * Copies only the five known keys and skips empty values; e.g. {"tab":"home","taskId":""}
     * yields just bundle_key_4_goto_room_from_tab=home.
     */
    @JvmStatic
    fun toBundle(parameters: Map<String, String>?): Bundle {
       if (parameters == null) return Bundle()
        return Bundle().apply {
            parameters["traceid"]?.let {
                if (it.isNotEmpty()) putString("bundle_key_4_traceid", it)
            }
            parameters["tab"]?.let {
                if (it.isNotEmpty()) putString("bundle_key_4_goto_room_from_tab", it)
            }
            parameters["gotoRoomToastTips"]?.let {
                if (it.isNotEmpty()) putString("bundle_key_4_goto_room_toast_tips", it)
            }
            parameters["lastRoomId"]?.let {
                if (it.isNotEmpty()) putString("bundle_key_4_goto_last_room_id", it)
            }
            parameters["taskId"]?.let {
                if (it.isNotEmpty()) putString("bundle_key_4_task_id", it)
            }
        }
    }


    /**
     * A null or empty url is returned as is. E.g. {"m":{"a":"x"}} with key k and value 1 becomes
     * {"m":{"a":"x","prm":"{\"k\":1}"}}; a null value removes k instead.
     */
    @JvmStatic
    fun putParam(url: String?, key: String, value: Any?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val json = JSONObject(url ?: "{}")
        // A missing "m" is replaced by a new object, so the result always holds "m" with "prm".
        val m = json.optJSONObject("m") ?: JSONObject()
        // optString yields "" for an absent prm, which becomes an empty object.
        val prmString = m.optString("prm").let {
            if (it.isNullOrEmpty()) "{}" else it
        }
        val prmObj = JSONObject(prmString)
        prmObj.put(key, value)
        m.put("prm", prmObj.toString())
        json.put("m", m)
        return json.toString()
    }

    /**
     * Any parse failure, including an empty prm, gives null; a missing pageName gives "" because
     * optString is used.
     */
    @JvmStatic
    fun getFlutterPageName(url: String?): String? {
        if (url == null) {
            return null
        }
        return try {
            val m = JSONObject(url).optJSONObject("m")
            if (m?.optString("a") == "goto_flutter_page") {
                JSONObject(m.optString("prm")).optString("pageName")
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Existing keys are overwritten, and an empty map still adds an empty "prm".
     */
    @JvmStatic
    fun putParams(url: String?, kvMap: Map<String, String>): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val json = JSONObject(url ?: "{}")
        val m = json.optJSONObject("m") ?: JSONObject()
        val prmString = m.optString("prm").let {
            if (it.isNullOrEmpty()) "{}" else it
        }
        val prmObj = JSONObject(prmString)
        for ((key, value) in kvMap) {
            prmObj.put(key, value)
        }
        m.put("prm", prmObj.toString())
        json.put("m", m)
        return json.toString()
    }

    /**
     * Values keep their JSON type, so 2 is stored as a number, not "2".
     */
    @JvmStatic
    fun putParamsAny(url: String?, kvMap: Map<String, Any>): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val json = JSONObject(url ?: "{}")
        val m = json.optJSONObject("m") ?: JSONObject()
        val prmString = m.optString("prm").let {
            if (it.isNullOrEmpty()) "{}" else it
        }
        val prmObj = JSONObject(prmString)
        for ((key, value) in kvMap) {
            prmObj.put(key, value)
        }
        m.put("prm", prmObj.toString())
        json.put("m", m)
        return json.toString()
    }

    /**
     * Returns null unless the action is goto_join_room and prm is non-empty; a prm without roomid
     * gives "".
     */
    @JvmStatic
    fun getJoinRoomId(url: String?): String? {
        return try {
            if (url.isNullOrEmpty()) {
                return null
            }
            val m = JSONObject(url ?: "{}").optJSONObject("m") ?: return null
            if (m.optString("a") != "goto_join_room") {
                return null
            }
            val prm = m.optString("prm")
            if (prm.isNullOrEmpty()) {
                return null
            }
            JSONObject(prm).optString("roomid")
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Ignores the action; optString turns a missing key into "" and a number such as 3 into "3".
     */
    @JvmStatic
    fun getParam(url: String?, key: String?): String? {
        return try {
            if (url.isNullOrEmpty()) {
                return null
            }
            val json = JSONObject(url ?: "{}")
            val m = json.optJSONObject("m") ?: return null
            val prm = m.optString("prm")
            if (prm.isNullOrEmpty()) {
                return null
            }
            JSONObject(prm).optString(key)
        } catch (e: Throwable) {
            null
        }
    }
}
