/*
 * Retrofit form POSTs that upload view and exposure logs as already serialized strings. The first
 * two methods share one path and differ only in the recommend_type field.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.ExposureLogResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface ExposureLogApi {

    @POST("log/viewlog/index")
    @FormUrlEncoded
    Observable<VchatResponse<ExposureLogResponse>> uploadViewLog(@Field("log_type") String logType, @Field("log") String logEntity);

    @POST("log/viewlog/index")
    @FormUrlEncoded
    Observable<VchatResponse<ExposureLogResponse>> uploadViewLogWithRecommend(@Field("log_type") String logType, @Field("recommend_type") String recommendType, @Field("log") String logEntity);

    /**
     * Posts under the plural key logs to a separate path and sends no log_type.
     */
    @POST("client/exposure/views")
    @FormUrlEncoded
    Observable<VchatResponse<ExposureLogResponse>> uploadExposureViews(@Field("logs") String logEntity);
}
