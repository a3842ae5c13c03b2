/*
 * Declares two form-encoded Retrofit POST calls, each returning an RxJava Observable: init posts a
 * single type field, and verify posts fields supplied by the caller.
 */
package com.talvetra.vchat.bb.common.geetest.api;

import com.talvetra.vchat.bb.common.geetest.entity.GeetestInitResponse;
import com.talvetra.vchat.bb.common.geetest.entity.GeetestVerifyResponse;

import io.reactivex.Observable;

import java.util.Map;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface GeetestApi {

    @POST("/geet/api/initial")
    @FormUrlEncoded
    Observable<GeetestInitResponse> init(@Field("type") String str);

    /**
     * Each map entry is sent as its own form field, named by its key and carrying its value.
     */
    @POST("/geet/api/verify")
    @FormUrlEncoded
    Observable<GeetestVerifyResponse> verify(@FieldMap Map<String, String> map);
}
