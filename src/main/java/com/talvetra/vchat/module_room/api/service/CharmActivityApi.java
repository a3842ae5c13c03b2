package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.CharmActivityRandData;
import com.talvetra.vchat.module_room.api.response.CharmActivityResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Charm star activity endpoints. Both paths are relative to the base URL.
 */
@Metadata
public interface CharmActivityApi {
    /**
     * This method carries no form fields, unlike band below.
     */
    @o_2(a = "activity/charmstar/index")
    q_2<VchatResponse<CharmActivityResponse>> getIndex();

    @e_2
    @o_2(a = "activity/charmstar/band")
    q_2<VchatResponse<CharmActivityRandData>> band(@c_2(a = "index") String index, @c_2(a = "count") String count, @c_2(a = "type") String type);
}
