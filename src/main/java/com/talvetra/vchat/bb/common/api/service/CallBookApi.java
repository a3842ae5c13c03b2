package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.CallBookCounts;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Both calls use the lowercase key remoteid.
 */
@Metadata
public interface CallBookApi {

    /**
     * The type is sent as a string here, while other list calls may expect an int.
     */
    @o_2(a = "relation/callbook/counts")
    @e_2
    q_2<VchatResponse<CallBookCounts>> getCallBookCounts(@c_2(a = "remoteid") String remoteId, @c_2(a = "type") String type);

    /**
     * The receiverId argument is sent under the key remoteid.
     */
    @o_2(a = "relation/follow/inviteCheck")
    @e_2
    q_2<VchatResponse<MessageCheckSendResponse>> checkInviteSend(@c_2(a = "remoteid") String receiverId, @c_2(a = "source") String source);

}
