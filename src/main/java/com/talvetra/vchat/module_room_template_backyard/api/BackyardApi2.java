/*
 * Declares the backyard room endpoints as a Retrofit service. Each method POSTs form-encoded
 * fields to a relative path and delivers a VchatResponse through the trailing Continuation, which
 * is the Java form of a Kotlin suspend function. The calls cover applying for, being invited to,
 * accepting and leaving a seat by remote id, and binding, creating, hitting and upgrading
 * relations. They also fetch the limited-relation panel, the relation list, the candidates and the
 * backyard details, and end a round. Most calls carry a room id plus an auction id. The form key
 * for the room id is "roomid" on some paths and "roomId" on others, and each must be sent exactly
 * as declared.
 */
package com.talvetra.vchat.module_room_template_backyard.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse;
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BackyardApi2 {

    /**
     * 绑定关系
     */
    @FormUrlEncoded
    @POST("room/backyard/relation/setting")
    Object setRelation(@Field("roomid") String roomId,
                       @Field("auctionId") String auctionId,
                       @Field("relationId") int relationId,
                       Continuation<? super VchatResponse<Object>> continuation);


    /**
     * 创建限时关系
     */
    @FormUrlEncoded
    @POST("room/backyard/limitedRelation/custom")
    Object customLimitedRelation(@Field("roomId") String roomId,
                                 @Field("relationName") String relationName,
                                 @Field("type") String type,
                                 Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 添加关系
     */
    @FormUrlEncoded
    @POST("room/backyard/limitedRelation/hit")
    Object hitLimitedRelation(@Field("roomId") String roomId,
                              @Field("auctionId") String auctionId,
                              @Field("hitWidgetId") String relationOptionId,
                              @Field("popup") boolean popup,
                              @Field("hit") boolean hit,
                              Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 求升阶
     */
    @FormUrlEncoded
    @POST("room/backyard/upgradeRelation")
    Object upgradeRelation(@Field("roomId") String roomId,
                           @Field("auctionId") String auctionId,
                           Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 申请上麦
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/apply")
    Object applySeller(@Field("roomid") String roomId,
                       Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Ends an auction through the auctionv2 path rather than a backyard one. The reason argument
     * is sent under the form key finishType, and the room id under the lowercase roomid key.
     */
    @FormUrlEncoded
    @POST("room/auctionv2/finish")
    Object finishAuctionV2(@Field("roomid") String roomId,

                           @Field("auctionId") String auctionId,
                           @Field("finishType") int reason,
                           Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 创建关系
     */
    @FormUrlEncoded
    @POST("room/backyard/relation/custom")
    Object customRelation(@Field("roomId") String roomId,
                          @Field("auctionId") String auctionId,
                          @Field("relationName") String content,
                          Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 关闭对局
     */
    @FormUrlEncoded
    @POST("room/backyard/finish")
    Object finishBackyard(@Field("roomId") String roomId,
                          @Field("auctionId") String auctionId,
                          Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 获取台上候选人
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/candidates")
    Object getSellerCandidates(@Field("roomid") String roomId,
                               Continuation<? super VchatResponse<AuctionV2CandidateResponse>> continuation
    );

    /**
     * 获取后院详情
     */
    @FormUrlEncoded
    @POST("room/backyard/info")
    Object getBackyardInfo(@Field("roomid") String roomId,
                           @Field("auctionId") String auctionId,
                           Continuation<? super VchatResponse<AuctionItemEntityV2>> continuation
    );

    /**
     * 获取限时搭子门板信息
     */
    @FormUrlEncoded
    @POST("room/backyard/limitedRelation/panelv2")
    Object getLimitedRelationPanel(@Field("roomId") String roomId,
                                   Continuation<? super VchatResponse<AuctionV2LimitedRelationResponse>> continuation
    );


    /**
     * 获取关系列表
     */
    @FormUrlEncoded
    @POST("room/backyard/relation/list")
    Object getRelationList(@Field("roomid") String roomId,
                           @Field("auctionId") String auctionId,
                           Continuation<? super VchatResponse<AuctionV2RelationListResponse>> continuation
    );

    /**
     * 邀请台上人
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/invite")
    Object inviteSeller(@Field("roomid") String roomId,
                        @Field("remoteid") String remoteid,
                        Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 上麦
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/accept")
    Object acceptSeller(@Field("roomid") String roomId,
                        @Field("remoteid") String remoteid,
                        Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * 下麦
     */
    @FormUrlEncoded
    @POST("room/backyard/seller/leave")
    Object leaveSeller(@Field("roomid") String roomId,
                       @Field("remoteid") String remoteid,
                       Continuation<? super VchatResponse<Object>> continuation
    );

    /**
     * Posts the room and auction ids to the upgrading delay path, using the camel-case roomId key
     * as upgradeRelation does. The body is typed as Object, so only the response envelope is of
     * use.
     */
    @FormUrlEncoded
    @POST("room/backyard/upgrading/delay")
    Object delayUpgrading(@Field("roomId") String roomId,
                          @Field("auctionId") String auctionId,
                          Continuation<? super VchatResponse<Object>> continuation);
}
