/*
 * Retrofit endpoints for the charm star activity: an index call with no parameters and a ranked
 * list call, both returning Observables.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.CharmActivityRandData;
import com.talvetra.vchat.module_room.api.response.CharmActivityResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface CharmActivityApi {
    @POST("activity/charmstar/index")
    Observable<VchatResponse<CharmActivityResponse>> getIndex();

    /**
     * index, count and type are all sent as strings.
     */
    @FormUrlEncoded
    @POST("activity/charmstar/band")
    Observable<VchatResponse<CharmActivityRandData>> band(@Field("index") String index, @Field("count") String count, @Field("type") String type);
}
