/*
 * Retrofit calls for the friend list and for the companion rank, removal and clearing. Both
 * list-style calls page with index and count. Only getFriendList returns an Observable.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CompanionApi {

    @POST("relation/friend/lists")
    @FormUrlEncoded
    Observable<VchatResponse<FriendListResponse>> getFriendList(@Field("index") String index, @Field("count") String count);

    /**
     * count is a boxed Integer, so a null count is left out of the form body, while the int fields
     * are always sent.
     */
    @POST("relation/companion/rank")
    @FormUrlEncoded
    Flowable<VchatResponse<RankResponse>> getCompanionRank(@Field("index") int index
            , @Field("count") Integer count
            ,@Field("position") int position
            , @Field("remoteid") String remoteid
            , @Field("source") String source);

    /**
     * remoteids is one String, so several ids have to be joined into one value before the call.
     */
    @POST("relation/companion/remove")
    @FormUrlEncoded
    Flowable<VchatResponse<CompanionRemoveResponse>> removeCompanions(@Field("remoteids") String ids);

    @POST("relation/companion/clear")
    Flowable<VchatResponse<CompanionRemoveResponse>> clearCompanions();

}
