package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.entity.RoomRankListResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间荣誉相关
 */
@Metadata
public interface RoomHonorService {
    /**
     * 荣誉列表
     *
     * @param dateType     0日榜1周榜2月榜
     * @param tabType      0支持房1支持主播
     * @param ownerId      主播id，支持主播时必传
     * @param index        索引
     * @param offset       偏移量
     * @param count        数量
     * @param continuation Continuation<? super VchatResponse<RoomRankListResponse>>
     * @return Object
     */
    @FormUrlEncoded
    @POST("room/honor/lists")
    Object getHonorList(@Field("dateType") int dateType,
                        @Field("tabType") int tabType,
                        @Field("ownerId") String ownerId,
                        @Field("index") int index,
                        @Field("offset") int offset,
                        @Field("count") int count,
                        Continuation<? super VchatResponse<RoomRankListResponse>> continuation);
}
