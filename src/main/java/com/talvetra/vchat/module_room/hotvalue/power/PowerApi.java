/*
 * Retrofit declarations for room power: one call fetches a room's power info and one uses a power
 * reward. Both are form-encoded POSTs that return an Observable of VchatResponse.
 */
package com.talvetra.vchat.module_room.hotvalue.power;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomPowerInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间电量信息相关接口
 */
public interface PowerApi {
   @POST(
           "room/power/info"
   )
   @FormUrlEncoded
   Observable<VchatResponse<RoomPowerInfoBean>> fetchPowerInfo(@Field("roomId") String roomId);

   /**
    * The reward is sent under the form field "id", next to the room id.
    */
   @POST(
           "room/power/reward/use"
   )
   @FormUrlEncoded
   Observable<VchatResponse<Object>> usePowerReward(@Field("id") String rewardId, @Field("roomId") String roomId);
}
