/*
 * Carries an auction setting as public fields: room id, relation type id, duration, gift id and
 * minimum diamond price.
 */
package com.talvetra.vchat.module_room.auction.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

/**
 * 交友拍卖设置数据结构的Api请求
 *
 */
public class AuctionSettingRequest extends VchatRequest {

    public String roomid;
    public int typeid;
    public int duration;
    public String giftid;
    public int min_diamond;


}
