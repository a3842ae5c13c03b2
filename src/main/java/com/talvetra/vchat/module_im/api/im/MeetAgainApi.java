/*
 * Retrofit suspend endpoints seen from Java as methods that take a Continuation and return Object.
 * The list call sends no fields; the removal call sends the JSONArray under the remoteids key,
 * turned into a string by Retrofit's string conversion.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface MeetAgainApi {
    @POST("relation/oldfriend/lists")
    Object getMeetAgainList(Continuation<? super VchatResponse<MeetAgainListResponse>> continuation);

    @FormUrlEncoded
    @POST("relation/oldfriend/remove")
    Object removeMeetAgain(@Field(value = "remoteids") JSONArray remoteIds, Continuation<? super VchatResponse<MeetAgainListResponse>> continuation);
}
