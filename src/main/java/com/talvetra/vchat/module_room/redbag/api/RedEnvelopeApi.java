/*
 * Retrofit interface that posts a room id as a form field to the room red-envelope info endpoint
 * and returns the wrapped response as an RxJava Observable.
 */
package com.talvetra.vchat.module_room.redbag.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RedEnvelopeApi {

    @FormUrlEncoded
    @POST("red/envelope/room/info")
    Observable<VchatResponse<Object>> getRoomEnvelopeInfo(@Field(value = "roomId") String roomId);
}
