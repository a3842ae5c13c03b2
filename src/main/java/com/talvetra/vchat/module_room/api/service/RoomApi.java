/*
 * Declares the Retrofit endpoints the room module calls to join, create and leave rooms, handle
 * mic and manager actions, read member and VIP lists, and drive KTV, music, background and auction
 * features. Retrofit builds an implementation at runtime, and each method becomes an HTTP POST
 * whose Observable item is a VchatResponse of the declared type. Most methods send a form-encoded
 * body whose keys come from the @Field names, so the Java parameter names play no part in the
 * request. Nothing is sent until the Observable is subscribed, and each subscription sends its own
 * request.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.AdditionalProperties;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.BlackUserResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOnlineMembersInfo;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.entity.RoomVipMemberList;
import com.talvetra.vchat.module_room.api.response.AuctionStatus;
import com.talvetra.vchat.module_room.api.response.FavoriteResultResponse;
import com.talvetra.vchat.module_room.api.response.MusicAlbumPickResponse;
import com.talvetra.vchat.module_room.api.response.RandomRoomMatchResponse;
import com.talvetra.vchat.module_room.api.response.RoomChestPickResponse;
import com.talvetra.vchat.module_room.api.response.RoomCustomBackgroundResponse;
import com.talvetra.vchat.module_room.api.response.RoomManageCheckResponse;
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean;
import com.talvetra.vchat.module_room.api.response.RoomMsgSyncResponse;
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse;
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse;
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse;
import com.talvetra.vchat.module_room.api.response.SlideSwitchRoomResponse;
import com.talvetra.vchat.module_room.api.response.UserInRoomStatusResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.RoomVipDataInfo;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.view.FavoriteMusicResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间相关
 */
public interface RoomApi {
    /**
     * The map's entries become the form fields as given, so the caller decides which keys the join
     * request carries; a null key or value in the map makes Retrofit throw when the request is
     * built, rather than leaving that field out.
     */
    @FormUrlEncoded
    @POST("room/behave/join")
    Observable<VchatResponse<CreatAndJoinRoomResponse>> joinRoom(@FieldMap Map<String, String> map);

    @POST("room/custom/index")
    Observable<VchatResponse<CustomRoomTagListBean>> getCustomTags();

    @FormUrlEncoded
    @POST("room/custom/topichistory")
    Observable<VchatResponse<CustomRoomTagListBean>> getTopicHistory(@Field("roomid") String roomid);

    /**
     * Paging uses offset and count, both sent as decimal strings. The key is roomId with a capital
     * I, while neighbouring endpoints such as getTopicHistory use roomid, so each key must match
     * its own endpoint.
     */
    @FormUrlEncoded
    @POST("room/settle/user/list")
    Observable<VchatResponse<RoomSettleUserListResponse>> getSettleUserList(@Field("roomId") String roomid, @Field("offset") int offset, @Field("count") int count);

    /**
     * Arguments map by position: the first becomes the switch field and the second the roomid
     * field, whatever the parameters are called.
     */
    @FormUrlEncoded
    @POST("room/permission/overt")
    Observable<VchatResponse<Object>> setRoomOvert(@Field("switch") String roomid, @Field("roomid") String offset);

    /**
     * By position, the first argument is sent as editType, the second as roomid and the third as
     * text.
     */
    @FormUrlEncoded
    @POST("room/profile/edit")
    Observable<VchatResponse<Object>> editRoomProfile(@Field("editType") String roomid, @Field("roomid") String offset, @Field("text") String count);

    @FormUrlEncoded
    @POST("accompany/cabin/join")
    Observable<VchatResponse<CreatAndJoinRoomResponse>> joinCabin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("room/tag/topic")
    Observable<VchatResponse<RoomRandomTopic>> getRandomTopic(@Field("tagid") String tagid);

    /**
     * Takes no arguments and sends no form body, the same as getCustomTags and openRoomTag.
     */
    @POST("room/share/callback")
    Observable<VchatResponse<Object>> shareCallback();

    @FormUrlEncoded
    @POST("room/behave/clearRoomAllUserFirePower")
    Observable<VchatResponse<Object>> clearFirePower(@Field("roomid") String roomid);

    /**
     * The four strings are sent in this order as ext, roomid, traceid and source. The parameter
     * names bytedEncode, aesEncode, type and traceId do not line up with those keys, so callers
     * must pass values by position.
     */
    @FormUrlEncoded
    @POST("room/behave/quit")
    Observable<VchatResponse<Object>> quitRoom(@Field("ext") String bytedEncode, @Field("roomid") String aesEncode, @Field("traceid") String type, @Field("source") String traceId);

    /**
     * The first argument fills the roomId field and the second fills the role field.
     */
    @FormUrlEncoded
    @POST("room/mic/apply/cancel")
    Observable<VchatResponse<Object>> cancelMicApply(@Field("roomId") String remoteId, @Field("role") String roomId);

    /**
     * Eight fields go out in declaration order. The barrageColor parameter fills remoteids and
     * extInfo fills roomName, so callers must match the field keys rather than the parameter
     * names.
     */
    @FormUrlEncoded
    @POST("room/behave/create")
    Observable<VchatResponse<CreatAndJoinRoomResponse>> createRoom(@Field("topic") String topic, @Field("tagid") String tagid, @Field("permission") String permission, @Field("remoteids") String barrageColor, @Field("mic_free") String micFree, @Field("stage") String stage, @Field("isCustom") String isCustom, @Field("roomName") String extInfo);


    @FormUrlEncoded
    @POST("room/settle/apply")
    Observable<VchatResponse<Object>> applySettle(@Field("roomId") String roomid);


    /**
     * acceptMic, acceptSingMic and acceptAccompanyMic take the same three arguments but differ in
     * path and key casing. This route and the sing route send roomid and remoteid, while the
     * accompany route sends roomId and remoteId.
     */
    @FormUrlEncoded
    @POST("room/mic/accept")
    Observable<VchatResponse<Object>> acceptMic(@Field("roomid") String tagid, @Field("remoteid") String permission, @Field("role") String barrageColor);

    /**
     * Uses roomId and applyUserId rather than the roomid and remoteid keys of acceptMic, so moving
     * a caller between the two calls means rechecking each argument's position.
     */
    @FormUrlEncoded
    @POST("room/mic/apply/refuse")
    Observable<VchatResponse<Object>> refuseMicApply(@Field("roomId") String tagid, @Field("applyUserId") String permission, @Field("role") String barrageColor);

    @FormUrlEncoded
    @POST("sing/mic/accept")
    Observable<VchatResponse<Object>> acceptSingMic(@Field("roomid") String tagid, @Field("remoteid") String permission, @Field("role") String barrageColor);

    @FormUrlEncoded
    @POST("accompany/mic/accept")
    Observable<VchatResponse<Object>> acceptAccompanyMic(@Field("roomId") String tagid, @Field("remoteId") String permission, @Field("role") String barrageColor);

    /**
     * addManager and removeManager take the same three fields and declare the same
     * RoomRoleInfoResponse reply type.
     */
    @FormUrlEncoded
    @POST("room/manager/add")
    Observable<VchatResponse<RoomRoleInfoResponse>> addManager(@Field("roomid") String tagid, @Field("remoteid") String permission, @Field("role") String barrageColor);

    @FormUrlEncoded
    @POST("room/manager/remove")
    Observable<VchatResponse<RoomRoleInfoResponse>> removeManager(@Field("roomid") String tagid, @Field("remoteid") String permission, @Field("role") String barrageColor);

    @FormUrlEncoded
    @POST("room/behave/removeblack")
    Observable<VchatResponse<Object>> removeBlack(@Field("roomid") String tagid, @Field("userid") String permission);


    @FormUrlEncoded
    @POST("room/manager/hostCheck")
    Observable<VchatResponse<RoomManageCheckResponse>> checkHostManager(@Field("roomid") String tagid, @Field("remoteid") String permission, @Field("role") String barrageColor);

    /**
     * addblack is a primitive boolean, so it is always sent, as the text true or false; the
     * parameter named traceId carries it.
     */
    @FormUrlEncoded
    @POST("room/behave/kick")
    Observable<VchatResponse<Object>> kickUser(@Field("roomid") String aesEncode, @Field("remoteid") String type, @Field("addblack") boolean traceId);

    /**
     * onlyAuctionStatus is a primitive boolean as well, so it is always present as true or false.
     */
    @FormUrlEncoded
    @POST("room/accompany/auction/currentAuction")
    Observable<VchatResponse<AuctionStatus>> getCurrentAuction(@Field("roomId") String roomid, @Field("onlyAuctionStatus") boolean tagid);


    /**
     * The leading slash makes Retrofit resolve this path against the host root, so any path
     * segment in the base URL is dropped, unlike the relative paths elsewhere in this interface.
     * switchGame is sent as true or false.
     */
    @FormUrlEncoded
    @POST("/room/profile/modeedit")
    Observable<VchatResponse<RoomModeEditBean>> editRoomMode(@Field("roomid") String roomid, @Field("mode") String mode, @Field("tagid") String tagid, @Field("topic") String topic, @Field("miniGameId") String miniGameId, @Field("switchGame") boolean switchGame);

    /**
     * Also begins with a slash and so resolves against the host root; index and count are ints
     * sent as decimal strings.
     */
    @FormUrlEncoded
    @POST("/ktv/author/songs")
    Observable<VchatResponse<KTVResponse.SongListEntity>> getAuthorSongs(@Field("roomid") String roomid, @Field("authorid") String authorid, @Field("index") int index, @Field("count") int count);

    /**
     * overRoom and closeRoom send the same roomid and source fields and expect the same
     * RoomOverResponse, differing only in path.
     */
    @FormUrlEncoded
    @POST("room/behave/over")
    Observable<VchatResponse<RoomOverResponse>> overRoom(@Field("roomid") String roomid, @Field("source") String source);

    @FormUrlEncoded
    @POST("room/behave/close")
    Observable<VchatResponse<RoomOverResponse>> closeRoom(@Field("roomid") String roomid, @Field("source") String source);

    @FormUrlEncoded
    @POST("room/profile/tagedit")
    Observable<VchatResponse<RoomProfileEditResponse>> editRoomTag(@Field("roomid") String roomid,@Field("tagid") String tagid, @Field("topic") String topic);

    /**
     * The first form key is first, filled by the parameter spelled fisrt, followed by roomId and
     * source.
     */
    @FormUrlEncoded
    @POST("room/home/slide")
    Observable<VchatResponse<SlideSwitchRoomResponse>> slideSwitchRoom(@Field("first") String fisrt,@Field("roomId") String roomId, @Field("source") String source);

    @FormUrlEncoded
    @POST("room/profile/tagread")
    Observable<VchatResponse<CustomRoomTagListBean>> getProfileTag(@Field("roomid") String roomid);

    @POST("room/tag/open")
    Observable<VchatResponse<Object>> openRoomTag();

    @FormUrlEncoded
    @POST("music/album/lists")
    Observable<VchatResponse<AlbumMusicResponse>> getAlbumMusic(@Field("roomid") String roomid);

    @FormUrlEncoded
    @POST("music/favorite/lists")
    Observable<VchatResponse<FavoriteMusicResponse>> getFavoriteMusic(@Field("roomid") String roomid);

    @FormUrlEncoded
    @POST("room/vip/detail")
    Observable<VchatResponse<RoomVipDataInfo>> getVipDetail(@Field("roomId") String roomid);

    /**
     * Pages with index and count under a capital-I roomId key.
     */
    @FormUrlEncoded
    @POST("room/vip/list")
    Observable<VchatResponse<RoomVipMemberList>> getVipMemberList(@Field("roomId") String roomid,@Field("index")int index,@Field("count") int count);

    @FormUrlEncoded
    @POST("room/bulletin/index")
    Observable<VchatResponse<RoomNoticeGetResponse>> getNotice(@Field("roomid") String roomid);

    @POST("room/home/index")
    @FormUrlEncoded
    Observable<VchatResponse<RoomRecommendResponse>> getRecommendRooms(
            @Field("type") String type,
            @Field("index") int index,
            @Field("count") int count,
            @Field("frequency") String aesId,
            @Field("sort") String sort,
            @Field("roomMode") String roomMode,
            @Field("roomAbExt") String roomAbExt,
            @Field("source") String source
    );

    /**
     * type is an int sent as its decimal string, and the aesId parameter fills roomId.
     */
    @FormUrlEncoded
    @POST("room/member/listsv2")
    Observable<VchatResponse<RoomOnlineMembersInfo>> getOnlineMembers(@Field("roomId") String aesId, @Field("type") int type, @Field("roomMode") String roomMode);

    @FormUrlEncoded
    @POST("room/mic/apply/list")
    Observable<VchatResponse<RoomOnlineMembersInfo>> getMicApplyList(@Field("roomId") String aesId, @Field("role") String type);

    /**
     * Unlike the other member queries, this one declares a bare list as its reply and uses the
     * lower-case roomid key together with group.
     */
    @FormUrlEncoded
    @POST("room/member/lists")
    Observable<VchatResponse<List<RoomMemberInfo>>> getMemberList(@Field("roomid") String aesId, @Field("group") String type);

    @FormUrlEncoded
    @POST("room/profile/card")
    Observable<VchatResponse<RoomProfileCardResponse>> getProfileCard(@Field("roomId") String aesId);

    @FormUrlEncoded
    @POST("room/random/match")
    Observable<VchatResponse<RandomRoomMatchResponse>> matchRandomRoom(@Field("type") String aesId, @Field("roomId") String roomId);

    /**
     * The reply is decoded into a map from string keys to AdditionalProperties. All requested
     * users travel in the single userIds string, so the caller must build that string.
     */
    @FormUrlEncoded
    @POST("user/queryVipAccount")
    Observable<VchatResponse<Map<String,AdditionalProperties>>> getVipAccounts(@Field("userIds") String userIds);

    /**
     * The first argument is sent as vipName and the second as roomId.
     */
    @FormUrlEncoded
    @POST("room/vip/edit/vipname")
    Observable<VchatResponse<Object>> editVipName(@Field("vipName") String roomid, @Field("roomId") String roomId);

    /**
     * The first argument fills userIds and the second fills source.
     */
    @FormUrlEncoded
    @POST("room/member/inroom")
    Observable<VchatResponse<UserInRoomStatusResponse>> getUserInRoomStatus(@Field("userIds") String roomid, @Field("source") String roomId);

    /**
     * Takes only a start index, with no count field.
     */
    @FormUrlEncoded
    @POST("room/behave/showblack")
    Observable<VchatResponse<BlackUserResponse>> getBlackList(@Field("roomid") String roomid, @Field("index") int index);

    /**
     * remoteids carries all requested users in one string, and the reply is a list of profiles.
     */
    @FormUrlEncoded
    @POST("user/profile/batch")
    Observable<VchatResponse<List<BaseProfileNoCompanionResponse.Profile>>> getProfilesBatch(@Field("remoteids") String userIds);

    /**
     * setCustomBackground and reportBackground send identical roomid and url fields to different
     * paths; only the custom call declares a typed reply.
     */
    @FormUrlEncoded
    @POST("room/background/custom")
    Observable<VchatResponse<RoomCustomBackgroundResponse>> setCustomBackground(@Field("roomid") String roomid, @Field("url") String url);

    @FormUrlEncoded
    @POST("room/background/report")
    Observable<VchatResponse<Object>> reportBackground(@Field("roomid") String roomid, @Field("url") String url);

    @FormUrlEncoded
    @POST("room/settle/user/lift")
    Observable<VchatResponse<Object>> liftSettleUser(@Field("roomId") String roomId, @Field("remoteId") String remoteId);

    @FormUrlEncoded
    @POST("ktv/menu/remove")
    Observable<VchatResponse<Object>> removeKtvMenu(@Field("roomid") String roomid, @Field("menuid") String menuid);

    /**
     * demandSong returns a SongDemand, while the KTV menu edits around it declare a bare Object
     * reply.
     */
    @FormUrlEncoded
    @POST("ktv/song/demand")
    Observable<VchatResponse<KTVResponse.SongDemand>> demandSong(@Field("roomid") String roomid, @Field("songid") String songid);

    /**
     * Five fields are sent. A null String argument is left out of the body by Retrofit, while the
     * two int fields are always present.
     */
    @FormUrlEncoded
    @POST("ktv/band/songs")
    Observable<VchatResponse<KTVResponse.SongListEntity>> getBandSongs(@Field("roomid") String roomid, @Field("type") String type, @Field("songid") String songid, @Field("index") int index, @Field("count") int count);

    @FormUrlEncoded
    @POST("ktv/band/lists")
    Observable<VchatResponse<List<KTVResponse.BankListResponse>>> getBandList(@Field("roomid") String roomid);

    @FormUrlEncoded
    @POST("ktv/menu/top")
    Observable<VchatResponse<Object>> topKtvMenu(@Field("roomid") String roomid, @Field("menuid") String menuid);

    @FormUrlEncoded
    @POST("ktv/menu/lists")
    Observable<VchatResponse<KTVResponse.KTVMenuList>> getKtvMenuList(@Field("roomid") String roomid);

    /**
     * Only the song id is sent, with no room id, unlike the other music calls.
     */
    @FormUrlEncoded
    @POST("music/favorite/toggle")
    Observable<VchatResponse<FavoriteResultResponse>> toggleFavoriteSong(@Field("songid") String songId);


    @FormUrlEncoded
    @POST("music/song/stop")
    Observable<VchatResponse<RoomStopResponse>> stopSong(@Field("roomid") String roomid, @Field("songid") String songid);

    @FormUrlEncoded
    @POST("room/message/sync")
    Observable<VchatResponse<RoomMsgSyncResponse>> syncMessages(@Field("roomid") String roomid);

    @FormUrlEncoded
    @POST("feedback/room/stuck")
    Observable<VchatResponse<Object>> reportRoomStuck(@Field("roomid") String roomId, @Field("stuckid") String stuckId);

    /**
     * The backyard and auctionv2 seller accepts take the same roomid and remoteid fields and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/accept")
    Observable<VchatResponse<Object>> acceptBackyardSeller(@Field("roomid") String roomId, @Field("remoteid") String remoteId);

    @FormUrlEncoded
    @POST("room/auctionv2/seller/accept")
    Observable<VchatResponse<Object>> acceptAuctionSeller(@Field("roomid") String roomId, @Field("remoteid") String remoteId);

    /**
     * The path lacks the room/ prefix used by the two seller accepts above, so it targets a
     * separate route.
     */
    @FormUrlEncoded
    @POST("auction/seller/candidates")
    Observable<VchatResponse<RoomAuctionSellerResponse>> getAuctionSellerCandidates(@Field("roomid") String roomId);


    /**
     * albumid and songid are both sent; if either is null, Retrofit leaves it out of the form.
     */
    @FormUrlEncoded
    @POST("music/album/pick")
    Observable<VchatResponse<MusicAlbumPickResponse>> pickMusicAlbum(@Field("roomid") String roomId, @Field("albumid") String albumid, @Field("songid") String songid);

    @FormUrlEncoded
    @POST("room/chest/pick")
    Observable<VchatResponse<RoomChestPickResponse>> pickChest(@Field("roomid") String roomId, @Field("chestid") String chestid);

    /**
     * Map values are Objects, and Retrofit's string converter turns each into text, by default
     * with toString. As with joinRoom, a null key or value throws when the request is built.
     */
    @FormUrlEncoded
    @POST("room/risingstar/starWelcome")
    Observable<VchatResponse<Object>> sendStarWelcome(@FieldMap Map<String, Object> params);

    /**
     * Mirrors getMicApplyList on the accompany path but without a role field.
     */
    @FormUrlEncoded
    @POST("accompany/mic/apply/list")
    Observable<VchatResponse<RoomOnlineMembersInfo>> getAccompanyMicApplyList(@Field("roomId") String roomId);


}
