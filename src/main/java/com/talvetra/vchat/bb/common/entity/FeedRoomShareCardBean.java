/*
 * Wrapper holding a single RoomShareBean under roomShare.
 */
package com.talvetra.vchat.bb.common.entity;

public class FeedRoomShareCardBean {

    public RoomShareBean roomShare;

}
