/*
 * Retrofit interface with two POST calls: one form-posts marks and three device identifiers for an
 * AppConfigResponse, and the other sends no body and yields an Integer.
 */
package com.talvetra.vchat.api.service;

import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取app配置项
 */
public interface AppConfigService2 {
    /**
     * Returns a Flowable, unlike the Observable of the other call here.
     */
    @FormUrlEncoded
    @POST("app/config/index")
    io.reactivex.Flowable<VchatResponse<AppConfigResponse>> getAppConfig(@Field("marks") String marks, @Field("imei") String imei, @Field("androidid") String androidid, @Field("mac") String mac);

    /**
     * 获取新人导友
     */
    @POST("user/recommend/guider")
    Observable<VchatResponse<Integer>> getGuiderRecommend();
}
