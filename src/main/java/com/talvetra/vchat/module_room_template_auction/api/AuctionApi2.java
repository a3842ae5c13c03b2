/*
 * Declares the Retrofit endpoints for the room auction v2 feature. They cover fetching and
 * finishing an auction, seller apply, accept, leave and invite calls, auction relations,
 * limited-time relations, and opening a secret box. Each method is a Kotlin suspend function as
 * seen from Java, so the trailing Continuation parameter and the Object return are how coroutine
 * callers await a VchatResponse. Every call is a form-encoded POST whose keys are sent exactly as
 * written: the room key is "roomid" for most endpoints but "roomId" for the limitedrelation ones,
 * and openSecretBox sends only boxLevel. Retrofit sends int and boolean fields such as finishType,
 * popup and hit as their string form, so hit=true goes out as "true".
 */
package com.talvetra.vchat.module_room_template_auction.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse;
import com.talvetra.vchat.module_room_template_common_api.response.OpenTreasureBoxResponse;
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Methods typed VchatResponse<Object> leave the payload untyped; only the info, seller candidate,
 * relation list, limited relation list and secret box calls parse a specific response class.
 */
public interface AuctionApi2 {
    /**获取竞拍信息*/
    @POST("room/auctionv2/info")
    @FormUrlEncoded
    Object getAuctionInfo(@Field("roomid")String roomid, @Field("auctionId") String auctionId, Continuation<? super VchatResponse<AuctionItemEntityV2>> continuation);

    /**结束竞拍*/
    @POST("room/auctionv2/finish")
    @FormUrlEncoded
    Object finishAuction(@Field("roomid")String roomid, @Field("auctionId") String auctionId, @Field("finishType")int finishType, Continuation<? super VchatResponse<Object>> continuation);

    /**设置添加关系*/
    @POST("room/auctionv2/relation/setting")
    @FormUrlEncoded
    Object setRelation(@Field("roomid")String roomId, @Field("auctionId")String auctionId, @Field("relationId")int relationId, Continuation<? super VchatResponse<Object>> continuation);



    /**主播申请上麦*/
    @POST("room/auctionv2/seller/apply")
    @FormUrlEncoded
    Object applySeller(@Field("roomid")String roomId, Continuation<? super VchatResponse<Object>> continuation);
    /**主播  确认*/
    @POST("room/auctionv2/seller/accept")
    @FormUrlEncoded
    Object acceptSeller(@Field("roomid")String roomId, @Field("remoteid")String remoteId, Continuation<? super VchatResponse<Object>> continuation);

    /**主播  下麦*/
    @POST("room/auctionv2/seller/leave")
    @FormUrlEncoded
    Object leaveSeller(@Field("roomid")String roomId, @Field("remoteid")String remoteId, Continuation<? super VchatResponse<Object>> continuation);

    /**邀请主播*/
    @POST("room/auctionv2/seller/invite")
    @FormUrlEncoded
    Object inviteSeller(@Field("roomid")String roomId, @Field("remoteid")String remoteId, Continuation<? super VchatResponse<Object>> continuation);

    /**获取房间主播候选人*/
    @POST("room/auctionv2/seller/candidates")
    @FormUrlEncoded
    Object getSellerCandidates(@Field("roomid")String roomId, Continuation<? super VchatResponse<AuctionV2CandidateResponse>> continuation);

    //竞拍关系 start

    /**自定义关系*/
    @POST("room/auctionv2/relation/custom")
    @FormUrlEncoded
    Object customRelation(@Field("roomid")String roomId, @Field("auctionId")String auctionId, @Field("relationName") String relationName, Continuation<? super VchatResponse<Object>> continuation);

    /**升级关系*/
    @POST("room/auctionv2/relation/upgrade")
    @FormUrlEncoded
    Object upgradeRelation(@Field("roomid")String roomId, @Field("auctionId")String auctionId, Continuation<? super VchatResponse<Object>> continuation);

    /**获取竞拍关系*/
    @POST("room/auctionv2/relation/list")
    @FormUrlEncoded
    Object getRelationList(@Field("roomid")String roomId, @Field("auctionId")String auctionId, Continuation<? super VchatResponse<AuctionV2RelationListResponse>> continuation);

    //竞拍关系 end

    //限时关系 start
    /**获取限时关系列表*/
    @POST("room/auctionv2/limitedrelation/listv2")
    @FormUrlEncoded
    Object getLimitedRelationList(@Field("roomId")String roomId, Continuation<? super VchatResponse<AuctionV2LimitedRelationResponse>> continuation);

    /**添加限时关系*/
    @POST("room/auctionv2/limitedrelation/custom")
    @FormUrlEncoded
    Object customLimitedRelation(@Field("roomId")String roomId, @Field("relationName") String relationName, @Field("type") String type, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 限时关系命中
     */
    @POST("room/auctionv2/limitedrelation/hit")
    @FormUrlEncoded
    Object hitLimitedRelation(@Field("roomId") String roomId, @Field("hitWidgetId") String hitWidgetId, @Field("popup") boolean popup, @Field("hit") boolean hit, Continuation<? super VchatResponse<Object>> continuation);

    //限时关系 end

    /**查看神秘箱子*/
    @POST("room/auctionv2/rank/open/secretBox")
    @FormUrlEncoded
    Object openSecretBox(@Field("boxLevel")String boxLevel, Continuation<? super VchatResponse<OpenTreasureBoxResponse>> continuation);
}
