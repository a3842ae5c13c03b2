/*
 * Int codes for room features and menu actions. As interface fields they are implicitly public
 * static final, so any class can read them, or implement the interface to use them unqualified.
 */
package com.talvetra.vchat.module_room.entity;

/**
 * 房间功能类型
 */
public interface RoomFeatureType {
    /**
     * Feature codes run from 2 to 15 with gaps, and each value is unique within the interface.
     */
    int TYPE_OF_KTV = 2;
    int TYPE_OF_SONG = 5;
    int TYPE_OF_ENVIRONMENT = 6;
    int TYPE_OF_BACKGROUND = 7;
    int TYPE_OF_MOVIE = 8;
    int TYPE_OF_TOPIC = 9;
    int TYPE_OF_CHAT = 10;
    int TYPE_OF_AUCTION = 11;
    int TYPE_OF_BLIND_DATE = 12;
    int TYPE_OF_PK = 14;
    int TYPE_OF_PICK_SONG = 15;

    /**
     * Action codes run without gaps from 94 up to 119, so none of them clashes with the feature
     * codes.
     */
    int TYPE_OF_EXIT_ROOM = 94;
    int TYPE_OF_REPORT_ROOM = 95;
    int TYPE_OF_FEED_BACK = 96;
    int TYPE_OF_CLOSE_ROOM = 97;
    int TYPE_OF_PACKAGE_ROOM = 98;
    int TYPE_OF_SET_PUBLIC = 99;
    int TYPE_OF_SET_PRIVAITE = 100;
    int TYPE_OF_CREAT_GROUP = 101;

    int TYPE_OF_EDIT_ROOM = 102;//编辑房间
    int TYPE_OF_EDIT_MK = 103;//编辑麦控
    int TYPE_OF_EDIT_PERMISSION = 104;//编辑权限

    int TYPE_OF_INVITE_FRIEND = 105;//邀请好友

    int TYPE_OF_ROOM_NAME = 106;//房间名
    int TYPE_OF_ROOM_TOPIC = 107;//房间话题
    int TYPE_OF_ROOM_GONGGAO = 108;//房间公告
    int TYPE_OF_ROOM_DATA = 109;//房间资料

    /**
     * The disable and enable codes for settlement push form a pair, 110 and 111.
     */
    int TYPE_OF_ROOM_SETTLE_PUSH_DISABLE = 110;//禁用结算推送
    int TYPE_OF_ROOM_SETTLE_PUSH_ENABLE = 111;//开启结算推送

    int TYPE_OF_ROOM_MUTE_ALL_REMOTE_AUDIO = 112;//全体静音
    int TYPE_OF_ROOM_BLACK_LIST = 113;//黑名单
    int TYPE_OF_ROOM_DISABLE_ANIMATION_EFFECT = 114;//动画特效禁用
    int TYPE_OF_ROOM_CLEAR_SCREEN_ALL = 115;//清除全屏效果；
    int TYPE_OF_ROOM_CLEAR_SONG_VALUE = 116;//清除歌曲价值

    int TYPE_OF_ROOM_DISABLE_GIFT_EFFECT = 117;//礼物特效禁用
    int TYPE_OF_ROOM_DISABLE_IN_ROOM_SEAT_EFFECT = 118;//房内上麦特效禁用

    int TYPE_OF_SHARE = 119;//分享

}
