/*
 * Retrofit form POSTs that report city coordinates and a room location status.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface LocationApi {
    @POST("location/city/update")
    @FormUrlEncoded
    Observable<VchatResponse<UpdadteCityResponse>> updateCityLocation(@Field("lat") String lat, @Field("lng") String lng);

    /**
     * status is an int sent as decimal text. Nothing in this interface limits which values it may
     * take.
     */
    @POST("location/room")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> updateRoomLocation(@Field("status") int status);
}
