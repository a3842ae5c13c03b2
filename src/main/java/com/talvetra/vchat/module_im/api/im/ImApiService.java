package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiResponse;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;
import com.talvetra.vchat.module_im.moudle.MsgTopSwitchStatusResponse;
import com.talvetra.vchat.module_im.resonance.QuickReplyVoiceIdentityResponse;

import io.reactivex.q_2;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Retrofit service for IM endpoints; every request is a POST to the path given on its method.
 */
@Metadata
public interface ImApiService {
    @o_2(a = "imPage/userRecommend/getNewUserRecommendList")
    q_2<VchatResponse<MsgTopBannerResponse>> getNewUserRecommendList();

    /**
     * Form-encoded; status goes as a field and a null Integer is left out of the body.
     */
    @e_2
    @o_2(a = "im/message/anchor/autoHi/status/update")
    q_2<VchatResponse<Object>> updateAutoHiStatus(@c_2(a = "status") Integer status);

    @e_2
    @o_2(a = "imPage/userRecommend/setting")
    q_2<VchatResponse<Object>> updateUserRecommendSetting(@c_2(a = "type") Integer type, @c_2(a = "enable") Integer enable);

    @e_2
    @o_2(a = "setting/common/feeling")
    q_2<VchatResponse<Object>> updateFeeling(@c_2(a = "status") String status);

    /**
     * Both fields are form values; tab is sent as a number.
     */
    @e_2
    @o_2(a = "user/behavior/report")
    q_2<VchatResponse<Object>> reportUserBehavior(@c_2(a = "behaviorType") String behaviorType, @c_2(a = "tab") Integer tab);

    /**
     * Suspend-style call: the Continuation receives the response, and the Object return lets the
     * call suspend.
     */
    @e_2
    @o_2(a = "im/message/sendcheck")
    Object checkSendMessage(@c_2(a = "remoteid") String remoteId, @c_2(a = "source") String source, Continuation<? super VchatResponse<MessageCheckSendResponse>> continuation);

    @o_2(a = "like/upload/pilot")
    Object uploadLikePilot(Continuation<? super VchatResponse<QuickReplyVoiceIdentityResponse>> continuation);

    @o_2(a = "imPage/userRecommend/getOldUserRecommendList")
    q_2<VchatResponse<MsgTopBannerResponse>> getOldUserRecommendList();

    /**
     * userIdList is a single string field; any joining of several ids happens before this call.
     */
    @e_2
    @o_2(a = "imPage/userRecommend/refreshUserRecommendList")
    q_2<VchatResponse<MsgTopBannerResponse>> refreshUserRecommendList(@c_2(a = "userIdList") String userIdList);

    /**
     * duration is sent as given, with no unit conversion in this layer.
     */
    @e_2
    @o_2(a = "im/message/anchor/hi/addAudio")
    q_2<VchatResponse<Object>> addHiAudio(@c_2(a = "guid") String guid, @c_2(a = "duration") Integer duration);

    @e_2
    @o_2(a = "relation/follow/inviteCheck")
    Object checkInviteFollow(@c_2(a = "remoteid") String remoteId, @c_2(a = "source") String source, Continuation<? super VchatResponse<MessageCheckSendResponse>> continuation);

    @o_2(a = "imPage/userRecommend/getRecommendEnable")
    q_2<VchatResponse<MsgTopSwitchStatusResponse>> getRecommendEnable();

    @e_2
    @o_2(a = "im/message/anchor/hi/addText")
    q_2<VchatResponse<Object>> addHiText(@c_2(a = "text") String text);

    /**
     * type picks which kind of greeting the id refers to, text or audio.
     */
    @e_2
    @o_2(a = "im/message/anchor/hi/del")
    q_2<VchatResponse<Object>> deleteHi(@c_2(a = "id") String id, @c_2(a = "type") Integer type);

    /**
     * Suspend-style like checkInviteFollow, but the response body is untyped.
     */
    @e_2
    @o_2(a = "relation/follow/invite")
    Object inviteFollow(@c_2(a = "remoteid") String remoteId, @c_2(a = "source") String source, Continuation<? super VchatResponse<Object>> continuation);

    @o_2(a = "im/message/anchor/hi/text")
    q_2<VchatResponse<QuickReplyTextHiResponse>> getHiTextList();

    @o_2(a = "im/message/anchor/hi/audioMsgs")
    q_2<VchatResponse<QuickReplyTextHiResponse>> getHiAudioMsgs();
}
