package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse;
import com.talvetra.vchat.app.common.api.response.McRecommendUserResponse;
import com.talvetra.vchat.app.common.api.response.NewChallengeInfoResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * The two status calls take no arguments. requestAppPopup is written for coroutines, while the
 * rest return q_2.
 */
@Metadata
public interface McApi {

    /**
     * 获取主播状态信息
     */
    @o_2(a = "mc/getMcStatusInfo")
    q_2<VchatResponse<NewChallengeInfoResponse>> getMcStatusInfo();

    /**
     * 推荐主播
     */
    @o_2(a = "mc/getMcRecommendUser")
    q_2<VchatResponse<McRecommendUserResponse>> getMcRecommendUser();

    /**
     * The remoteId argument is sent under the key inviterId. isGuide is a boolean, so it is sent
     * as the form's text for a boolean.
     */
    @o_2(a = "app/popup/req")
    @e_2
    Object requestAppPopup(@c_2(a = "scene") String scene,
                           @c_2(a = "isGuide") boolean isGuide,
                           @c_2(a = "popCode") String popCode,
                           @c_2(a = "inviterId") String remoteId,
                          Continuation<? super VchatResponse<AppPopUpInfoResponse>> continuation);
}
