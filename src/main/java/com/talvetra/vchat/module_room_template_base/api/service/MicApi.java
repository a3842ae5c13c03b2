package com.talvetra.vchat.module_room_template_base.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Form-encoded POST endpoints for mic operations; every call needs the room id as "roomid".
 */
public interface MicApi {

    /**
     * 主持人上麦
     */
    @e_2
    @o_2(a = "room/mic/hosterup")
    q_2<VchatResponse<MicOperateResponse>> hosterUp(@c_2(a = "roomid") String roomId);

    /**
     * 主持人下麦
     */
    @e_2
    @o_2(a = "room/mic/hosterdown")
    q_2<VchatResponse<MicOperateResponse>> hosterDown(@c_2(a = "roomid") String roomId, @c_2(a = "traceid") String traceId);

    /**
     * 关麦
     */
    @e_2
    @o_2(a = "room/mic/close")
    q_2<VchatResponse<MicOperateResponse>> closeMic(@c_2(a = "roomid") String roomId, @c_2(a = "traceid") String traceId);

    /**
     * 邀请上麦
     */
    @e_2
    @o_2(a = "room/mic/invite")
    q_2<VchatResponse<MicOperateResponse>> inviteMic(@c_2(a = "roomid") String roomId, @c_2(a = "remoteid") String remoteId, @c_2(a = "number") int number);

    /**
     * 邀请上麦
     */
    @e_2
    @o_2(a = "room/mic/invite")
    q_2<VchatResponse<MicOperateResponse>> inviteMicWithRole(@c_2(a = "roomid") String roomId, @c_2(a = "remoteid") String remoteId, @c_2(a = "number") int number, @c_2(a = "role") String role);

    /**
     * 申请上麦
     */
    @e_2
    @o_2(a = "room/mic/apply")
    q_2<VchatResponse<MicOperateResponse>> applyMic(@c_2(a = "roomid") String roomId, @c_2(a = "number") String number, @c_2(a = "role") String role);

    /**
     * 开麦
     */
    @e_2
    @o_2(a = "room/mic/open")
    q_2<VchatResponse<MicOperateResponse>> openMic(@c_2(a = "roomid") String roomId, @c_2(a = "number") String number, @c_2(a = "traceid") String traceid, @c_2(a = "is_auto_mic") String is_auto_mic);

    /**
     * 禁麦
     */
    @e_2
    @o_2(a = "room/mic/banned")
    q_2<VchatResponse<MicBannedResponse>> bannedMic(@c_2(a = "roomid") String roomId, @c_2(a = "number") String number);

    /**
     * 禁用mic
     */
    @e_2
    @o_2(a = "room/mic/mute")
    q_2<VchatResponse<MicOperateResponse>> muteMic(@c_2(a = "roomid") String roomId, @c_2(a = "switch") String swich, @c_2(a = "remoteid") String remoteId);

    /**
     * 解禁麦
     */
    @e_2
    @o_2(a = "room/mic/unbanned")
    q_2<VchatResponse<MicBannedResponse>> unbanMic(@c_2(a = "roomid") String roomId, @c_2(a = "number") String number);

    /**
     * 下麦
     */
    @e_2
    @o_2(a = "room/mic/kick")
    q_2<VchatResponse<MicOperateResponse>> kickMic(@c_2(a = "roomid") String roomId, @c_2(a = "remoteid") String remoteId, @c_2(a = "from") String from);

}
