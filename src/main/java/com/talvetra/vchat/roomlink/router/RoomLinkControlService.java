/*
 * Declares the ARouter provider that drives the room link (连麦) flow. A caller joins with a link
 * time, optionally in PK mode, supplies the link data or URL, and plays the stream. The caller can
 * then switch mute, speaker, camera display, preview and camera facing, pause or resume playback,
 * set and report the link state, and finally leave, stop, release or reconnect. Half-screen
 * listeners are registered and unregistered in pairs through addLinkCallback and
 * removeLinkCallback.
 */
package com.talvetra.vchat.roomlink.router;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.roomlink.RoomLinkListener;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * 房间连麦-用于连麦流程控制
 */
public interface RoomLinkControlService extends IProvider {

    /** 加入连麦 */
    void joinLink(long linkTime);
    /** 加入连麦 */
    void joinLinkWithMode(long linkTime, boolean isPK);
    /**
     * 加入连麦半屏回调监听
     */
    void addLinkCallback(RoomLinkListener callback);

    /**
     * 设置连麦信息
     */
    void setLinkData(Object Data);

    /**
     * Takes the link data as a plain Object, as setLinkData does, together with a String key, the
     * PK flag used by joinLinkWithMode, and an ijkplayer OnPlayerStateCallback for player state.
     */
    void playLinkStream(Object data, String key, boolean isPK, OnPlayerStateCallback callback);

    /**
     * 设置连麦链接
     */
    void setLinkUrl(String url);

    /**
     * 设置是否静音
     */
    void setMuted(boolean muted);

    /**
     * 设置当前连麦状态
     */
    void setLinkState(final boolean link, final int uid);

    /**
     * 上报连麦状态
     */
    void reportLinkState(final boolean link, final int uid, final String remoteRoomId, final String remoteUid, final String from);

    /**
     * 是否连麦
     */
    boolean isLinking();

    /**
     * 离开连麦
     */
    void leaveLink();

    /**
     * 移除连麦半屏回调监听
     */
    void removeLinkCallback(RoomLinkListener callback);

    /**
     * 停止播放
     */
    void stopLink();

    /**
     * 设置听筒
     */
    void setSpeakerOn(boolean visible);

    /**
     * 设置屏幕显示
     */
    void setCameraOn(boolean visible);

    /**
     * 暂停
     */
    void pauseLink();

    /**
     * 恢复播放
     */
    void resumeLink();

    /**
     * 打开摄像头
     */
    void startPreview();

    /**
     * 结束摄像头
     */
    void stopPreview();

    /**
     * 获取开始连麦的时间
     */
    long getLinkStartTime();

    /**
     * 获取连麦时长
     */
    long getLinkDuration();

    /**
     * 释放连麦
     */
    void releaseLink();

    /**
     * 重新连麦
     */
    void reconnectLink();

    /**
     * 相机转向
     */
    void switchCamera();
}
