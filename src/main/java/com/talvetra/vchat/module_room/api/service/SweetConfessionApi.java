package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.SweetConfessionChangeBean;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Endpoint for sweet confession data.
 */
public interface SweetConfessionApi {

    /**
     * 主播排行榜、房间信息
     */
    @e_2
    @o_2(a = "sweetconfession/profile")
    q_2<VchatResponse<SweetConfessionChangeBean>> getProfile(@c_2(a = "needList") boolean needList);

}
