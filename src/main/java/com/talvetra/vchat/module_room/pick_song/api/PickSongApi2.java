/*
 * Declares the Retrofit endpoints for the room song-picking feature, all as form-encoded POST
 * requests: singer and room song lists, adding, reordering and cutting a song, members with no
 * picked song, the pick-sing mode profile, putting the host on the mic, and user roles. Each
 * method is a Kotlin suspend function seen from Java. The trailing Continuation receives the
 * VchatResponse wrapper, and the Object return is either that value or the coroutine suspension
 * marker. Each @Field becomes one form field, and Retrofit skips fields whose value is null, so
 * passing null for a boxed Integer or Long parameter leaves that field out of the request.
 */
package com.talvetra.vchat.module_room.pick_song.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.UserRoleItem;
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo;
import com.talvetra.vchat.module_room.pick_song.entity.NoPickSongMember;
import com.talvetra.vchat.module_room.pick_song.entity.PickSongAddInfo;
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo;
import com.talvetra.vchat.module_room.pick_song.entity.SingerSongListInfo;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.Metadata;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Field;

/**
 * Field keys are sent exactly as written. The lower-case roomid used by the profile and host-mic
 * endpoints and the roomId used elsewhere must each match what the server reads.
 */
@Metadata
public interface PickSongApi2 {

    /**
     * 获取演唱者点歌榜单数据接口
     *
     * @param remoteId 房间ID
     */
    @FormUrlEncoded
    @POST("room/song/singer")
    Object fetchSingerSongs(
            @Field("remoteId") String remoteId,
            @Field("tabId") Integer tabId,
            Continuation<? super VchatResponse<SingerSongListInfo>> continuation);

    /**
     * 获取点歌列表数据接口
     *
     * @param roomId       房间ID
     */
    @FormUrlEncoded
    @POST("room/song/list")
    Object fetchSongList(@Field("roomId") String roomId, Continuation<? super VchatResponse<List<PickSongItemInfo>>> continuation);

    /**
     * Takes the same song fields as addSong and cutSong, plus sourceSort and targetSort. Like
     * cutSong, it answers with the whole list of PickSongItemInfo rather than a single entry.
     */
    @FormUrlEncoded
    @POST("room/song/sort")
    Object sortSongs(
            @Field("roomId") String roomId,
            @Field("singerUserId") String singerUserId,
            @Field("songId") String songId,
            @Field("tabId") String tabId,
            @Field("orderSongUserId") String orderSongUserId,
            @Field("orderSongTime") Long orderSongTime,
            @Field("hostOrderSongState") Integer hostOrderSongState,
            @Field("sourceSort") Integer sourceSort,
            @Field("targetSort") Integer targetSort,
            Continuation<? super VchatResponse<List<PickSongItemInfo>>> continuation);

    /**
     * 添加歌曲
     *
     * @param roomId            房间ID
     * @param songId            歌曲id
     * @param orderSongTime     点歌时间
     */
    @FormUrlEncoded
    @POST("room/song/add")
    Object addSong(
            @Field("roomId") String roomId,
            @Field("singerUserId") String singerUserId,
            @Field("songId") String songId,
            @Field("tabId") String tabId,
            @Field("orderSongUserId") String orderSongUserId,
            @Field("orderSongTime") Long orderSongTime,
            @Field("hostOrderSongState") Integer hostOrderSongState,
            Continuation<? super VchatResponse<PickSongAddInfo>> continuation);

    /**
     * 获取未点歌成员列表
     */
    @FormUrlEncoded
    @POST("room/song/host/help")
    Object fetchHostHelpMembers(@Field("hostId") String hostId, @Field("roomId") String roomId, Continuation<? super VchatResponse<List<NoPickSongMember>>> continuation);

    /**
     * 切歌
     *
     * @param roomId       房间ID
     */
    @FormUrlEncoded
    @POST("room/song/cut")
    Object cutSong(@Field("roomId") String roomId, @Field("singerUserId") String singerUserId,
                   @Field("songId") String songId, @Field("tabId") String tabId,
                   @Field("orderSongUserId") String orderSongUserId, @Field("orderSongTime") Long orderSongTime,
                   @Field("hostOrderSongState") Integer hostOrderSongState,
                   Continuation<? super VchatResponse<List<PickSongItemInfo>>> continuation);

    /**
     * 获取点唱模式资料
     */
    @FormUrlEncoded
    @POST("room/song/mode/profile")
    Object fetchPickSingProfile(@Field("roomid") String roomid, Continuation<? super VchatResponse<PickSingJoinInfo>> continuation);

    /**
     * 主持人上麦
     *
     * @param roomId             房间ID
     */
    @FormUrlEncoded
    @POST("room/mic/hosterup")
    Object upHosterMic(@Field("roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 获取用户身份权限接口
     */
    @FormUrlEncoded
    @POST("user/auth/role")
    Object fetchUserRoles(@Field("userId") String userId, Continuation<? super VchatResponse<List<UserRoleItem>>> continuation);
}
