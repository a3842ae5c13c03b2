/*
 * Uploads a batch of entities synchronously through Retrofit and reports whether the server
 * accepted it. Each stored value string is parsed back into a JSON object and wrapped with its
 * key, then Gson serializes the whole list. Logged-in users go through one endpoint. Others go
 * through another that also carries the current time and an encoded form of it.
 */
package com.talvetra.vchat.satistics.notlogin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.db.entity.MioDataEntityRequest
import com.talvetra.miolibrary.net.mvvm.ApiService
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StringCodec
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * [描述: 上传日志]<br></br>
 */
class NotLoginUploader : ApiService() {
    
    private val apiServiceLazy: Lazy<NotLoginMioApiService> = lazy {
        ServiceLocator.instance.createDefaultService(NotLoginMioApiService::class.java)
    }

    private val apiService: NotLoginMioApiService
        get() = apiServiceLazy.value

    /**
     * 未登录上传日志
     */
    fun upload(logList: List<MioDataEntity>): Boolean {
        // Any exception is printed and yields false. This includes a value that is not a JSON
        // object, a network failure and a missing ec field.
        try {
            val requestList = ArrayList<MioDataEntityRequest>()
            for (entity in logList) {
                val parser = JsonParser()
                val valueJson = parser.parse(entity.value) as JsonObject
                requestList.add(MioDataEntityRequest(entity.key, valueJson))
            }
            val logDataEntity = Gson().toJson(requestList)
            val time = System.currentTimeMillis()
            val isLogin = ServiceManager.accountRouterService?.isLoggedIn == true
            val ec: Int
            var response: Response<ResponseBody>? = null
            if (isLogin) {
                response = apiService.syncLogReportLogin(logDataEntity).execute()
            } else {
                response = apiService.syncLogReport(logDataEntity,
                        time,
                        StringCodec.encode("t=" + time)).execute()
            }
            // Success needs a non-empty body, a successful HTTP status and an ec field equal to 0;
            // an empty body falls through to false.
            val responseStr = response?.body()?.string()
            if (!responseStr.isNullOrEmpty()) {
                val json = JSONObject(responseStr)
                val isContainEC = json.has("ec")
                ec = json.getInt("ec")
                return response?.isSuccessful() == true && isContainEC && ec == 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return false
    }

}
