package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

/**
 * 黑名单
 */
public class BlackUserEntity extends BaseProfileNoCompanionResponse.Profile implements Serializable {

    //玩家会员
    public RoomMemberVipInfo vipInfo;

    //0:未开通 1:开通了(Piggy认证)
    public UserRightEntity planetInfo;
}
