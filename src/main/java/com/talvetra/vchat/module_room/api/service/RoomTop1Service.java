package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomTop1UserBean;

import io.reactivex.Observable;
import kotlin.Metadata;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间跑车模块接口
 */
@Metadata
public interface RoomTop1Service {
    /**
     * 获取房间内Top1的信息
     *
     * @param roomId 房间id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("room/top1/user")
    Observable<VchatResponse<RoomTop1UserBean>> getTop1User(@Field("roomId") String roomId);
}
