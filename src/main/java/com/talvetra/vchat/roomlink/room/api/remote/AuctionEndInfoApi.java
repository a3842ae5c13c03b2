/*
 * Declares one Retrofit call that posts an auction id as a form field and emits the auction end
 * info, wrapped in VchatResponse, once subscribed.
 */
package com.talvetra.vchat.roomlink.room.api.remote;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomAuctionEndInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuctionEndInfoApi {

    @FormUrlEncoded
    @POST("room/accompany/auction/end/info")
    Observable<VchatResponse<RoomAuctionEndInfo>> getAuctionEndInfo(@Field("auctionId") String auctionId);
}
