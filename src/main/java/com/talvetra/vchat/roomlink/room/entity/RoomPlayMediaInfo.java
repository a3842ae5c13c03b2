/*
 * Records the one media item, music or background sound, that is playing and its path. Each reset
 * method clears the record only when it still holds that kind, so resetting music leaves a
 * background-sound entry untouched.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class RoomPlayMediaInfo implements Serializable {

    public static final int MEDIA_MUSIC = 1; //音乐
    public static final int MEDIA_ATMOSPHERE = 2; //背景音
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 0 means nothing recorded; both reset methods set this value.
     */
    public int mediaType;
    public String mediaPath;

    public void setPlayingMediaInfo(int type, String path) {
        this.mediaType = type;
        this.mediaPath = path;
    }

    public void resetMusicPlayMediaInfo() {
        if (this.mediaType == MEDIA_MUSIC) {
            this.mediaType = 0;
            this.mediaPath = null;
        }
    }

    public void resetAtmoshpherePlayMediaInfo() {
        if (this.mediaType == MEDIA_ATMOSPHERE) {
            this.mediaType = 0;
            this.mediaPath = null;
        }
    }

}
