/*
 * Single callback receiving a target id and a float progress value.
 */
package com.talvetra.vchat.roomlink;

/**
 * 连麦监听器接口，用于接收连麦进度回调
 */
public interface RoomLinkListener {
    void onProgress(String targetMomoid, float p);
}
