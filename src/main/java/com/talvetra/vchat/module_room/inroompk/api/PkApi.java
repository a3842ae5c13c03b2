package com.talvetra.vchat.module_room.inroompk.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.Room1vs1PkDataInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomTeamPkEventInfo;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

public interface PkApi {
   /**
    * All PK calls are form-encoded POSTs keyed by roomId; pkMode is an int here.
    */
   @o_2(
      a = "inroom/pk/nextStage"
   )
   @e_2
   q_2<VchatResponse<Object>> advancePkStage(@c_2(a = "roomId") String roomId, @c_2(a = "roundId") String roundId, @c_2(a = "selectPkUsers") String selectPkUsers, @c_2(a = "pkMode") int pkMode);

   @o_2(
      a = "inroom/pk/end"
   )
   @e_2
   q_2<VchatResponse<Object>> endPk(@c_2(a = "roomId") String roomId, @c_2(a = "pkMode") int pkMode);

   @o_2(
      a = "inroom/pk/singlePk/profile"
   )
   @e_2
   q_2<VchatResponse<Room1vs1PkDataInfo>> getSinglePkProfile(@c_2(a = "roomId") String roomId, @c_2(a = "hostId") String hostId, @c_2(a = "pkMode") int pkMode, @c_2(a = "finishReason") String finishReason);

   /**
    * Unlike the other calls, pkMode is sent as a String for this query.
    */
   @o_2(
      a = "inroom/pk/query"
   )
   @e_2
   q_2<VchatResponse<RoomTeamPkEventInfo>> queryPk(@c_2(a = "roomId") String roomId, @c_2(a = "pkMode") String pkMode);

   @o_2(
      a = "inroom/pk/start"
   )
   @e_2
   q_2<VchatResponse<Object>> startPk(@c_2(a = "roomId") String roomId, @c_2(a = "pkMode") int pkMode);
}
