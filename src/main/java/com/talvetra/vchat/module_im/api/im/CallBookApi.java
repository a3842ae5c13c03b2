/*
 * Retrofit declaration of one form-encoded POST returning CallBookCounts for the given remoteid
 * and type; the request goes out when the Observable is subscribed, and a null argument drops that
 * field.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.app.common.api.response.CallBookCounts;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface CallBookApi {
    @FormUrlEncoded
    @POST("relation/callbook/counts")
    Observable<VchatResponse<CallBookCounts>> getCallBookCounts(@Field(value = "remoteid") String remoteId, @Field(value = "type") String type);
}
