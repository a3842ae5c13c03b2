/*
 * Turns log entities into JSON and posts them through a Retrofit api that is created lazily.
 * uploadEntities is a suspending call; syncEntities blocks and reports success as a Boolean.
 */
package com.talvetra.miolibrary.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.miolibrary.api.response.CommonResponse
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.db.entity.MioDataEntityRequest
import com.talvetra.miolibrary.net.mvvm.ApiService
import com.talvetra.miolibrary.net.retrofit.RetrofitHelper

import org.json.JSONObject

class MioDataRepository : ApiService() {

    private val api by lazy {
        RetrofitHelper.create(LogReportApi::class.java)
    }

    suspend fun uploadEntities(list: List<MioDataEntity>?): CommonResponse<Any> {
        // A null list is sent as an empty JSON array and is not skipped.
        val json = if (list == null) {
           Gson().toJson(emptyList<MioDataEntity>())
        } else {
            Gson().toJson(list)
        }
        return api.reportLogs(json)
    }

    fun syncEntities(logList: List<MioDataEntity>): Boolean{
        return try {
            val list = mutableListOf<MioDataEntityRequest>()
            for (entity in logList) {
                // Each value must parse to a JSON object; any other value throws, and the catch
                // then returns false for the whole batch.
                val jsonObject = JsonParser().parse(entity?.value) as JsonObject

                list.add(MioDataEntityRequest(entity?.key, jsonObject))
            }
            val json = Gson().toJson(list)
            // execute() blocks the calling thread until the response arrives.
            val r = api.reportLogsSync(json).execute()
            val s = r.body()?.string()
            if (!s.isNullOrEmpty()) {
                val jsonObject = JSONObject(s)
                val has = jsonObject.has("ec")
                val int = jsonObject.getInt("ec")
                // Returns true only when the HTTP call succeeded and the body's ec field is 0; an
                // empty body counts as a failure.
                r.isSuccessful && has && int == 0
            } else {
                false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

}
