/*
 * Loads the sweet confession profile with one form-encoded POST. needList is a primitive boolean,
 * so it is always sent and can never be null.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.SweetConfessionChangeBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SweetConfessionApi {

    /**
     * 主播排行榜、房间信息
     */
    @FormUrlEncoded
    @POST("sweetconfession/profile")
    Observable<VchatResponse<SweetConfessionChangeBean>> getProfile(@Field("needList") boolean needList);

}
