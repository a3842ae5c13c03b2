package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Walkie channel endpoints. Every call is keyed by the lowercase field "channelid".
 */
public interface HertzIntercomApi {

    /**
     * 加入对讲机频道
     */
    @e_2
    @o_2(a = "walkie/channel/join")
    q_2<VchatResponse<HertzIntercomJoinResponse>> joinChannel(@c_2(a = "channelid") String channelId);

    /**
     * 重命名 频道
     */
    @e_2
    @o_2(a = "walkie/channel/rename")
    q_2<VchatResponse<HertzIntercomRenameResponse>> renameChannel(@c_2(a = "channelid") String channelId, @c_2(a = "name") String name);

    /**
     * 获取频道资料
     */
    @e_2
    @o_2(a = "walkie/channel/tuning")
    q_2<VchatResponse<HertzIntercomTuningResponse>> getTuningInfo(@c_2(a = "channelid") String channelId);

    /**
     * 退出频道
     */
    @e_2
    @o_2(a = "walkie/channel/quit")
    q_2<VchatResponse<Object>> quitChannel(@c_2(a = "channelid") String channelId);
}
