/*
 * Declares the Retrofit endpoints this chat module calls: send checks and greetings, emoji and GIF
 * management, voice and image uploads, top-session toggling, follow, question, valentine, mc and
 * gift actions. Each method is one POST; most are form-encoded and return an RxJava Observable
 * that issues the request when subscribed, while uploadImage returns a plain Call. Results arrive
 * wrapped in VchatResponse with the payload type set per method. Field names are the exact wire
 * keys and their case differs between endpoints, such as remoteid and remoteId.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.SVIPEmojiData;
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse;
import com.talvetra.vchat.module_group.api.response.ImRecallConfigBean;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse;
import com.talvetra.vchat.module_im.api.response.ChatQueryBirthdayImResponse;
import com.talvetra.vchat.module_im.api.response.CustomRoomTagListForImBean;
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.api.response.ImEmojiEffectBean;
import com.talvetra.vchat.module_im.api.response.ImGifImageBean;
import com.talvetra.vchat.module_im.api.response.MessageBubbleData;
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.api.response.TopSessionListRepsonse;
import com.talvetra.vchat.module_im.api.response.ValentineInfoResponse;
import com.talvetra.vchat.module_im.api.response.VistorListResponse;
import com.talvetra.vchat.module_im.api.response.VoiceInviteIdBean;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.ImResonanceLikedEntity;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImApi {
    @POST("im/message/dynamic/emoji")
    Observable<VchatResponse<ImEmojiEffectBean>> getEmojiEffects();

    /**
     * index and count are primitives, so both fields are always present in the form body.
     */
    @FormUrlEncoded
    @POST("vistor/user/lists")
    Observable<VchatResponse<VistorListResponse>> getVistorList(@Field(value = "index") int index, @Field(value = "count") int count);

    @FormUrlEncoded
    @POST("im/notify/lists")
    Observable<VchatResponse<NotifyListDataResponse>> getNotifyList(@Field(value = "time") Integer time);

    /**
     * A null keyword is left out of the body.
     */
    @FormUrlEncoded
    @POST("im/dynamic/list")
    Observable<VchatResponse<ImGifImageBean>> getDynamicGifs(@Field(value = "keyword") String keyword);

    /**
     * disturb goes out as the decimal text of the int; this interface gives its values no meaning.
     */
    @FormUrlEncoded
    @POST("group/chat/setting/squareShow")
    Observable<VchatResponse<Object>> setSquareShow(@Field(value = "groupId") String groupId, @Field(value = "disturb") int disturb);

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * dropping any path the base URL carries; replyAnchorHi behaves the same way.
     */
    @FormUrlEncoded
    @POST("/im/message/recall/config")
    Observable<VchatResponse<ImRecallConfigBean>> getRecallConfig(@Field(value = "messageId") String messageId, @Field(value = "time") long time);

    @FormUrlEncoded
    @POST("link/behave/invite")
    Observable<VchatResponse<VoiceInviteIdBean>> inviteVoice(@Field(value = "source") String source, @Field(value = "remoteid") String remoteId);

    /**
     * addVipEmoji, collectVipEmoji and saveGifEmoji share the main, id, w, h and animated keys,
     * with saveGifEmoji adding gifUrl; the three ints are primitives and always sent.
     */
    @FormUrlEncoded
    @POST("user/vip/rights/emoji/add")
    Observable<VchatResponse<Object>> addVipEmoji(@Field(value = "main") String main, @Field(value = "id") String id, @Field(value = "w") int width, @Field(value = "h") int height, @Field(value = "animated") int animated);

    /**
     * messagefrom is lower case like remoteid; any null argument is omitted.
     */
    @FormUrlEncoded
    @POST("im/message/hi")
    Observable<VchatResponse<Object>> sendHi(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, @Field(value = "messagefrom") String messageFrom);

    @FormUrlEncoded
    @POST("user/vip/rights/gif/emoji/save")
    Observable<VchatResponse<Object>> saveGifEmoji(@Field(value = "gifUrl") String gifUrl, @Field(value = "main") String main, @Field(value = "id") String id, @Field(value = "w") int width, @Field(value = "h") int height, @Field(value = "animated") int animated);

    /**
     * saveInviteAnswer and saveAcceptAnswer share source, remoteid, questionid and
     * invite_answerid; the accept call adds two more keys, which must match the server spelling
     * exactly.
     */
    @FormUrlEncoded
    @POST("im/question/saveinviteanswer")
    Observable<VchatResponse<Object>> saveInviteAnswer(@Field(value = "source") String source, @Field(value = "remoteid") String remoteId, @Field(value = "questionid") String questionId, @Field(value = "invite_answerid") String inviteAnswerId);

    /**
     * Any of the five String fields may be null, in which case Retrofit leaves it out of the body.
     */
    @FormUrlEncoded
    @POST("relation/follow/toggle")
    Observable<VchatResponse<FollowToggleResponse>> toggleFollow(@Field(value = "remoteid") String remoteId, @Field(value = "roomid") String roomId, @Field(value = "source") String source, @Field(value = "traceid") String traceId, @Field(value = "scene") String scene);

    @FormUrlEncoded
    @POST("im/question/saveacceptanswer")
    Observable<VchatResponse<Object>> saveAcceptAnswer(@Field(value = "source") String source, @Field(value = "remoteid") String remoteId, @Field(value = "questionid") String questionId, @Field(value = "invite_answerid") String inviteAnswerId, @Field(value = "accpet_answerid") String acceptAnswerId, @Field(value = "inviteid") String inviteId);

    @Multipart
    @POST("im/upload/voice")
    Observable<VchatResponse<AudioUploadResponse>> uploadVoice(@Part(value = "uuid") String uuid, @Part(value = "offset") String offset, @Part(value = "length") String length, @Part(value = "index") String index, @Part MultipartBody.Part part);

    /**
     * Returns a Call, not an Observable, so nothing is sent until execute() or enqueue(), and one
     * Call runs only once, so retries need clone(). The part name embeds a quoted filename so the
     * generated Content-Disposition header also carries filename fileblock.jpg for the raw
     * RequestBody.
     */
    @Multipart
    @POST("im/upload/image")
    Call<VchatResponse<ChatImUploadPhotoResponse>> uploadImage(@Part(value = "uuid") String uuid, @Part(value = "offset") int offset, @Part(value = "length") long length, @Part(value = "index") int index, @Part(value = "fileblock\"; filename=\"fileblock.jpg") RequestBody fileBlock);

    @POST("room/custom/index")
    Observable<VchatResponse<CustomRoomTagListForImBean>> getCustomRoomTags();

    /**
     * Same index and count pair as getVistorList, here for the top-session list.
     */
    @FormUrlEncoded
    @POST("im/top/lists")
    Observable<VchatResponse<TopSessionListRepsonse>> getTopSessions(@Field(value = "index") int index, @Field(value = "count") int count);

    @FormUrlEncoded
    @POST("activity/valentine/send")
    Observable<VchatResponse<Object>> sendValentine(@Field(value = "remoteid") String remoteId);

    @FormUrlEncoded
    @POST("im/top/toggle")
    Observable<VchatResponse<ToggleTopSessionResponse>> toggleTopSession(@Field(value = "id") String id, @Field(value = "type") String type);

    @FormUrlEncoded
    @POST("user/vip/rights/emoji/collect")
    Observable<VchatResponse<Object>> collectVipEmoji(@Field(value = "main") String main, @Field(value = "id") String id, @Field(value = "w") int width, @Field(value = "h") int height, @Field(value = "animated") int animated);

    /**
     * last_questionid is a snake_case key; a null value leaves it out.
     */
    @FormUrlEncoded
    @POST("im/question/getquestion")
    Observable<VchatResponse<IMQaQuestionResponse>> getQuestion(@Field(value = "source") String source, @Field(value = "remoteid") String remoteId, @Field(value = "last_questionid") String lastQuestionId);

    @POST("room/behave/check")
    Observable<VchatResponse<Object>> checkRoomBehave();

    @FormUrlEncoded
    @POST("im/message/interesttagcardv3")
    Observable<VchatResponse<ImMessageInterestTagCard>> getInterestTagCard(@Field(value = "remoteid") String remoteId);

    /**
     * getValentineInfo and dealValentine both send remoteid, plus a type or an action string
     * respectively.
     */
    @FormUrlEncoded
    @POST("activity/valentine/index")
    Observable<VchatResponse<ValentineInfoResponse>> getValentineInfo(@Field(value = "remoteid") String remoteId, @Field(value = "type") String type);

    /**
     * Adds an inviteid field to the source and remoteid pair that inviteVoice also sends.
     */
    @FormUrlEncoded
    @POST("link/behave/accept")
    Observable<VchatResponse<Object>> acceptInvite(@Field(value = "source") String source, @Field(value = "inviteid") String inviteId, @Field(value = "remoteid") String remoteId);

    @POST("user/vip/rights/emoji/list")
    Observable<VchatResponse<SVIPEmojiData>> getSvipEmojiList();

    @FormUrlEncoded
    @POST("user/like/sonic/remind")
    Observable<VchatResponse<Object>> remindSonic(@Field(value = "remoteid") String remoteId);

    @FormUrlEncoded
    @POST("activity/valentine/deal")
    Observable<VchatResponse<Object>> dealValentine(@Field(value = "remoteid") String remoteId, @Field(value = "action") String action);

    @FormUrlEncoded
    @POST("im/message/pic/review")
    Observable<VchatResponse<Object>> reviewPic(@Field(value = "to") String to, @Field(value = "picGuid") String picGuid, @Field(value = "extra") String extra);

    @POST("user/vip/rights/emoji/check")
    Observable<VchatResponse<Object>> checkVipEmoji();

    @FormUrlEncoded
    @POST("user/birthday/im")
    Observable<VchatResponse<ChatQueryBirthdayImResponse>> getBirthday(@Field(value = "remoteid") String remoteId);

    /**
     * checkSendMessage and checkInvite take the same fields and return the same type but hit
     * different paths.
     */
    @FormUrlEncoded
    @POST("im/message/sendcheck")
    Observable<VchatResponse<MessageCheckSendResponse>> checkSendMessage(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source);

    /**
     * remoteId is camel case here, unlike the remoteid key that most calls in this interface use.
     */
    @FormUrlEncoded
    @POST("imPage/userRecommend/sendPkgGift")
    Observable<VchatResponse<Object>> sendPkgGift(@Field(value = "remoteId") String remoteId);

    @FormUrlEncoded
    @POST("relation/follow/inviteCheck")
    Observable<VchatResponse<MessageCheckSendResponse>> checkInvite(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source);

    /**
     * The payload type is the nested ChatAnonymousHelper.ChatAnonymousInfo, so the response data
     * is converted straight into that class.
     */
    @FormUrlEncoded
    @POST("mc/getUserMcInfo")
    Observable<VchatResponse<ChatAnonymousHelper.ChatAnonymousInfo>> getMcInfo(@Field(value = "remoteId") String remoteId);

    /**
     * Keyed by sonicId rather than a user id, with source sent alongside.
     */
    @FormUrlEncoded
    @POST("user/like/sonic")
    Observable<VchatResponse<ImResonanceLikedEntity>> likeSonic(@Field(value = "sonicId") String sonicId, @Field(value = "source") String source);

    /**
     * startMc and stopMc take only remoteId and return an untyped Object payload.
     */
    @FormUrlEncoded
    @POST("mc/start")
    Observable<VchatResponse<Object>> startMc(@Field(value = "remoteId") String remoteId);

    /**
     * Retrofit ignores annotation order, so this is a form-encoded POST like its neighbours.
     */
    @POST("im/message/feedroomcard")
    @FormUrlEncoded
    Observable<VchatResponse<InviteJoinRoomResponse>> feedRoomCard(@Field(value = "feedId") String feedId, @Field(value = "remoteId") String remoteId);

    @FormUrlEncoded
    @POST("mc/stop")
    Observable<VchatResponse<Object>> stopMc(@Field(value = "remoteId") String remoteId);

    /**
     * Sends both userId and remoteId, each in camel case.
     */
    @FormUrlEncoded
    @POST("account/recharge/message")
    Observable<VchatResponse<Object>> rechargeMessage(@Field(value = "userId") String userId, @Field(value = "remoteId") String remoteId);

    @FormUrlEncoded
    @POST("/im/message/reply/anchor/hi")
    Observable<VchatResponse<Object>> replyAnchorHi(@Field(value = "remoteId") String remoteId);

    /**
     * queryType goes through as a string; the values it accepts are not defined here.
     */
    @FormUrlEncoded
    @POST("group/chat/members")
    Observable<VchatResponse<GroupProfileMemberResponse>> getGroupMembers(@Field(value = "groupId") String groupId, @Field(value = "queryType") String queryType);

    /**
     * Keyed by remoteUid, not remoteid or remoteId.
     */
    @FormUrlEncoded
    @POST("user/vip/rights/bubble/query")
    Observable<VchatResponse<MessageBubbleData>> queryBubble(@Field(value = "remoteUid") String remoteUid);

    @FormUrlEncoded
    @POST("group/chat/groupCard")
    Observable<VchatResponse<GroupMiniCardResponse>> getGroupCard(@Field(value = "groupId") String groupId, @Field(value = "remoteId") String remoteId);

    /**
     * deleteVipEmoji and pinVipEmoji send only the emoji id.
     */
    @FormUrlEncoded
    @POST("user/vip/rights/emoji/delete")
    Observable<VchatResponse<Object>> deleteVipEmoji(@Field(value = "id") String id);

    /**
     * Differs from sendPkgGift in path and keys: the receiver goes as receiveUserId together with
     * a scene field.
     */
    @FormUrlEncoded
    @POST("gift/sendPkgGift")
    Observable<VchatResponse<Object>> sendGift(@Field(value = "receiveUserId") String receiveUserId, @Field(value = "scene") String scene);

    /**
     * Looks up by gifUrl alone and returns ImDynamicImageBean, unlike the untyped payload of
     * saveGifEmoji.
     */
    @FormUrlEncoded
    @POST("user/vip/rights/gif/emoji/query")
    Observable<VchatResponse<ImDynamicImageBean>> queryGifEmoji(@Field(value = "gifUrl") String gifUrl);

    @FormUrlEncoded
    @POST("user/vip/rights/emoji/pin")
    Observable<VchatResponse<Object>> pinVipEmoji(@Field(value = "id") String id);

    /**
     * guid is the only field and the payload is untyped.
     */
    @FormUrlEncoded
    @POST("resource/upload/picture/audit")
    Observable<VchatResponse<Object>> auditPicture(@Field(value = "guid") String guid);
}
