package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.SignInResponse;
import com.talvetra.vchat.bb.common.entity.SignInResult;

import io.reactivex.Observable;
import retrofit2.http.POST;

/**
 * <p>描述：签到</p>
 */
public interface SignInService {
    /**
     * 获取签到一周接口
     */
    @POST("user/sign/cycle/info")
    Observable<VchatResponse<SignInResponse>> getSignInCycleInfo();

    /**
     * 签到
     */
    @POST("user/sign/start")
    Observable<VchatResponse<SignInResult>> startSignIn();
}
