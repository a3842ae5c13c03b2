package com.talvetra.vchat.module_room.hotvalue.power;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomPowerInfoBean;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * 房间电量信息相关接口
 */
public interface PowerApi {
   /**
    * Form-encoded POST returning the room's power info.
    */
   @o_2(
           a = "room/power/info"
   )
   @e_2
   q_2<VchatResponse<RoomPowerInfoBean>> fetchPowerInfo(@c_2(a = "roomId") String roomId);

   /**
    * Form-encoded POST that spends the reward with the given id in the given room.
    */
   @o_2(
           a = "room/power/reward/use"
   )
   @e_2
   q_2<VchatResponse<Object>> usePowerReward(@c_2(a = "id") String rewardId, @c_2(a = "roomId") String roomId);
}
