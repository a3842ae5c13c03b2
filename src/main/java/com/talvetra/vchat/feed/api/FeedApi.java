/*
 * Retrofit service interface for feed endpoints. Each method maps to one POST path relative to the
 * base URL. Form methods send each argument as a url-encoded field named by its @Field. Retrofit
 * skips null String arguments, so they are left out of the body. The upload methods instead put
 * parameters in the query string, and the caller must execute the returned Call and parse the raw
 * body.
 */
package com.talvetra.vchat.feed.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedToggleResponse;
import com.talvetra.vchat.feed.model.data.response.VoteConfigResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints for the feed module; most calls return VchatResponse wrapped in Observable.
 */
public interface FeedApi {

    /**
     * Takes no parameters, so the POST carries no form fields.
     */
    @POST("activity/banner/list")
    Observable<VchatResponse<FeedActivityBannerListResponse>> getBannerList();

    @FormUrlEncoded
    @POST("feed/profile/remove")
    Observable<VchatResponse<FeedDeleteResponse>> removeFeed(@Field("feedid") String feedId);

    /**
     * public_mode is sent as the decimal text of the int, for example 1 becomes "1".
     */
    @FormUrlEncoded
    @POST("feed/update/profile")
    Observable<VchatResponse<Object>> updatePublicMode(@Field("feedid") String feedId,
                                                @Field("public_mode") int publicMode);

    /**
     * index and count page through comments; anchorid, type and source are passed through as
     * given.
     */
    @FormUrlEncoded
    @POST("feed/comment/lists")
    Observable<VchatResponse<FeedCommentListResponse>> listComments(@Field("feedid") String feedId,
                                                             @Field("index") int index,
                                                             @Field("count") int count,
                                                             @Field("source") String source,
                                                             @Field("traceid") String traceid,
                                                             @Field("type") String type,
                                                             @Field("anchorid") String anchorId);

    /**
     * Posts to the same path as listComments, adds a commentid field, and parses the reply as
     * FeedCommentChildListResponse instead.
     */
    @FormUrlEncoded
    @POST("feed/comment/lists")
    Observable<VchatResponse<FeedCommentChildListResponse>> listChildComments(@Field("feedid") String feedId,
                                                         @Field("index") int index,
                                                         @Field("count") int count,
                                                         @Field("source") String source,
                                                         @Field("traceid") String traceid,
                                                         @Field("type") String type,
                                                         @Field("commentid") String commentId,
                                                         @Field("anchorid") String anchorId);

    @FormUrlEncoded
    @POST("feed/like/toggle")
    Observable<VchatResponse<FeedToggleResponse>> toggleLike(@Field("feedid") String feedId, @Field("traceid") String traceid);

    /**
     * Upload parameters go in the query string and the file goes as a multipart part; the call
     * returns a raw Call rather than Observable.
     */
    @Multipart

    @POST("resource/upload/picture")
    Call<ResponseBody> uploadPicture(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    /**
     * Same shape as uploadPicture. Each map entry becomes a query parameter, and the file part is
     * sent as the multipart body.
     */
    @Multipart
    @POST("resource/upload/video")
    Call<ResponseBody> uploadVideo(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("feed/audio/play")
    Observable<VchatResponse<Object>> playAudio(@Field("feedid") String feedId);

    @FormUrlEncoded
    @POST("feed/comment/remove")
    Observable<VchatResponse<FeedCommentDeleteResponse>> removeComment(@Field("commentid") String commentId);

    /**
     * No fields are sent; the reply is parsed as VoteConfigResponse.
     */
    @POST("feed/vote/config")
    Observable<VchatResponse<VoteConfigResponse>> getVoteConfig();

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL. Unlike the other endpoints, the field names here are camelCase.
     */
    @FormUrlEncoded
    @POST("/feed/do/vote")
    Observable<VchatResponse<Object>> doVote(@Field("feedId") String feedId, @Field("voteOptionId") String voteOptionId);
}
