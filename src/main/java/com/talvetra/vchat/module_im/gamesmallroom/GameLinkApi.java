/*
 * Declares the Retrofit endpoints for the in-chat game feature: fetching the game panel list, and
 * six form-encoded POST calls for the game-link flow (invite, create room, ready, join, accept,
 * reject). Each call returns an RxJava Observable that wraps a VchatResponse, and the caller
 * subscribes to it to send the request. The invite call yields a GameInviteIdBean, and the later
 * calls pass an inviteid form field alongside a game or room id.
 */
package com.talvetra.vchat.module_im.gamesmallroom;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.ChatGamePanelListItem;
import com.talvetra.vchat.module_im.api.response.GameInviteIdBean;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public abstract interface GameLinkApi
{
  @POST("game/list")
  public abstract Observable<VchatResponse<List<ChatGamePanelListItem>>> getGameList();

  /**
   * The form keys are sent exactly as written, with mixed casing ("gameId" beside "remoteid"), so
   * renaming one changes what the server receives.
   */
  @FormUrlEncoded
  @POST("game/link/behave/invite")
  public abstract Observable<VchatResponse<GameInviteIdBean>> inviteGame(@Field("gameId") String gameId, @Field("remoteid") String targetId, @Field("source") String source);

  @FormUrlEncoded
  @POST("game/link/behave/create")
  public abstract Observable<VchatResponse<CreatAndJoinRoomResponse>> createGameRoom(@Field("gameId") String gameId, @Field("remoteid") String targetId, @Field("inviteid") String inviteId, @Field("source") String source);

  @FormUrlEncoded
  @POST("game/link/behave/ready")
  public abstract Observable<VchatResponse<Object>> readyGame(@Field("roomid") String roomId, @Field("gameId") String gameId, @Field("remoteid") String targetId, @Field("inviteid") String inviteId, @Field("source") String source);

  @FormUrlEncoded
  @POST("game/link/behave/join")
  public abstract Observable<VchatResponse<CreatAndJoinRoomResponse>> joinGameRoom(@Field("roomid") String roomId, @Field("remoteid") String targetId, @Field("inviteid") String inviteId, @Field("source") String source);

  @FormUrlEncoded
  @POST("game/link/behave/accept")
  public abstract Observable<VchatResponse<Object>> acceptInvite(@Field("gameId") String gameId, @Field("remoteid") String targetId, @Field("inviteid") String inviteId, @Field("source") String source);

  @FormUrlEncoded
  @POST("game/link/behave/reject")
  public abstract Observable<VchatResponse<Object>> rejectInvite(@Field("gameId") String gameId, @Field("remoteid") String targetId, @Field("inviteid") String inviteId, @Field("source") String source);
}
