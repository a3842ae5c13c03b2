/*
 * Retrofit declarations for in-room PK. They start a PK, advance it to the next stage, end it,
 * query its state, and fetch a single-PK profile. Each call is a form-encoded POST returning an
 * Observable of VchatResponse; only the query and profile calls carry typed payloads.
 */
package com.talvetra.vchat.module_room.inroompk.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.Room1vs1PkDataInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomTeamPkEventInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PkApi {
   /**
    * The selected PK users travel as one string field, together with the round id and the integer
    * mode.
    */
   @POST(
      value = "inroom/pk/nextStage"
   )
   @FormUrlEncoded
   Observable<VchatResponse<Object>> advancePkStage(@Field("roomId") String roomId, @Field("roundId") String roundId, @Field("selectPkUsers") String selectPkUsers, @Field("pkMode") int pkMode);

   @POST(
      value = "inroom/pk/end"
   )
   @FormUrlEncoded
   Observable<VchatResponse<Object>> endPk(@Field("roomId") String roomId, @Field("pkMode") int pkMode);

   /**
    * The finish reason is sent as a string alongside the host id and mode.
    */
   @POST(
      value = "inroom/pk/singlePk/profile"
   )
   @FormUrlEncoded
   Observable<VchatResponse<Room1vs1PkDataInfo>> getSinglePkProfile(@Field("roomId") String roomId, @Field("hostId") String hostId, @Field("pkMode") int pkMode, @Field("finishReason") String finishReason);

   /**
    * Unlike the other endpoints, this one takes pkMode as a String, so callers must format the
    * mode themselves.
    */
   @POST(
      value = "inroom/pk/query"
   )
   @FormUrlEncoded
   Observable<VchatResponse<RoomTeamPkEventInfo>> queryPk(@Field("roomId") String roomId, @Field("pkMode") String pkMode);

   @POST(
      value = "inroom/pk/start"
   )
   @FormUrlEncoded
   Observable<VchatResponse<Object>> startPk(@Field("roomId") String roomId, @Field("pkMode") int pkMode);
}
