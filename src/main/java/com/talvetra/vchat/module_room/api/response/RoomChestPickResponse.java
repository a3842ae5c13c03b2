/*
 * Result of picking a chest: its ID, description, wallet balance, status and countdown.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomChestPickResponse implements Serializable {
    //宝箱id
    public String chestid;
    //宝箱描述
    public String desc;
    //用户钱包余额
    public long coin_balance;
    //宝箱状态
    public int status;
    //宝箱倒计时
    public int time;
}
