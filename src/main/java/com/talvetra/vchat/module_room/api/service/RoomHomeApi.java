/*
 * Room home endpoints: follow or unfollow a room, and load the same-city, followed-room,
 * recommended-user and follow-recommend lists. All four list calls are Kotlin suspend functions,
 * which Java sees as taking a Continuation and returning Object. Follow toggling exists both as an
 * RxJava Observable and as a suspend variant, and both post to the same path.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.module_room.api.response.CityWideResponse;
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomHomeApi {
    /**
     * follow is an int, not a boolean. Both toggle variants send the same two fields, so a change
     * to one must be made in the other.
     */
    @FormUrlEncoded
    @POST("room/follow/toggle")
    Observable<VchatResponse<Object>> toggleFollow(@Field("follow") int follow, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("room/follow/toggle")
    Object toggleFollowSuspend(@Field("follow") int follow, @Field("roomId") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * roomAbExt goes with three of the list calls here, and this one also sends city.
     */
    @FormUrlEncoded
    @POST("room/home/samecity/recommend")
    Object getSameCityRecommend(@Field("roomAbExt") String roomAbExt, @Field("city") String city, Continuation<? super VchatResponse<CityWideResponse>> continuation);

    @FormUrlEncoded
    @POST("room/home/following")
    Object getFollowingRooms(@Field("roomAbExt") String roomAbExt, Continuation<? super VchatResponse<FriendOnlineV2Response>> continuation);

    /**
     * This is a plain POST with no form annotation because its only parameter is the Continuation,
     * which is not a field.
     */
    @POST("room/home/recommend/user")
    Object getRecommendUsers(Continuation<? super VchatResponse<GroupRoomListBean>> continuation);

    @FormUrlEncoded
    @POST("room/home/follow/recommend")
    Object getFollowRecommend(@Field("roomAbExt") String roomAbExt, Continuation<? super VchatResponse<RoomOverResponse>> continuation);
}
