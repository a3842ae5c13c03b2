/*
 * Declares the Retrofit POST endpoints for in-room games: the game list, a game code, the reward
 * config, prop lookup and use, skin material and game rewards. Each response is wrapped in
 * VchatResponse. Every method that takes a Continuation is a Kotlin suspend function as seen from
 * Java: a coroutine caller gets the VchatResponse directly, and the Object return lets the call
 * suspend. Methods marked FormUrlEncoded send their String arguments as the named form fields.
 */
package com.talvetra.vchat.module_room.sud_game.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.sud_game.entity.GameCodeInfo;
import com.talvetra.vchat.module_room.sud_game.entity.GameInRoomInfo;
import com.talvetra.vchat.module_room.sud_game.entity.GameProPInfo;
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig;
import com.talvetra.vchat.module_room.sud_game.entity.MaterialInfo;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public abstract interface GameApi
{
  /**
   * This is the only endpoint that returns an RxJava Observable, so callers subscribe to it rather
   * than call it from a coroutine. It sends no parameters.
   */
  @POST("room/home/inRoom/gameList")
  public abstract Observable<VchatResponse<GameInRoomInfo>> getGameList();

  @POST("game/getCode")
  public abstract Object getGameCode(Continuation<? super VchatResponse<GameCodeInfo>> continuation);

  @POST("game/getRewardConfig")
  public abstract Object getRewardConfig(Continuation<? super VchatResponse<GameRewardConfig>> continuation);

  @FormUrlEncoded
  @POST("game/prop/getProp")
  public abstract Object getProp(@Field("gameId") String gameId, @Field("propId") String propId, Continuation<? super VchatResponse<GameProPInfo>> continuation);

  /**
   * All six form fields are Strings, so the caller must format any number, such as value, as text.
   * The response payload is typed only as Object.
   */
  @FormUrlEncoded
  @POST("game/prop/consumeProp")
  public abstract Object consumeProp(@Field("roomId") String roomId, @Field("gameId") String gameId, @Field("propId") String propId, @Field("value") String value, @Field("toUserId") String toUserId, @Field("payload") String payload, Continuation<? super VchatResponse<Object>> continuation);

  @FormUrlEncoded
  @POST("game/skin/getSkinMaterial")
  public abstract Object getSkinMaterial(@Field("gameId") String gameId, @Field("userIds") String userIds, Continuation<? super VchatResponse<MaterialInfo>> continuation);

  @FormUrlEncoded
  @POST("game/getGameReward")
  public abstract Object getGameReward(@Field("roomId") String roomId, @Field("gamePromoterId") String gamePromoterId, Continuation<? super VchatResponse<GameRewardConfig>> continuation);
}
