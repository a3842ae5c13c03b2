/*
 * Retrofit interface that sends each room operation as a form-encoded POST. It maps the Java
 * parameters to the lower-case fields roomid, source, remoteid and inviteid, and wraps the reply
 * in an RxJava Observable.
 */
package com.talvetra.vchat.module_im.smallroom.link.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomBehaveApi {

    @POST("link/behave/create")
    @FormUrlEncoded
    Observable<VchatResponse<CreatAndJoinRoomResponse>> create(@Field("source") String source, @Field("remoteid") String remoteId, @Field("inviteid") String inviteId);

    @POST("link/behave/ready")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> ready(@Field("roomid") String roomId, @Field("source") String source, @Field("remoteid") String remoteId, @Field("inviteid") String inviteId);

    /**
     * Unlike the other two paths, this one begins with a slash, so Retrofit resolves it from the
     * host root instead of appending it to the base URL's path.
     */
    @POST("/link/behave/join")
    @FormUrlEncoded
    Observable<VchatResponse<CreatAndJoinRoomResponse>> join(@Field("roomid") String roomId, @Field("source") String source, @Field("remoteid") String remoteId, @Field("inviteid") String inviteId);
}
