/*
 * Retrofit declaration: fetchAppConfig sends a form-encoded POST to app/config/indexv2 with the
 * argument as the marks field, and emits the parsed VchatResponse of AppConfigV2Response through
 * an RxJava Observable.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api;

import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfigV2Response;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface AppConfigV2Api {
    @FormUrlEncoded
    @POST("app/config/indexv2")
    Observable<VchatResponse<AppConfigV2Response>> fetchAppConfig(@Field("marks") String str);
}
