/*
 * Fetches a room's profile mode as a suspend call, posting the room id under the lowercase form
 * key roomid and resuming with a RoomBottomControlModelBean response.
 */
package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.entity.RoomBottomControlModelBean;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomProfileApi {
    @POST("room/profile/mode")
    @FormUrlEncoded
    Object queryProfileMode(@Field("roomid") String str, Continuation<? super VchatResponse<RoomBottomControlModelBean>> continuation);
}
