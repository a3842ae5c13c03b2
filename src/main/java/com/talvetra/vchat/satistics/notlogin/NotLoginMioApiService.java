/*
 * Retrofit declarations for two form-encoded log upload POSTs. Each call returns the raw OkHttp
 * ResponseBody, so the caller has to read the reply itself.
 */
package com.talvetra.vchat.satistics.notlogin;

import kotlin.Metadata;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public abstract interface NotLoginMioApiService {

    @FormUrlEncoded
    @POST("log/common/report")
    public abstract Call<ResponseBody> syncLogReportLogin(@Field("logs")
    String logs);

    @FormUrlEncoded
    @POST("log/common/preReport")
    public abstract Call<ResponseBody> syncLogReport(@Field("logs")
    String logs, @Field("t")
    Long t, @Field("virus")
    String virus);
}
