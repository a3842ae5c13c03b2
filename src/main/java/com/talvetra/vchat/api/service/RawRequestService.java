/*
 * Retrofit calls that each take the full URL at call time and return the unparsed ResponseBody, so
 * callers decode the response themselves. They differ in method (POST or GET), in body (none, a
 * prebuilt FormBody, or multipart parts) and in whether a mkRequest header carries the given
 * alias. In uploadFile the parameter named requestAlias is the URL, not a header.
 */
package com.talvetra.vchat.api.service;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public interface RawRequestService {

    /**
     * normal request
     */
    @retrofit2.http.POST
    Call<ResponseBody> postUrl(@retrofit2.http.Url String url);

    /**
     * mk request
     */
    @retrofit2.http.POST
    Call<ResponseBody> postWithMkRequest(@retrofit2.http.Header("mkRequest") String requestAlias, @retrofit2.http.Url String url);

    /**
     * post form with mk request
     */
    @retrofit2.http.POST
    Call<ResponseBody> postFormWithMkRequest(@retrofit2.http.Header("mkRequest") String requestAlias, @retrofit2.http.Url String url, @retrofit2.http.Body FormBody fromBody);

    /**
     * mk request upload
     */
    @retrofit2.http.Multipart
    @retrofit2.http.POST
        // 上传图片操作接口
    Call<ResponseBody> uploadFile(@retrofit2.http.Url String requestAlias, @retrofit2.http.Part(value = "path") String path, @retrofit2.http.Part MultipartBody.Part file);

    /**
     * Same as postFormWithMkRequest but without the mkRequest header.
     */
    @retrofit2.http.POST
    Call<ResponseBody> postForm(@retrofit2.http.Url String url, @retrofit2.http.Body FormBody fromBody);

    /**
     * get with  mk request
     */
    @retrofit2.http.GET
    Call<ResponseBody> getWithMkRequest(@retrofit2.http.Header("mkRequest") String requestAlias, @retrofit2.http.Url String url);
}
