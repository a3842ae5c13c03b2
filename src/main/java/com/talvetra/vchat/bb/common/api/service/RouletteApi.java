package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.RouletteLuckTicketNumberResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.o_2;

/**
 * This holds a single call that takes no fields.
 */
@Metadata
public interface RouletteApi {

    /**
     * 查询幸运券数量
     */
    @o_2(a = "/roulette/luckticket/num")
    q_2<VchatResponse<RouletteLuckTicketNumberResponse>> getLuckTicketNumber();
}
