/*
 * Holds one process-wide VideoPlayer that static calls set, clear and read; the holder class
 * creates the singleton on first access. When none is set, getPlayer returns a new, uncreated
 * MediaPlayerImpl on every call without storing it.
 */
package com.talvetra.velib.player;

import com.talvetra.velib.media.VideoPlayer;

/**
 * Description:得到player
 */
public class PlayerManager {
    public static class InstanceHolder {
        private static PlayerManager instance = new PlayerManager();
    }

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private VideoPlayer player;

    /**
     * 一般直接传mediaplayer
     */
    public static void setPlayer(VideoPlayer player) {
        PlayerManager.getInstance().player = player;
    }

    public static void clearPlayer() {
        PlayerManager.getInstance().player = null;
    }

    public static VideoPlayer getPlayer() {
        //如果没有，给个默认的
        return getInstance().player == null ? new MediaPlayerImpl() : getInstance().player;
    }

}
