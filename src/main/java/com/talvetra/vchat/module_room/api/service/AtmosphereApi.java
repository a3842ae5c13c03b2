package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Mood light endpoints. The server key here is lowercase "roomid", not "roomId" as in other room
 * APIs.
 */
public interface AtmosphereApi {

    /**
     * 获取氛围灯列表
     */
    @e_2
    @o_2(a = "room/mood/lists")
    q_2<VchatResponse<AtmosphereListResponse>> getMoodList(@c_2(a = "roomid") String roomId);


    /**
     * 关闭氛围灯
     */
    @e_2
    @o_2(a = "room/mood/stop")
    q_2<VchatResponse<CloseAtmosphereResponse>> stopMood(@c_2(a = "roomid") String roomId, @c_2(a = "moodid") String moodId);

    /**
     * 使用氛围灯
     */
    @e_2
    @o_2(a = "room/mood/pick")
    q_2<VchatResponse<AtmospherePickResponse>> pickMood(@c_2(a = "roomid") String roomId, @c_2(a = "moodid") String moodId);


}
