/*
 * Declares the Retrofit HTTP endpoints the IM module calls: the user recommendation banner and its
 * settings, the anchor's automatic and quick-reply hi text and audio, feeling and behavior
 * reports, message send checks, and follow invites. Each call is a POST whose path is resolved
 * against the Retrofit base URL. Methods marked FormUrlEncoded send their Field arguments as a
 * form body, and the rest send no body. Methods ending in a Continuation are Kotlin suspend
 * functions awaited from coroutines, while the others return RxJava Observables that emit one
 * VchatResponse wrapper.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiResponse;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;
import com.talvetra.vchat.module_im.moudle.MsgTopSwitchStatusResponse;
import com.talvetra.vchat.module_im.resonance.QuickReplyVoiceIdentityResponse;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface ImApiService {
    /**
     * Returns the same MsgTopBannerResponse shape as getOldUserRecommendList and
     * refreshUserRecommendList, so one handler can parse all three.
     */
    @POST("imPage/userRecommend/getNewUserRecommendList")
    Observable<VchatResponse<MsgTopBannerResponse>> getNewUserRecommendList();

    @FormUrlEncoded
    @POST("im/message/anchor/autoHi/status/update")
    Observable<VchatResponse<Object>> updateAutoHiStatus(@Field("status") Integer status);

    @FormUrlEncoded
    @POST("imPage/userRecommend/setting")
    Observable<VchatResponse<Object>> updateUserRecommendSetting(@Field("type") Integer type, @Field("enable") Integer enable);

    @FormUrlEncoded
    @POST("setting/common/feeling")
    Observable<VchatResponse<Object>> updateFeeling(@Field("status") String status);

    @FormUrlEncoded
    @POST("user/behavior/report")
    Observable<VchatResponse<Object>> reportUserBehavior(@Field("behaviorType") String behaviorType, @Field("tab") Integer tab);

    /**
     * Both suspend checks send the same remoteid and source fields and yield
     * MessageCheckSendResponse, while inviteFollow posts the same fields but returns an untyped
     * body.
     */
    @FormUrlEncoded
    @POST("im/message/sendcheck")
    Object checkSendMessage(@Field("remoteid") String remoteId, @Field("source") String source, Continuation<? super VchatResponse<MessageCheckSendResponse>> continuation);

    @POST("like/upload/pilot")
    Object uploadLikePilot(Continuation<? super VchatResponse<QuickReplyVoiceIdentityResponse>> continuation);

    @POST("imPage/userRecommend/getOldUserRecommendList")
    Observable<VchatResponse<MsgTopBannerResponse>> getOldUserRecommendList();

    /**
     * userIdList is sent as a single form string, so any list must be joined into one value by the
     * caller.
     */
    @FormUrlEncoded
    @POST("imPage/userRecommend/refreshUserRecommendList")
    Observable<VchatResponse<MsgTopBannerResponse>> refreshUserRecommendList(@Field("userIdList") String userIdList);

    @FormUrlEncoded
    @POST("im/message/anchor/hi/addAudio")
    Observable<VchatResponse<Object>> addHiAudio(@Field("guid") String guid, @Field("duration") Integer duration);

    @FormUrlEncoded
    @POST("relation/follow/inviteCheck")
    Object checkInviteFollow(@Field("remoteid") String remoteId, @Field("source") String source, Continuation<? super VchatResponse<MessageCheckSendResponse>> continuation);

    @POST("imPage/userRecommend/getRecommendEnable")
    Observable<VchatResponse<MsgTopSwitchStatusResponse>> getRecommendEnable();

    @FormUrlEncoded
    @POST("im/message/anchor/hi/addText")
    Observable<VchatResponse<Object>> addHiText(@Field("text") String text);

    /**
     * Deletes one hi entry by id and sends type along with it, while the text and audio lists are
     * fetched from separate endpoints.
     */
    @FormUrlEncoded
    @POST("im/message/anchor/hi/del")
    Observable<VchatResponse<Object>> deleteHi(@Field("id") String id, @Field("type") Integer type);

    @FormUrlEncoded
    @POST("relation/follow/invite")
    Object inviteFollow(@Field("remoteid") String remoteId, @Field("source") String source, Continuation<? super VchatResponse<Object>> continuation);

    @POST("im/message/anchor/hi/text")
    Observable<VchatResponse<QuickReplyTextHiResponse>> getHiTextList();

    @POST("im/message/anchor/hi/audioMsgs")
    Observable<VchatResponse<QuickReplyTextHiResponse>> getHiAudioMsgs();
}
