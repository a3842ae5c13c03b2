/*
 * Declares the Retrofit endpoint that loads the profile of a companion-play room. It posts the
 * room id as a form field and emits the wrapped response once through an RxJava Observable.
 */
package com.talvetra.vchat.module_room.accompany.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.accompany.response.AccompanyRoomProfileResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

@Metadata
public interface AccompanyProfileApi {

    @FormUrlEncoded
    @POST("room/accompany/profile")
    Observable<VchatResponse<AccompanyRoomProfileResponse>> fetchAccompanyProfile(@Field("roomid") String roomId);
}
