/*
 * One Retrofit form POST that checks a paid user's online notification. It posts both id and
 * paidUserId and returns a PaidUserOnlineCheckInfo, and a null argument is left out of the body.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.PaidUserOnlineCheckInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface PaidUserApi {
    //检查付费用户上线
    @POST("paid/user/online/notify/check")
    @FormUrlEncoded
    Observable<VchatResponse<PaidUserOnlineCheckInfo>> checkPaidUserOnline(@Field("id") String id, @Field("paidUserId") String paidUserId);
}
