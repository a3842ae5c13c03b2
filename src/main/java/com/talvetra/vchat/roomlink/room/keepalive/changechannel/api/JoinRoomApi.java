/*
 * Retrofit declaration of the join-room request, a form-encoded POST to room/behave/join. The
 * first argument is sent as is_transfer and the second as roomid. The returned RxJava Observable
 * emits the wrapped CreatAndJoinRoomResponse.
 */
package com.talvetra.vchat.roomlink.room.keepalive.changechannel.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface JoinRoomApi {
    @POST(value = "room/behave/join")
    @FormUrlEncoded
    Observable<VchatResponse<CreatAndJoinRoomResponse>> joinRoom(@Field(value = "is_transfer") String ktvID,
                                                                 @Field(value = "roomid") String roomId);
}
