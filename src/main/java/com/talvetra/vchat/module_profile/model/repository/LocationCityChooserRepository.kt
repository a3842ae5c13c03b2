/*
 * Builds the rows for a city chooser and sends coordinates to the server. loadCityData reads a
 * bundled city.json asset into a flat list of label and city rows, convertCityList wraps plain
 * names as city rows, and updateCity posts a latitude and longitude through the ProfileApi
 * service. Both list builders and the network call run on Dispatchers.IO.
 */
package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.AssetUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityEntity
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class LocationCityChooserRepository : MvvmKt(){

    private val primaryModel by lazy { ServiceLocator.instance.createDefaultService(ProfileApi::class.java) }

    private val secondaryModel by lazy { ServiceLocator.instance.createNewHostService(ProfileApi::class.java) }

    /**
     * Every call through model goes to the service built by createNewHostService.
     */
    private val model: ProfileApi
        get() = secondaryModel

    //加载城市数据
    suspend fun loadCityData(): MutableList<LocationCityEntity> {
        return withContext(Dispatchers.IO){
            val result = mutableListOf<LocationCityEntity>()
            // On success the list has four fixed header rows followed by one row per element of
            // the JSON array, so a three-element file yields seven rows.
            try {
                result.add(LocationCityEntity(LocationCityType.CITY,
                    "暂不设置", 0, null))
                result.add(LocationCityEntity(LocationCityType.LABEL, "当前位置", 0, null))
                // This row's text comes from a string resource, while the other three fixed rows
                // use literal text.
                result.add(LocationCityEntity(LocationCityType.CITY,
                    AppEnvironment.getString(R.string.profile_location_city_ing), 0, null))
                result.add(LocationCityEntity(LocationCityType.LABEL, "其他城市", 0, null))

                val jsonContent = AssetUtil.readAssetText(AppEnvironment.context, "city.json")
                val bodyArr = JSONArray(jsonContent)
                val length = bodyArr.length()
                for (i in 0 until length) {
                    val obj = bodyArr.optJSONObject(i)
                    val name = obj.optString("name")
                    val type = obj.optInt("type")
                    var sub: ArrayList<String>? = null
                    // A type 1 entry such as {"name":"X","type":1,"sub":["A","B"]} becomes a CITY
                    // row with sub [A, B]. Any other type keeps sub null.
                    if (type == 1)  {
                        //类型1带有子城市列表
                        sub = arrayListOf<String>()
                        val subArr = obj.optJSONArray("sub")
                        val len = subArr.length()
                        for (j in 0 until len) {
                            sub.add(subArr.optString(j))
                        }
                    }
                    result.add(LocationCityEntity(LocationCityType.CITY, name, type, sub))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }
    }

    suspend fun convertCityList(cityList: List<String>?): MutableList<LocationCityEntity> {
        return withContext(Dispatchers.IO) {
            val result = mutableListOf<LocationCityEntity>()
            // A null list produces an empty result. Each name becomes a CITY row with type 0 and
            // no sub list.
            cityList?.forEach {
                result.add(LocationCityEntity(LocationCityType.CITY, it, 0, null))
            }
            result
        }
    }

    suspend fun updateCity(lat: String, lng: String): ResponseResult<VchatResponse<UpdadteCityResponse>> {
        // The response is wrapped in ResponseResult by withContextSafeResult instead of being
        // returned as is.
        return withContextSafeResult(Dispatchers.IO) {
            model.updateCity(lat, lng)
        }
    }
}
