package com.talvetra.vchat.satistics.upload;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Description 日志数据上传
 */
public interface LogCommonUploadApi{

    /**
     * @param data 日志数据
     */
    @FormUrlEncoded
    @POST("log/common/upload")
    public Flowable<VchatResponse<Object>> uploadCommonLog(@Field("data")String data);

}
