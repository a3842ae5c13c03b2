/*
 * Serializable share payload for a room: link, copy text, passphrase, plaza-tab flag and attached
 * mission info.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

public class RoomShareBean implements Serializable {
    public String url;  // 分享出去的链接
    public String paste;    // 分享到的复制链接

    public String secret;   // 口令
    public int share_tab;   // 是否分享到广场Tab

    public MissionInfo mission; // 任务信息
}
