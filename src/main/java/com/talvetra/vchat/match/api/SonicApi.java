/*
 * Retrofit declarations that play or remove a sonic by id, each a form-encoded POST returning an
 * RxJava Observable of the wrapped response.
 */
package com.talvetra.vchat.match.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.match.model.response.VoiceDeleteResponse;
import com.talvetra.vchat.match.model.response.VoiceSonicPlayResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * With Retrofit's RxJava adapter, no request is sent until the returned Observable is subscribed.
 */
@Metadata
public interface SonicApi {

    /**
     * 播放声音
     */
    @FormUrlEncoded
    @POST("like/sonic/play")
    Observable<VchatResponse<VoiceSonicPlayResponse>> playSonic(@Field("sonicid") String sonicid);

    /**
     * 移除声音
     */
    @FormUrlEncoded
    @POST("like/sonic/remove")
    Observable<VchatResponse<VoiceDeleteResponse>> removeSonic(@Field("sonicid") String sonicid);


}
