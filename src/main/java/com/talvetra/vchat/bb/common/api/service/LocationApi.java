package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Both calls send their form fields under exactly the keys shown.
 */
@Metadata
public interface LocationApi {
    /**
     * Latitude and longitude are sent as strings, so the caller sets their precision.
     */
    @o_2(a = "location/city/update")
    @e_2
    q_2<VchatResponse<UpdadteCityResponse>> updateCityLocation(@c_2(a = "lat") String lat, @c_2(a = "lng") String lng);

    /**
     * The status is an int code that is passed through unchanged.
     */
    @o_2(a = "location/room")
    @e_2
    q_2<VchatResponse<Object>> updateRoomLocation(@c_2(a = "status") int status);
}
