/*
 * Retrofit API for three room widgets: the lucky-time entry, the rocket task box and the top
 * entrance slots. Each is a form POST keyed by roomId and returns an RxJava Observable of
 * VchatResponse. A request runs only on subscription, and each new subscription sends it again.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomRocketBoxResultBean;
import com.talvetra.vchat.roomlink.room.entity.RoomEntranceInfo;
import com.talvetra.vchat.roomlink.room.entity.RouletteInfo;

import java.util.List;

import io.reactivex.Observable;
import kotlin.Metadata;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomRouletteService {

    /**
     * 房间内幸运时刻入口点击
     *
     * @param roomId 房间id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("roulette/home/lucktimeV2")
    Observable<VchatResponse<List<RouletteInfo>>> getRouletteLuckTime(@Field("roomId") String roomId);

    /**
     * 房间火箭任务宝箱点击
     *
     * @param roomId 房间id
     * @return Observable<VchatResponse<RoomRocketBoxResultBean>>
     */
    @FormUrlEncoded
    @POST("room/rocket/box/click")
    Observable<VchatResponse<RoomRocketBoxResultBean>> clickRocketBox(@Field("roomId") String roomId, @Field("rocketId") String rocketId);

    /**
     * 获取房间顶部七礼卡槽list
     * @return list size = 0: mark = true 糖果加持  mark = false 七礼加持
     *         list size = 8:           0:    糖果加持卡槽     7:       七礼加持卡槽
     */
    @FormUrlEncoded
    @POST("room/home/entrance")
    Observable<VchatResponse<RoomEntranceInfo>> getRoomEntrance(@Field("roomId") String roomId);

}
