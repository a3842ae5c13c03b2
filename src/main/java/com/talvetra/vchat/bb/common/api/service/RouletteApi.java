/*
 * A single Retrofit POST without a body that reads the luck ticket count.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.RouletteLuckTicketNumberResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.POST;

/**
 * The path starts with a slash, so Retrofit resolves it from the host root and drops any path in
 * the base URL.
 */
@Metadata
public interface RouletteApi {

    /**
     * 查询幸运券数量
     */
    @POST("/roulette/luckticket/num")
    Observable<VchatResponse<RouletteLuckTicketNumberResponse>> getLuckTicketNumber();
}
