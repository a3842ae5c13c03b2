package com.talvetra.vchat.bb.common.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface MicPkApi {

    /**
     * The quoted keys, not the Java parameter names, are what go on the wire, so a rename here
     * changes nothing the server sees. Type is an int; the other two are text.
     */
    @o_2(a = "room/micpk/user/pk")
    @e_2
    q_2<VchatResponse<Object>> startMicPk(@c_2(a = "type") int type, @c_2(a = "remoteId") String remoteId, @c_2(a = "roomMode") String roomMode);

    /**
     * Both values are sent as text, even though the round name suggests a number.
     */
    @o_2(a = "room/micpk/quitChopKill")
    @e_2
    q_2<VchatResponse<Object>> quitChopKill(@c_2(a = "micPkId") String micPkId, @c_2(a = "chopKillRound") String chopKillRound);
}
