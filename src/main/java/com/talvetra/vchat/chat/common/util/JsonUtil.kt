package com.talvetra.vchat.chat.common.util

import android.content.Context
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.CollectionUtil
import com.talvetra.vchat.chat.common.util.StringUtil
import org.json.JSONObject

/**
 * JSON 工具类
 * 用于构造命令格式的 JSON 字符串
 */
object JsonUtil {
    /**
     * 发送页面跳转命令
     *
     * @param context Context 对象
     * @param action Action 命令
     * @param params 参数 Map
     */
    @JvmStatic
    fun sendGotoCommand(context: Context?, action: String, params: Map<String, Any?>?) {
        try {
            val prmJson = JSONObject()
            if (!CollectionUtil.isEmpty(params)) {
                // Android's JSONObject.put removes the key for a null value, so params mapped to
                // null are left out of prm.
                for (key in params!!.keys) {
                    prmJson.put(key, params[key])
                }
            }

            val msgJson = JSONObject()
            msgJson.put("a", action)
            // prm holds a JSON string, not a nested object, so readers must parse it a second
            // time, as isJoinRoomCommand does.
            msgJson.put("prm", prmJson.toString())

            val json = JSONObject()
            json.put("m", msgJson)

            val gotoHelperService = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(context, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断指令是否是跳转到加入房间页面的指令
     * 判断标准：a 字段为 goto_join_room，且参数中包含 roomid
     *
     * @param command 命令字符串
     * @return true 表示是加入房间命令，false 表示不是
     */
    fun isJoinRoomCommand(command: String?): Boolean {
        try {
            // A null command parses as an empty object and gives false. Any parse error is caught
            // and also gives false.
            val jsonObject = JSONObject(command ?: "{}")
            val msgJson = jsonObject.optJSONObject("m")
            val action = msgJson?.optString("a")

            // 判断 action 是否是 goto_join_room
            if ("goto_join_room" == action) {
                // 检查参数中是否包含 roomid
                val prmStr = jsonObject.optJSONObject("m")?.optString("prm") ?: ""
                // A missing prm becomes an empty string, which fails to parse and ends in false.
                val prmJson = JSONObject(prmStr)
                val roomid = prmJson.optString("roomid")
                // 如果包含 roomid，说明是加入房间的指令
                return !StringUtil.isEmpty(roomid)
            }
        } catch (e: Exception) {
            // 解析失败，不是有效的加入房间指令
        }
        return false
    }
}
