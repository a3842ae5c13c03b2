/*
 * Declares the Retrofit endpoints that move a live auction along: countdowns, seller and buyer
 * leaving, seller invite and apply, relation upgrade, host mic up and down, and remaining match
 * time. Every method is a form-encoded POST that takes a kotlin.coroutines Continuation and
 * returns Object, the shape Retrofit uses for suspending calls, so callers must run them from a
 * coroutine. The result arrives as a VchatResponse. Paths starting with "/" resolve from the host
 * root, while the others resolve relative to the base URL's path. Most methods send the room as
 * the form field "roomid", and user-targeted calls add "remoteid".
 */
package com.talvetra.vchat.module_room.auction.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomPkInviteBean;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 交友拍卖进程控制接口
 *
 */
public interface AuctionBehaviorApi {
    /**
     * 延期拍卖倒计时 auction/behave/startdelayedcountdown
     *
     * @param roomId roomid
     * @param seconds seconds
     */
    @POST("auction/behave/startdelayedcountdown")
    @FormUrlEncoded
    Object startDelayedCountdown(@Field("roomid") String roomId, @Field("seconds") int seconds, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 拍卖者退出 /auction/buyer/leave
     *
     * @param roomId roomid
     * @param uid remoteid
     * @param leaveType leave_type
     */
    @POST("/auction/buyer/leave")
    @FormUrlEncoded
    Object buyerLeave(@Field("roomid") String roomId, @Field("remoteid") String uid, @Field("leave_type") String leaveType, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 开始拍卖倒计时 auction/behave/startcountdown
     *
     * @param roomId roomid
     */
    @POST("auction/behave/startcountdown")
    @FormUrlEncoded
    Object startCountdown(@Field("roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * auction/behave/relationupgrade
     *
     * @param roomId roomid
     */
    @POST(value = "auction/behave/relationupgrade")
    @FormUrlEncoded
    Object relationUpgrade(@Field("roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 邀请用户当卖家 auction/seller/invite
     *
     * @param roomId roomid
     * @param uid remoteid
     */
    @POST("auction/seller/invite")
    @FormUrlEncoded
    Object sellerInvite(@Field("roomid") String roomId, @Field("remoteid") String uid, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 房主上麦 room/mic/hosterup
     *
     * @param roomId 房间ID
     */
    @POST(value = "room/mic/hosterup")
    @FormUrlEncoded
    Object hosterUp(@Field("roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 卖家退出 /auction/seller/leave
     *
     * @param roomId roomid
     * @param remoteId remoteid
     */
    @POST("/auction/seller/leave")
    @FormUrlEncoded
    Object sellerLeave(@Field("roomid") String roomId, @Field("remoteid") String remoteId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 房主下麦 room/mic/hosterdown
     *
     * @param roomId 房间ID
     */
    @POST(value = "room/mic/hosterdown")
    @FormUrlEncoded
    Object hosterDown(@Field(value = "roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Unlike the other methods, this one sends the camel-case fields "roomId" and "roomMode",
     * posts to a room mic PK path, and returns a RoomPkInviteBean payload instead of Object. The
     * server therefore sees different field names for the same room id here.
     */
    @POST(value = "room/micpk/match/remaintime")
    @FormUrlEncoded
    Object getRemainTime(@Field(value = "roomId") String roomId, @Field(value = "roomMode") String roomMode, Continuation<? super VchatResponse<RoomPkInviteBean>> continuation);

    /**
     * 申请交友拍卖 auction/seller/apply
     *
     * @param roomId roomid
     */
    @POST(value = "auction/seller/apply")
    @FormUrlEncoded
    Object sellerApply(@Field(value = "roomid") String roomId, Continuation<? super VchatResponse<Object>> continuation);
}
