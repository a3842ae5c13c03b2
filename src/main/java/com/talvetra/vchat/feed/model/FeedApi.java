/*
 * Declares the Retrofit HTTP endpoints for the feed feature: feed lists by tab, city, label or
 * user, publishing posts and comments, audio upload, follow and pin toggles, and a few room and
 * location lookups. Every method is a POST whose reply is parsed into a VchatResponse wrapper.
 * There are two calling styles: methods ending in a Continuation are Kotlin suspend functions,
 * called from a coroutine, whose Object return is either the result or the suspension marker,
 * while publishFeed and uploadAudio return RxJava Observables. Form-encoded methods send @Field
 * values and multipart methods send @Part values.
 */
package com.talvetra.vchat.feed.model;

import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FeedLableBean;
import com.talvetra.vchat.bb.common.entity.FeedLikeListResponse;
import com.talvetra.vchat.bb.common.entity.FeedRoomShareBean;
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean;
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.feed.entity.FeedFollowInfo;
import com.talvetra.vchat.feed.entity.FeedRecommendLableInfo;
import com.talvetra.vchat.feed.entity.RoomRecommendListBean;
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCrackResponse;
import com.talvetra.vchat.feed.model.data.response.FeedDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedFollowOnlineV2Response;
import com.talvetra.vchat.feed.model.data.response.FeedLabelRecommendListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedNotifyDetailResponse;
import com.talvetra.vchat.feed.model.data.response.FeedPublishRandomTextResponse;
import com.talvetra.vchat.feed.model.data.response.FeedVoiceIdentityResponse;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@Metadata
public interface FeedApi {
    //动态
    @POST(value = "activity/banner/list")
    Object getActivityBannerList(Continuation<? super VchatResponse<FeedActivityBannerListResponse>> continuation);

    /**
     * Sent as multipart, so each value travels as its own part. The Observable is cold: the
     * request is made on subscribe and again on every later subscribe, so a retry operator or a
     * second subscriber publishes the post again. hideMode, audioDuration and isExtract are ints
     * and so are always sent, whereas a null String part is left out by Retrofit.
     */
    @Multipart
    @POST(value = "feed/new/publish")
    Observable<VchatResponse<FeedInfoResourceBean>> publishFeed(@Part(value = "content") String content, @Part(value = "pics") String pics, @Part(value = "labels") String labels, @Part(value = "feed_lat") String feedLat, @Part(value = "feed_lng") String feedLng, @Part(value = "source") String source, @Part(value = "changedCityName") String changedCityName, @Part(value = "hide_mode") int hideMode, @Part(value = "audio_guid") String audioGuid, @Part(value = "audio_duration") int audioDuration, @Part(value = "isExtract") int isExtract, @Part(value = "sticker_type") String stickerType, @Part(value = "card") String card, @Part(value = "feedVideo") String feedVideo, @Part(value = "aiteUsers") String atUsers, @Part(value = "vote") String vote);

    /**
     * Takes no request fields, so the POST goes out with no form values; only the Continuation
     * marks it as a suspend call.
     */
    @POST(value = "feed/label/recommend")
    Object getRecommendLabels(Continuation<? super VchatResponse<List<FeedRecommendLableInfo>>> continuation);

    /**
     * keyword is the only field, and Retrofit drops a field whose value is null, so a null keyword
     * sends an empty form.
     */
    @FormUrlEncoded
    @POST(value = "feed/label/search")
    Object searchLabels(@Field(value = "keyword") String keyword, Continuation<? super VchatResponse<List<FeedLableBean>>> continuation);

    /**
     * The unnamed MultipartBody.Part must carry its own name and body, since Retrofit takes a part
     * of that type as it is. uuid, offset, length and index are typed String, so callers turn
     * numeric positions into text before the call; like publishFeed, this is a cold Observable
     * that uploads again on each subscribe.
     */
    @Multipart
    @POST(value = "feed/audio/upload")
    Observable<VchatResponse<AudioUploadResponse>> uploadAudio(@Part(value = "uuid") String uuid, @Part(value = "offset") String offset, @Part(value = "length") String length, @Part(value = "index") String index, @Part MultipartBody.Part part);

    /**
     * index is an int but count is a String; form encoding writes both as text, so the server sees
     * the same shape, but only count can be left out by passing null.
     */
    @FormUrlEncoded
    @POST(value = "feed/video/slip")
    Object getVideoSlipList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "type") String type, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    /**
     * Pages by index and count like the other list calls, with feedid sent alongside; a null
     * feedid is omitted from the body.
     */
    @FormUrlEncoded
    @POST(value = "feed/lists/follow")
    Object getFollowFeedList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/lists/zone")
    Object getZoneFeedList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "id") String id, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/lists/recommend")
    Object getRecommendFeedList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    /**
     * count is an int here, unlike the String counts of the follow, zone and recommend lists, so
     * it is always sent.
     */
    @FormUrlEncoded
    @POST(value = "feed/lists/new")
    Object getNewFeedList(@Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/lists/tab/audio")
    Object getAudioFeedList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    /**
     * Identifies the list by remoteid rather than feedid, and both index and count are ints, so
     * neither can be omitted.
     */
    @FormUrlEncoded
    @POST(value = "feed/lists/timeline")
    Object getTimelineFeedList(@Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/lists/relevant")
    Object getRelevantFeedList(@Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/video/recommend")
    Object getVideoRecommendList(@Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "feedid") String feedId, @Field(value = "type") String type, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    /**
     * The four room/feed calls share index and count paging keyed by city or labelid; the room
     * variants parse into RoomRecommendListBean and the hotUser variants into GroupRoomListBean,
     * so the path and the response class must change together.
     */
    @FormUrlEncoded
    @POST(value = "room/feed/city/room")
    Object getCityRoomList(@Field(value = "city") String city, @Field(value = "index") int index, @Field(value = "count") int count, Continuation<? super VchatResponse<RoomRecommendListBean>> continuation);

    @FormUrlEncoded
    @POST(value = "room/feed/city/hotUser")
    Object getCityHotUserList(@Field(value = "city") String city, @Field(value = "index") int index, @Field(value = "count") int count, Continuation<? super VchatResponse<GroupRoomListBean>> continuation);

    @FormUrlEncoded
    @POST(value = "room/feed/label/room")
    Object getLabelRoomList(@Field(value = "labelid") String labelId, @Field(value = "index") int index, @Field(value = "count") int count, Continuation<? super VchatResponse<RoomRecommendListBean>> continuation);

    @FormUrlEncoded
    @POST(value = "room/feed/label/hotUser")
    Object getLabelHotUserList(@Field(value = "labelid") String labelId, @Field(value = "index") int index, @Field(value = "count") int count, Continuation<? super VchatResponse<GroupRoomListBean>> continuation);

    /**
     * Sends only paging fields and parses into its own FeedLabelRecommendListResponse rather than
     * FeedListResponse.
     */
    @FormUrlEncoded
    @POST(value = "feed/lists/tab/label")
    Object getLabelRecommendList(@Field(value = "index") int index, @Field(value = "count") String count, Continuation<? super VchatResponse<FeedLabelRecommendListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/lists/label")
    Object getLabelFeedList(@Field(value = "labelid") String labelId, @Field(value = "index") int index, @Field(value = "count") String count, @Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/like/lists")
    Object getLikeList(@Field(value = "feedid") String feedId, @Field(value = "index") int index, @Field(value = "count") String count, Continuation<? super VchatResponse<FeedLikeListResponse>> continuation);

    /**
     * city and vipCity are separate fields; either one may be null and is then left out of the
     * form.
     */
    @FormUrlEncoded
    @POST(value = "feed/lists/city")
    Object getCityFeedList(@Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "city") String city, @Field(value = "vipCity") String vipCity, Continuation<? super VchatResponse<FeedListResponse>> continuation);

    /**
     * Shares its path with getChildCommentList; the two differ only by the commentid field and by
     * the class the reply is parsed into.
     */
    @FormUrlEncoded
    @POST(value = "feed/comment/lists")
    Object getCommentList(@Field(value = "feedid") String feedId, @Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "source") String source, @Field(value = "traceid") String traceId, @Field(value = "type") String type, @Field(value = "anchorid") String anchorId, Continuation<? super VchatResponse<FeedCommentListResponse>> continuation);

    /**
     * Adds commentid to the same feed/comment/lists request and parses the reply as
     * FeedCommentChildListResponse, so the fields sent must match the reply shape that class
     * expects.
     */
    @FormUrlEncoded
    @POST(value = "feed/comment/lists")
    Object getChildCommentList(@Field(value = "feedid") String feedId, @Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "source") String source, @Field(value = "traceid") String traceId, @Field(value = "type") String type, @Field(value = "commentid") String commentId, @Field(value = "anchorid") String anchorId, Continuation<? super VchatResponse<FeedCommentChildListResponse>> continuation);

    /**
     * tocommentid and touserid are plain form fields; passing null for either leaves it out of the
     * body rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST(value = "feed/comment/publish")
    Object publishComment(@Field(value = "feedid") String feedId, @Field(value = "tocommentid") String toCommentId, @Field(value = "touserid") String toUserId, @Field(value = "content") String content, @Field(value = "traceid") String traceId, Continuation<? super VchatResponse<FeedCommentResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/comment/remove")
    Object removeComment(@Field(value = "commentid") String commentId, Continuation<? super VchatResponse<FeedCommentDeleteResponse>> continuation);

    /**
     * All three fields are Strings, so any of them passed as null is left out of the request.
     */
    @FormUrlEncoded
    @POST(value = "feed/friend/crack")
    Object crackFeed(@Field(value = "feedid") String feedId, @Field(value = "traceid") String traceId, @Field(value = "messagefrom") String messageFrom, Continuation<? super VchatResponse<FeedCrackResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/profile/index")
    Object getFeedDetail(@Field(value = "feedid") String feedId, @Field(value = "source") String source, @Field(value = "traceid") String traceId, Continuation<? super VchatResponse<FeedDetailResponse>> continuation);

    /**
     * Takes only feedid; the result is parsed into FeedDeleteResponse, separate from the response
     * type used for comment removal.
     */
    @FormUrlEncoded
    @POST(value = "feed/profile/remove")
    Object removeFeed(@Field(value = "feedid") String feedId, Continuation<? super VchatResponse<FeedDeleteResponse>> continuation);

    /**
     * Like getRecommendLabels, sends no fields and relies only on the path.
     */
    @POST(value = "like/upload/pilot")
    Object getVoiceIdentity(Continuation<? super VchatResponse<FeedVoiceIdentityResponse>> continuation);

    /**
     * Lives under im/ rather than feed/, but is resolved against the same base URL as every other
     * method here.
     */
    @FormUrlEncoded
    @POST(value = "im/message/text")
    Object getRandomPublishText(@Field(value = "scene") String scene, Continuation<? super VchatResponse<FeedPublishRandomTextResponse>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/follow/toggle")
    Object toggleFollow(@Field(value = "id") String id, @Field(value = "type") String type, Continuation<? super VchatResponse<FeedFollowInfo>> continuation);

    @FormUrlEncoded
    @POST(value = "im/feed/lists")
    Object getNotifyDetail(@Field(value = "time") String time, Continuation<? super VchatResponse<FeedNotifyDetailResponse>> continuation);

    /**
     * lat and lng are sent as Strings, so callers format the coordinates themselves before the
     * call.
     */
    @FormUrlEncoded
    @POST(value = "location/city/update")
    Object updateCity(@Field(value = "lat") String lat, @Field(value = "lng") String lng, Continuation<? super VchatResponse<UpdadteCityResponse>> continuation);

    /**
     * Both pin calls parse the data as plain Object, so callers learn the outcome only from the
     * VchatResponse wrapper.
     */
    @FormUrlEncoded
    @POST(value = "feed/pin")
    Object pinFeed(@Field(value = "feedid") String feedId, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST(value = "feed/unpin")
    Object unpinFeed(@Field(value = "feedid") String feedId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL rather
     * than appending it to the base URL's own path.
     */
    @FormUrlEncoded
    @POST(value = "/feed/room/share")
    Object shareRoom(@Field(value = "roomId") String roomId, Continuation<? super VchatResponse<FeedRoomShareBean>> continuation);

    /**
     * type is the only field, so a null type sends an empty form.
     */
    @FormUrlEncoded
    @POST(value = "room/home/following")
    Object getFollowingOnline(@Field(value = "type") String type, Continuation<? super VchatResponse<FeedFollowOnlineV2Response>> continuation);
}
