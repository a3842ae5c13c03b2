/*
 * Callbacks a presenter uses to deliver auction results to its view: seller, products, auctioneer
 * and relation data, plus the outcomes of cancel, confirm, delete and clear. Most callbacks
 * receive the response wrapper rather than unwrapped data, so implementers must check it for null
 * themselves.
 */
package com.talvetra.vchat.module_room.auction.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse;
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean;

import java.util.ArrayList;

public interface RoomAuctionView extends MvpView {

    /**
     * Unlike the other callbacks, this one carries no payload.
     */
    void onRefresh();
    /**
     * 拍卖者信息
     */
    void onSellerLoaded(VchatResponse<RoomAuctionSellerResponse> response);
    /**
     * 产品列表
     */
    void onProductsLoaded(ArrayList<RoomAuctionProductBean> list);
    /**
     * 取消竞拍
     */
    void onCancelDone(VchatResponse<Object> response);
    /**
     * 确认心动、取消
     */
    void onConfirmDone(VchatResponse<Object> response);
    /**
     * 删除竞拍
     */
    void onDeleteDone(VchatResponse<Object> response);
    /**
     * 竞拍人信息
     */
    void onAuctionerLoaded(VchatResponse<RoomAuctionerResponse> response);
    /**
     * 请求拍卖室的竞拍关系
     */
    void onRelationLoaded(VchatResponse<RoomAuctionRelationResponse> response);
    /**
     * 关闭竞拍
     */
    void onDataCleared();
}
