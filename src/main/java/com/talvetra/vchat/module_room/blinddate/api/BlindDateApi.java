/*
 * Retrofit endpoint declarations for a room's blind-date session and related features, all sent as
 * POST. The session actions (start, close, delay, next, choose, end, restart, present) and the
 * reward-config, CP-rule and rank queries return RxJava Observables wrapping VchatResponse.
 * hostUpMic, selectRelation and getRelationPanel are Kotlin suspend functions, so here they take a
 * trailing Continuation and return Object. Most calls are form-encoded and send the room id as a
 * field.
 */
package com.talvetra.vchat.module_room.blinddate.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse;
import com.talvetra.vchat.module_room.blinddate.api.response.RelationRewardResponse;
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse;
import com.talvetra.vchat.roomlink.room.api.response.CpHostRankListResponse;
import com.talvetra.vchat.roomlink.room.api.response.CpRankListResponse;
import com.talvetra.vchat.roomlink.room.api.response.CpRankRuleResponse;
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public abstract interface BlindDateApi {
  @FormUrlEncoded
  @POST(value="marry/behave/start")
  public abstract Observable<VchatResponse<BlindDateResponse>> startBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/behave/close")
  public abstract Observable<VchatResponse<RoomStopResponse>> closeBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/behave/delay")
  public abstract Observable<VchatResponse<BlindDateResponse>> delayBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/behave/next")
  public abstract Observable<VchatResponse<BlindDateResponse>> nextBlindDate(@Field(value="roomid") String roomId);

  /**
   * The chosen user's id goes in form field remoteid beside roomid, and the reply has the same
   * BlindDateResponse shape as start, delay and next.
   */
  @FormUrlEncoded
  @POST(value="marry/behave/choose")
  public abstract Observable<VchatResponse<BlindDateResponse>> chooseBlindDate(@Field(value="roomid") String roomId, @Field(value="remoteid") String remoteId);

  /**
   * Suspend form: callers must be inside a coroutine, and the Object return is how a suspend
   * function yielding VchatResponse<Object> compiles.
   */
  @FormUrlEncoded
  @POST(value="room/mic/hosterup")
  public abstract Object hostUpMic(@Field(value="roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

  @FormUrlEncoded
  @POST(value="marry/limitRelation/selectV2")
  public abstract Object selectRelation(@Field(value="roomId") String roomId, @Field(value="relationId") Integer relationId, @Field(value="leftUserId") String leftUserId, @Field(value="leftRelationName") String leftRelationName, @Field(value="rightUserId") String rightUserId, @Field(value="rightRelationName") String rightRelationName, @Field(value="backgroundId") Integer backgroundId, Continuation<? super VchatResponse<Object>> continuation);

  @FormUrlEncoded
  @POST(value="marry/limitRelation/panelv2")
  public abstract Object getRelationPanel(@Field(value="roomid") String roomId, Continuation<? super VchatResponse<RelationHostControlResponse>> continuation);

  @POST(value="marry/rank/rule")
  public abstract Observable<VchatResponse<CpRankRuleResponse>> getCpRankRule();

  @FormUrlEncoded
  @POST(value="marry/rank/cp")
  public abstract Observable<VchatResponse<CpRankListResponse>> getCpRankList(@Field(value="level") String level);

  @POST(value="marry/rank/hoster")
  public abstract Observable<VchatResponse<CpHostRankListResponse>> getCpHostRankList();

  @FormUrlEncoded
  @POST(value="marry/behave/end")
  public abstract Observable<VchatResponse<BlindDateResponse>> endBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/behave/restart")
  public abstract Observable<VchatResponse<BlindDateResponse>> restartBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/behave/present")
  public abstract Observable<VchatResponse<BlindDatePresentResponse>> presentBlindDate(@Field(value="roomid") String roomId);

  @FormUrlEncoded
  @POST(value="marry/config/query")
  public abstract Observable<VchatResponse<RelationRewardResponse>> getRelationRewardConfig(@Field(value="roomid") String roomId);
}
