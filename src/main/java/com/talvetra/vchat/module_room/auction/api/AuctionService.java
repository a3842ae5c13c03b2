package com.talvetra.vchat.module_room.auction.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.auction.api.response.AuctionGiftPanelResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSettingResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 交友拍卖服务器接口
 *
 */
public interface AuctionService {
    /**
     * 读取拍卖设置 auction/setting/index
     *
     * @param roomId 房间ID
     */
    @POST(value = "auction/setting/index")
    @FormUrlEncoded
    Observable<VchatResponse<RoomAuctionSettingResponse>> getSettings(@Field(value = "roomid") String roomId);

    /**
     * 保存拍卖设置 auction/setting/save
     *
     * @param roomId 房间Id
     * @param typeid 关系ID
     * @param duration 拍卖时长
     * @param giftId 礼物ID
     * @param minDiamond 起拍价
     */
    @POST(value = "auction/setting/save")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> saveSetting(@Field(value = "roomid") String roomId,
                                                  @Field(value = "typeid") int typeid,
                                                  @Field(value = "duration") int duration,
                                                  @Field(value = "giftid") String giftId,
                                                  @Field(value = "min_diamond") int minDiamond);

    /**
     * 关闭交友拍卖 auction/behave/close
     *
     * @param roomId 房间Id
     */
    @POST(value = "auction/behave/close")
    @FormUrlEncoded
    Observable<VchatResponse<RoomStopResponse>> closeAuction(@Field(value = "roomid") String roomId);

    /**
     * 结束拍卖 auction/behave/over
     *
     * @param roomId 房间Id
     */
    @POST(value = "auction/behave/over")
    @FormUrlEncoded
    Observable<VchatResponse<RoomStopResponse>> endAuction(@Field(value = "roomid") String roomId);


    /**
     * 拍卖员排行列表 auction/rank/hoster
     */
    @POST(value = "auction/rank/hoster")
    Observable<VchatResponse<RoomAuctionerResponse>> getHosterRank();

    /**
     * 接受邀请卖家身份 auction/seller/accept
     *
     * @param roomId 房间ID
     * @param remoteId remoteid
     */
    @POST(value = "auction/seller/accept")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> acceptSeller(@Field(value = "roomid") String roomId, @Field(value = "remoteid") String remoteId);

    /**
     * 取消卖家身份 auction/seller/cancel
     *
     * @param roomId 房间ID
     */
    @POST(value = "auction/seller/cancel")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> cancelSeller(@Field(value = "roomid") String roomId);


    /**
     * 读取亲密关系历史排行列表 auction/relation/historyrank
     *
     * @param roomId remoteid
     */
    @POST(value = "auction/relation/historyrank")
    @FormUrlEncoded
    Observable<VchatResponse<RoomAuctionRelationResponse>> getHistoryRank(@Field(value = "remoteid") String roomId);

    /**
     * 读取亲密关系当前排行列表 auction/relation/currentrank
     *
     * @param roomId remoteid
     */
    @POST(value = "auction/relation/currentrank")
    @FormUrlEncoded
    Observable<VchatResponse<RoomAuctionRelationResponse>> getCurrentRank(@Field(value = "remoteid") String roomId);

    /**
     * 获取可邀请的卖家列表 auction/seller/candidates
     *
     * @param roomId 房间ID
     */
    @POST(value = "auction/seller/candidates")
    @FormUrlEncoded
    Observable<VchatResponse<RoomAuctionSellerResponse>> getSellerCandidates(@Field(value = "roomid") String roomId);


    /**
     * 亲密关系排行 auction/rank/relation
     */
    @POST(value = "auction/rank/relation")
    Observable<VchatResponse<RoomAuctionRelationResponse>> getRelationRank();

    /**
     * 拍卖礼物的面板数据
     */
    @POST(value = "v1/vgift/service/getGiftList?")
    @FormUrlEncoded
    Observable<VchatResponse<VchatResponse<AuctionGiftPanelResponse>>> getGiftPanel(@Field(value = "category") String category);

}
