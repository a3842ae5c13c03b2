package com.talvetra.vchat.module_room.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

/**
 * Request body for auction settings; field names match the keys listed in the comment.
 */
public class AuctionSettingRequest extends VchatRequest {
    /**
     *  "giftid": //礼物id
     *         "roomid": //房间id
     *         "min_diamond": //最低钻石数
     *         "typeid": //竞拍对象类型
     *         "duration": //竞拍时长
     */
    public String giftid;
    public String roomid;

    public int min_diamond;
    public int typeid;
    public int duration;

}
