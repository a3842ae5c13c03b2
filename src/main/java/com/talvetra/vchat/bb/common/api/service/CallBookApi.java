/*
 * Retrofit form POSTs that read call-book counts and ask the server whether an invite or a message
 * may be sent to a user. Each result is wrapped in an Observable of VchatResponse.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.CallBookCounts;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface CallBookApi {

    @POST("relation/callbook/counts")
    @FormUrlEncoded
    Observable<VchatResponse<CallBookCounts>> getCallBookCounts(@Field("remoteid") String remoteId, @Field("type") String type);

    /**
     * Shares MessageCheckSendResponse and the remoteid/source fields with checkSendMessage but
     * uses the follow invite path, so callers can read both results in the same way.
     */
    @POST("relation/follow/inviteCheck")
    @FormUrlEncoded
    Observable<VchatResponse<MessageCheckSendResponse>> checkInviteSend(@Field("remoteid") String receiverId, @Field("source") String source);

    /**
     * Asks whether a message may be sent to remoteId from the given source.
     */
    @POST("im/message/sendcheck")
    @FormUrlEncoded
    Observable<VchatResponse<MessageCheckSendResponse>> checkSendMessage(@Field("remoteid") String remoteId, @Field("source") String source);
}
