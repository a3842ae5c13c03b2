/*
 * Records API calls for inspection when isEnabled is set. recordApiCall parses the request's form
 * fields into JSON and attaches the given response text. It then logs the address, request and
 * response, and saves the entry through the net-info database service. While disabled, nothing is
 * parsed, logged or saved, and null is returned.
 */
package com.talvetra.module_net.netutil

import com.google.gson.Gson
import com.talvetra.module_net.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import java.net.URLDecoder
import okhttp3.FormBody
import okhttp3.Request

object ApiInfoRecorder {
    //是否开启这个日志录入
    var isEnabled = false

    //解析接口参数
    private fun parseRequest(request: Request?): NetInfoEntity2 {
        var address: String? = ""
        var requestJsonInfo: String? = ""
        val netInfoEntity = NetInfoEntity2()
        if (isEnabled && request != null) {
            try {
                val map: MutableMap<String, String> = HashMap()
                val body = request.body()
                if (body != null && body is FormBody) {
                    val nameField = body.javaClass.getDeclaredField("encodedNames")
                    val valueField = body.javaClass.getDeclaredField("encodedValues")
                    nameField.isAccessible = true
                    val nameList = nameField[body] as List<String?>
                    valueField.isAccessible = true
                    val valueList = valueField[body] as List<String?>
                    for (i in nameList.indices) {
                        val key = URLDecoder.decode(nameList[i], "UTF-8")
                        val value = URLDecoder.decode(valueList[i], "UTF-8")
                        map[key] = value
                    }
                    requestJsonInfo = Gson().toJson(map)
                    // The address is set only inside the FormBody branch, so a request without a
                    // form body is recorded with an empty address.
                    address = URLDecoder.decode(request.url().toString(), "UTF-8")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        netInfoEntity.addressHostPath = address
        netInfoEntity.requestJsonInfo = requestJsonInfo
        return netInfoEntity
    }

    //录入接口
    fun recordApiCall(request: Request?, responseJsonInfo: String?): NetInfoEntity2? {
        if (isEnabled) {
            val netInfoEntity = parseRequest(request)
            netInfoEntity.responseJsonInfo = responseJsonInfo
            VLog.info("vchatApiInfo:", "接口名:" + netInfoEntity.addressHostPath)
            VLog.info("vchatApiInfo:", "请求值:" + netInfoEntity.requestJsonInfo)
            VLog.info("vchatApiInfo:", "返回值:" + netInfoEntity.responseJsonInfo)
            // When no database service is available, the entry is still logged and returned but
            // not stored.
            ServiceManager.netInfoDbService?.saveNetInfo(netInfoEntity)
            return netInfoEntity
        }
        return null
    }

}
