/*
 * Declares the Retrofit endpoints for the gift panel, sending every parameter as a form-urlencoded
 * POST field. Each method is a Kotlin suspend function seen from Java: the trailing Continuation
 * receives the VchatResponse, and the Object return value carries either the result or the
 * coroutine suspension marker.
 */
package com.talvetra.vchat.module_room.gift.zt_api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.entity.GiftHallNameInfo;
import com.talvetra.vchat.roomlink.room.entity.FreeGiftBean;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 礼物信息网络请求接口
 */
public interface GiftZtService {
    /**
     * The Continuation wraps one VchatResponse inside another, so the panel data sits two
     * getData() levels deep.
     */
    @FormUrlEncoded        // 表单请求（不带文件 FormUrlEncoded；带文件 Multipart）
    @POST("gift/v1/getGiftTabList")
    Object getGiftTabList(
            @Field("category") int category,
            @Field("ext_type") Integer extType,
            @Field("tab_type_template") Integer tabTypeTemplate,
            Continuation<? super VchatResponse<VchatResponse<GiftPanelZtResponse>>> coroutines
    );


    @FormUrlEncoded
    @POST("room/gift/element/student/free/gift")
    Object getStudentFreeGift(
        @Field("roomId") String roomId,
        @Field("ifFirstEnterRoom") Boolean ifFirstEnterRoom,
        Continuation<? super VchatResponse<FreeGiftBean>> coroutines
    );

    @FormUrlEncoded
    @POST("gift/send/check")
    Object checkSendGift(
        @Field("bid") String giftId,
        @Field("remoteUserIds") String remoteId,
        @Field("num") int num,
        Continuation<? super VchatResponse<GiftCheckSendResponse>> coroutines
    );

    /**
     * giftId and bid are filled from two separate parameters, so a caller can send the same gift
     * id under both names.
     */
    @FormUrlEncoded
    @POST("gift/panel/lists")
    Object getGiftPanelLists(
        @Field("source") String source,
        @Field("remoteid") String remoteid,
        @Field("roomid") String roomid,
        @Field("giftId") String bid,
        @Field("bid") String bid2,
        @Field("giftBelong") String giftBelong,
        @Field("showGiftCollectionState") Integer showGiftCollectionState,
        @Field("sendGiftExtSource") String sendGiftExtSource,
        @Field("showGiftPanel") Integer showGiftPanel,
        Continuation<? super VchatResponse<GiftPanelV2Config>> coroutines
    );


    @FormUrlEncoded
    @POST("gift/hall/naming")
    Object getGiftHallName(
        @Field("receiverUserId") String uid,
        Continuation<? super VchatResponse<GiftHallNameInfo>> coroutines
    );

    @FormUrlEncoded
    @POST("advance/single/gift")
    Object getAdvanceSingleGift(
        @Field("bid") String bid,
        Continuation<? super VchatResponse<GiftAdvanceSingleResponse>> coroutines
    );
}
