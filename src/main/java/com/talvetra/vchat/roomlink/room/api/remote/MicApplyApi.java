/*
 * Declares one Retrofit form post that fetches mic apply pop-up data for a given room and user.
 */
package com.talvetra.vchat.roomlink.room.api.remote;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomApplyAlret;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MicApplyApi {

    @FormUrlEncoded @POST("room/mic/applyPopUp")
    Observable<VchatResponse<RoomApplyAlret>> applyPopUp(@Field("roomId") String roomId, @Field("userId") String userId, @Field("approveRoleCode") int approveRoleCode);

}
