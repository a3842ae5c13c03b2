/*
 * The five stages of a room PK, declared in order: init, team choice, PK, honor, then punishment.
 */
package com.talvetra.vchat.module_room.grouppk;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * 房间PK阶段类型定义
 */
@Metadata
public enum RoomPkStageType {
    //初始化
    INIT,
    //选队
    CHOOSE_TEAM,
    //pk中
    PK_TIME,
    //荣耀
    HONOR_TIME,
    //惩罚
    PUNISH_TIME;

    public static ChangeQuickRedirect changeQuickRedirect;
}
