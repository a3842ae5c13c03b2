package com.talvetra.vchat.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

/**
 * 客服链接接口
 */
@kotlin.Metadata
public abstract interface CustomerLinkService {

    /**
     * 申诉页面
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST(value="/cs/appeal/getlink")
    public abstract java.lang.Object getAppealLink(@retrofit2.http.Field(value="token")
    java.lang.String token,
    kotlin.coroutines.Continuation<? super VchatResponse<CustomerLinkResponse>> continuation);

    /**
     * 客服入口
     */
    @retrofit2.http.POST(value="cs/open/getlink")
    public abstract java.lang.Object getOpenLink(
    kotlin.coroutines.Continuation<? super VchatResponse<CustomerLinkResponse>> continuation);
}
