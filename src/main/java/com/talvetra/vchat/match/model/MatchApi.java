/*
 * Declares the Retrofit service for the match, home-discovery, voice-card, feed-publishing,
 * authentication and room-recommendation endpoints. Every method is a POST whose last Continuation
 * parameter makes it a Kotlin suspend call: callers invoke it from a coroutine and get the
 * VchatResponse wrapper as the resumed value, not from the declared Object return. Paths that
 * start with a slash resolve from the host root and ignore any path in the base URL, while the
 * others resolve relative to it. Form methods send each @Field as a URL-encoded pair; multipart
 * methods send each @Part as its own body part, with audio bytes passed in as a prebuilt
 * MultipartBody.Part.
 */
package com.talvetra.vchat.match.model;

import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse;
import com.talvetra.vchat.app.common.api.response.NewHomeRootResponse;
import com.talvetra.vchat.app.common.api.response.OnlineMemberResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CommonUserInRoomStatusResponse;
import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonicResponse;
import com.talvetra.vchat.bb.common.entity.VoiceSparkRecommendResponse;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean;
import com.talvetra.vchat.match.model.response.AccountDiamondResponse;
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo;
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem;
import com.talvetra.vchat.match.model.response.LikeFindMatchCardResponse;
import com.talvetra.vchat.match.model.response.MatchGameResponse;
import com.talvetra.vchat.match.model.response.MatchMemberResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendGameResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendPlayResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendRoomGotoInfoResponse;
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse;
import com.talvetra.vchat.match.model.response.UserSparkRecommendResponse;
import com.talvetra.vchat.match.model.response.VoiceIdentityResultResponse;
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadPilot;
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadResponse;
import com.talvetra.vchat.match.model.response.VoiceSonicPlayResponse;
import com.talvetra.vchat.match.model.response.VoiceSparkLikeStateResponse;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Field;

@Metadata
public interface MatchApi {
    @POST("/room/home/together/nav/gotoRoom")
    @FormUrlEncoded
    Object gotoTogetherRoom(@Field("preferSex") String preferSex, @Field("clickType") String clickType, Continuation<? super VchatResponse<MatchRecommendPlayTopCardResponse>> continuation);

    @POST("/room/home/nav/gotoRoomList")
    Object fetchRoomList(Continuation<? super VchatResponse<MatchRecommendRoomTypeResponse>> continuation);

    /**
     * The mode string is the only form field and is sent unchanged.
     */
    @POST("/room/home/nav/gotoRoom")
    @FormUrlEncoded
    Object gotoRoom(@Field("mode") String mode, Continuation<? super VchatResponse<MatchRecommendRoomGotoInfoResponse>> continuation);

    /**
     * index and count are typed as String here, unlike the int fields of fetchRecommendGames, so
     * callers format the numbers themselves, e.g. "0" and "20".
     */
    @POST("like/match/recommend")
    @FormUrlEncoded
    Object fetchSparkRecommend(@Field("index") String index, @Field("count") String count, @Field("type") String type, Continuation<? super VchatResponse<VoiceSparkRecommendResponse>> continuation);

    @POST("like/match/user")
    @FormUrlEncoded
    Object fetchUserSparkRecommend(@Field("index") String index, @Field("count") String count, @Field("source") String source, Continuation<? super VchatResponse<UserSparkRecommendResponse>> continuation);

    /**
     * Like and dislike return the same state type; only the like call also sends messagefrom.
     */
    @POST("like/match/like")
    @FormUrlEncoded
    Object likeSpark(@Field("sonicid") String sonicId, @Field("messagefrom") String messageFrom, Continuation<? super VchatResponse<VoiceSparkLikeStateResponse>> continuation);

    @POST("like/match/dislike")
    @FormUrlEncoded
    Object dislikeSpark(@Field("sonicid") String sonicId, Continuation<? super VchatResponse<VoiceSparkLikeStateResponse>> continuation);

    /**
     * Returns the same response type as uploadVoiceIndex, so both paths can feed the same handling
     * of a voice card.
     */
    @POST("like/sonic/card")
    Object fetchSonicCard(Continuation<? super VchatResponse<VoiceIdentityUploadResponse>> continuation);

    @POST("like/sonic/play")
    @FormUrlEncoded
    Object playSonic(@Field("sonicid") String sonicId, Continuation<? super VchatResponse<VoiceSonicPlayResponse>> continuation);

    @POST("like/upload/pilot")
    Object fetchVoiceUploadPilot(Continuation<? super VchatResponse<VoiceIdentityUploadPilot>> continuation);

    /**
     * Sends the same six form parts as uploadVoiceIdentifyChunk, plus the audio part; the two
     * differ only in path and in response type.
     */
    @POST("like/upload/indexv2")
    @Multipart
    Object uploadVoiceIndex(@Part("duration") int duration, @Part("uuid") String uuid, @Part("offset") int offset, @Part("length") int length, @Part("index") int index, @Part("content") String content, @Part MultipartBody.Part part, Continuation<? super VchatResponse<VoiceIdentityUploadResponse>> continuation);

    /**
     * The int parts go through Retrofit's converter, so a duration of 15 reaches the server as the
     * text of that number in its own part.
     */
    @POST("like/upload/identify")
    @Multipart
    Object uploadVoiceIdentifyChunk(@Part("duration") int duration, @Part("uuid") String uuid, @Part("offset") int offset, @Part("length") int length, @Part("index") int index, @Part("content") String content, @Part MultipartBody.Part part, Continuation<? super VchatResponse<VoiceIdentityResultResponse>> continuation);

    /**
     * Same path as startLikeFindMatch but sends no fields, so any filter the server applies comes
     * from its own side.
     */
    @POST("like/find/match")
    Object fetchFindMatchMember(Continuation<? super VchatResponse<MatchMemberResponse>> continuation);

    /**
     * isGuide is a primitive and is sent on every call, while firstMatch is a Boolean that is
     * dropped from the body when null. With ages 18 to 30 the body carries min_age=18 and
     * max_age=30.
     */
    @FormUrlEncoded
    @POST("like/find/match")
    Object startLikeFindMatch(@Field("min_age") int minAge, @Field("max_age") int maxAge, @Field("sex") String sex, @Field("location") String location, @Field("isGuide") boolean isGuide, @Field("matchPayType") String matchPayType, @Field("firstMatch") Boolean firstMatch, @Field("subSource") String subSource, Continuation<? super VchatResponse<MatchMemberResponse>> continuation);

    /**
     * Takes the first four filter fields of startLikeFindMatch and returns only a Boolean, so it
     * can run before the match request with the same values.
     */
    @FormUrlEncoded
    @POST("like/find/check")
    Object checkLikeFindMatch(@Field("min_age") int minAge, @Field("max_age") int maxAge, @Field("sex") String sex, @Field("location") String location, Continuation<? super VchatResponse<Boolean>> continuation);

    /**
     * Fetches the root data with no fields; fetchNewHomeList then pages its list by index and sex.
     */
    @POST("like/find/indexv3")
    Object fetchNewHomeRoot(Continuation<? super VchatResponse<NewHomeRootResponse>> continuation);

    @POST("like/find/indexv3recommend")
    @FormUrlEncoded
    Object fetchNewHomeList(@Field("index") int index, @Field("sex") String sex, Continuation<? super VchatResponse<NewHomeListResponse>> continuation);

    /**
     * count is a String here, while fetchNewHomeList pages with an int index.
     */
    @POST("like/find/indexv2")
    @FormUrlEncoded
    Object fetchOnlineMembers(@Field("count") String count, @Field("sex") String sex, Continuation<? super VchatResponse<OnlineMemberResponse>> continuation);

    @POST("soul/match/check")
    @FormUrlEncoded
    Object checkSoulMatch(@Field("source") String source, Continuation<? super VchatResponse<SoulMatchCheckResponse>> continuation);

    /**
     * All five fields are sent on each call, except gameId, sex or source when passed as null.
     */
    @POST("/room/home/gameList")
    @FormUrlEncoded
    Object fetchRecommendGames(@Field("index") int index, @Field("count") int count, @Field("sex") String sex, @Field("gameId") String gameId, @Field("source") String source, Continuation<? super VchatResponse<MatchRecommendGameResponse>> continuation);

    /**
     * The only method whose payload is a bare List, so the caller gets the items with no wrapper
     * object around them.
     */
    @POST("/like/find/indexRoom/recommend")
    @FormUrlEncoded
    Object fetchRecommendRooms(@Field("locationEnabled") String locationEnabled, Continuation<? super VchatResponse<List<HomePlayRecommendRoomItem>>> continuation);

    /**
     * Shares its response type and its int first field with fetchHertzStrictRooms; only the path
     * differs.
     */
    @POST("/like/find/play/friends")
    @FormUrlEncoded
    Object fetchFriendsPlayRooms(@Field("first") int first, Continuation<? super VchatResponse<HomeFindHerPlayRoomInfo>> continuation);

    @POST("/like/find/hertz/strict")
    @FormUrlEncoded
    Object fetchHertzStrictRooms(@Field("first") int first, Continuation<? super VchatResponse<HomeFindHerPlayRoomInfo>> continuation);

    @POST("/room/home/soundParty")
    @FormUrlEncoded
    Object fetchSoundPartyRooms(@Field("index") int index, @Field("count") int count, Continuation<? super VchatResponse<MatchRecommendPartyRoomResponse>> continuation);

    /**
     * Reads the saved option set that saveFindConfig writes back.
     */
    @POST("like/find/getconf")
    Object fetchFindConfig(Continuation<? super VchatResponse<MatchOptionSelectBean>> continuation);

    /**
     * Any of the four settings passed as null is left out of the form.
     */
    @POST("like/find/saveconf")
    @FormUrlEncoded
    Object saveFindConfig(@Field("homepage") String homepage, @Field("homepagev3") String homepageV3, @Field("voice") String voice, @Field("online") String online, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * showType is an int, so its decimal text is what reaches the server.
     */
    @POST("like/find/match/card")
    @FormUrlEncoded
    Object fetchMatchCard(@Field("showType") int showType, Continuation<? super VchatResponse<LikeFindMatchCardResponse>> continuation);

    /**
     * Same part layout as uploadImVoice, with offset, length and index already turned into strings
     * by the caller.
     */
    @POST("feed/audio/upload")
    @Multipart
    Object uploadFeedAudio(@Part("uuid") String uuid, @Part("offset") String offset, @Part("length") String length, @Part("index") String index, @Part MultipartBody.Part part, Continuation<? super VchatResponse<AudioUploadResponse>> continuation);

    /**
     * Shares its path with publishFeedWithLocation. This variant names its coordinates feed_lat
     * and feed_lng and adds hide_mode, and audioType is dropped when null. The PartMap entries are
     * added as extra parts under their map keys.
     */
    @POST("feed/publish/index")
    @Multipart
    Object publishFeed(@Part("content") String content, @Part("pics") String pics, @Part("labels") String labels, @Part("feed_lat") String feedLat, @Part("feed_lng") String feedLng, @Part("source") String source, @Part("hide_mode") int hideMode, @Part("audio_guid") String audioGuid, @Part("audio_duration") int audioDuration, @Part("sticker_type") String stickerType, @Part("audio_type") Integer audioType, @PartMap Map<String, RequestBody> map, Continuation<? super VchatResponse<FeedInfoResourceBean>> continuation);

    /**
     * Sends coordinates as lat and lng and has no hide_mode part, so the server gets a different
     * field set at the same path.
     */
    @POST("feed/publish/index")
    @Multipart
    Object publishFeedWithLocation(@Part("content") String content, @Part("pics") String pics, @Part("labels") String labels, @Part("lat") String lat, @Part("lng") String lng, @Part("source") String source, @Part("audio_guid") String audioGuid, @Part("audio_duration") int audioDuration, @Part("sticker_type") String stickerType, @Part("audio_type") Integer audioType, @PartMap Map<String, RequestBody> map, Continuation<? super VchatResponse<FeedInfoResourceBean>> continuation);

    @POST("im/upload/voice")
    @Multipart
    Object uploadImVoice(@Part("uuid") String uuid, @Part("offset") String offset, @Part("length") String length, @Part("index") String index, @Part MultipartBody.Part part, Continuation<? super VchatResponse<AudioUploadResponse>> continuation);

    /**
     * The source string is the only field.
     */
    @POST("room/home/matchGame")
    @FormUrlEncoded
    Object fetchMatchGame(@Field("source") String source, Continuation<? super VchatResponse<MatchGameResponse>> continuation);

    /**
     * userIds is one string, so any joining of several ids is done by the caller.
     */
    @POST("like/find/indexv3recommend/report")
    @FormUrlEncoded
    Object reportFindRecommend(@Field("userIds") String userIds, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * remoteid names the user whose voice profile is returned.
     */
    @POST("user/profile/sonic")
    @FormUrlEncoded
    Object fetchSonicProfile(@Field("remoteid") String remoteId, Continuation<? super VchatResponse<VoiceIdentitySonicResponse>> continuation);

    /**
     * tab is sent as an int beside the behavior type string.
     */
    @FormUrlEncoded
    @POST("user/behavior/report")
    Object reportUserBehavior(@Field("behaviorType") String behaviorType, @Field("tab") int tab, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * The payload is itself a VchatResponse, so the account data sits one wrapper deeper than in
     * the other methods.
     */
    @POST("/v1/vgift/my/getAccountInfo")
    Object fetchAccountDiamond(Continuation<? super VchatResponse<VchatResponse<AccountDiamondResponse>>> continuation);

    /**
     * Returns the same in-room status type as fetchUsersInRoomStatus but takes no user ids.
     */
    @POST("like/match/room/recommend")
    Object fetchMatchRoomRecommend(Continuation<? super VchatResponse<CommonUserInRoomStatusResponse>> continuation);

    /**
     * userIds is a single string field sent with the source.
     */
    @POST("room/member/inroom")
    @FormUrlEncoded
    Object fetchUsersInRoomStatus(@Field("userIds") String userIds, @Field("source") String source, Continuation<? super VchatResponse<CommonUserInRoomStatusResponse>> continuation);

    /**
     * Multipart with only a string part: voiceUrl is sent as text, not as audio bytes.
     */
    @POST("/room/guild/host/uploadHostCertificationVoice")
    @Multipart
    Object uploadHostCertificationVoice(@Part("voiceUrl") String voiceUrl, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Sends duration and content as parts beside the audio part, without the uuid and chunk fields
     * of the like/upload calls.
     */
    @POST("authentication/sonic/upload")
    @Multipart
    Object uploadSonicAuth(@Part("duration") int duration, @Part("content") String content, @Part MultipartBody.Part part, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * role is the only part sent.
     */
    @POST("authentication/apply")
    @Multipart
    Object applyAuthentication(@Part("role") String role, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Pages with int index and count; first is an int flag, and sex or queryType are left out when
     * null.
     */
    @POST("/room/accompany/together/healer/list")
    @FormUrlEncoded
    Object fetchHealerList(@Field("sex") String sex, @Field("index") int index, @Field("count") int count, @Field("first") int first, @Field("queryType") String queryType, Continuation<? super VchatResponse<MatchRecommendPlayResponse>> continuation);
}
