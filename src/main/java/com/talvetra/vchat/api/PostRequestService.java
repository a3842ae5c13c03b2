/*
 * Declares one Retrofit POST that sends the map as URL-encoded form fields to a full URL given per
 * call, returning the raw body.
 */
package com.talvetra.vchat.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;

public interface PostRequestService {
    @FormUrlEncoded
    @retrofit2.http.POST
    Call<ResponseBody> postRequest(@retrofit2.http.Url String url, @retrofit2.http.FieldMap Map<String,Object> params);
}
