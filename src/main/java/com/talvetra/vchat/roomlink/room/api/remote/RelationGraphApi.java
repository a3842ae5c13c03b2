/*
 * Declares two Retrofit form posts for relation graph data: one keyed by a remote user id, and one
 * keyed by a room id on the onmicpair path.
 */
package com.talvetra.vchat.roomlink.room.api.remote;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.RelationGraphOnMicPairResponse;
import com.talvetra.vchat.roomlink.room.api.response.SelfRelationGraphListResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RelationGraphApi {

    /**
     * Neither request is sent until the returned Observable is subscribed, as with any Retrofit
     * RxJava call.
     */
    @FormUrlEncoded
    @POST("relation/graph/lists")
    Observable<VchatResponse<SelfRelationGraphListResponse>> getRelationGraphLists(@Field("remoteId") String remoteId);

    @FormUrlEncoded
    @POST("relation/graph/onmicpair")
    Observable<VchatResponse<RelationGraphOnMicPairResponse>> getOnMicPairRelationGraph(@Field("roomId") String roomId);
}
