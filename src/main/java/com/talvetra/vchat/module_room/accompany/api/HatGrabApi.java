/*
 * Declares the Retrofit suspend endpoint that changes a room's hat-grab setting. It posts the room
 * id and a status string as form fields.
 */
package com.talvetra.vchat.module_room.accompany.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.accompany.response.HatGrabEditResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

@Metadata
public interface HatGrabApi {

    /**
     * The first argument, named key, is sent as the form field roomId.
     */
    @FormUrlEncoded
    @POST("setting/room/hatgrab/edit")
    Object editHatGrabSetting(@Field("roomId") String key,@Field("status") String status,  Continuation<? super VchatResponse<HatGrabEditResponse>> cont);
}
