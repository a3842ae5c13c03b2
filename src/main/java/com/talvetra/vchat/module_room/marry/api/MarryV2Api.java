package com.talvetra.vchat.module_room.marry.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Each method posts to the marryv2 path in its annotation, keyed by roomId, and suspends until the
 * typed VchatResponse arrives.
 */
@Metadata
public interface MarryV2Api {
    /**
     * Only the chosen remoteId is sent with the room. The body is untyped, so callers should read
     * only the response status.
     */
    @e_2
    @o_2(a = "marryv2/user/select")
    Object selectUser(@c_2(a = "roomId") String str, @c_2(a = "remoteId") String str2, Continuation<? super VchatResponse<Object>> continuation);

    @e_2
    @o_2(a = "marryv2/info")
    Object queryInfo(@c_2(a = "roomId") String str, Continuation<? super VchatResponse<MarryV2Response>> continuation);

    @e_2
    @o_2(a = "marryv2/switch/stage")
    Object switchStage(@c_2(a = "roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    @e_2
    @o_2(a = "marryv2/hoster/announce")
    Object announceHoster(@c_2(a = "roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    @e_2
    @o_2(a = "marryv2/finish")
    Object finishMarry(@c_2(a = "roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * This path sits outside marryv2 and its field is lowercase "roomid", unlike the "roomId" used
     * by the other calls here.
     */
    @e_2
    @o_2(a = "room/mic/hosterup")
    Object upHosterMic(@c_2(a = "roomid") String str, Continuation<? super VchatResponse<Object>> continuation);
}
