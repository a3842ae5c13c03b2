/*
 * One form POST that sends the given channel as the target field and returns a VchatResponse
 * wrapping a Boolean.
 */
package com.talvetra.vchat.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

/**
 * 分享 上报
 */
public interface ShareReportService {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("share/report")
    Observable<VchatResponse<Boolean>> reportShare(@retrofit2.http.Field("target") String channel);
}
