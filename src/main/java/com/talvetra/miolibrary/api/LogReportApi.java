/*
 * Sends a form-encoded logs string by POST to one report path in two ways: a blocking Retrofit
 * Call that yields the raw response body, or a Kotlin suspend call that resumes with a parsed
 * CommonResponse.
 */
package com.talvetra.miolibrary.api;

import com.talvetra.miolibrary.api.response.CommonResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface LogReportApi {

    @FormUrlEncoded
    @POST("log/common/report")
    Call<ResponseBody> reportLogsSync(@Field("logs") String logs);

    @FormUrlEncoded
    @POST("log/common/report")
    Object reportLogs(@Field("logs") String logs, Continuation<? super CommonResponse<Object>> continuation);

}
