/*
 * A single Retrofit call that posts a user id and returns VIP info.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.VipInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VipInfoService {
    /**
     * userId is sent as a form field, and the Observable wraps a VchatResponse of VipInfo.
     */
    @FormUrlEncoded
    @POST("user/vip/info")
    Observable<VchatResponse<VipInfo>> getVipInfo(@Field("userId") String userId);
}
