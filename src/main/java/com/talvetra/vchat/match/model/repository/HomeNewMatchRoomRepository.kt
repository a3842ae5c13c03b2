/*
 * Exposes the MatchApi room-matching and option requests as suspend functions. Each method hands
 * its request to withContextSafeResult with Dispatchers.IO and returns a ResponseResult around the
 * VchatResponse. All four methods share one lazily built service.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.match.api.MatchApi
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse
import com.talvetra.vchat.match.model.response.NewMatchRoomResponse
import kotlinx.coroutines.Dispatchers

class HomeNewMatchRoomRepository : MvvmKt() {
    /**
     * Built on first use, so ServiceLocator must be ready by then; later calls reuse it.
     */
    private val service by lazy {
        ServiceLocator.instance.createDefaultService(MatchApi::class.java)
    }

    /**
     * index and count page the same-city list; null sex or city pass through unchanged.
     */
    suspend fun getNewMatchRoomList(index: Int, count: Int, sex: String?, city: String?):ResponseResult<VchatResponse<NewMatchRoomResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            service.recommendSameCity(index, count, sex, city)
        }
    }

    //同城匹配推荐列表
    suspend fun getRecommendSameCityRoomList(): ResponseResult<VchatResponse<MatchRecommendPartyRoomResponse>> {
        // Takes no paging or filter arguments, unlike getNewMatchRoomList.
        return withContextSafeResult(Dispatchers.IO) {
            service.getSameCityParty()
        }
    }
    /**
     * Takes no index or city, so only count and the optional sex shape the other-city request.
     */
    suspend fun getNewMatchRoomOtherCityList(count: Int, sex: String?):ResponseResult<VchatResponse<NewMatchRoomResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            service.recommendOtherCity(count, sex)
        }
    }


    suspend fun getOptionSelect():ResponseResult<VchatResponse<MatchOptionSelectBean>>{
        return withContextSafeResult(Dispatchers.IO){
            service.getMatchOptions()
        }
    }



}
