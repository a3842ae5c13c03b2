/*
 * Holds one row of the music cache table: the database row id, the song id that findBySongId
 * matches on, the file name resolved inside the cache folder, a like flag and a last-use
 * timestamp. DiskMusicCache orders eviction by the like flag and then by last use time. On each
 * successful lookup it sets lastUseTime to System.currentTimeMillis. The no-argument constructor
 * leaves every field at its default, with rowId null.
 */
package com.talvetra.vchat.room.music;

import com.meituan.robust.ChangeQuickRedirect;

public class CachedMusic {

    public static ChangeQuickRedirect changeQuickRedirect;
    protected Long rowId;
    protected String songId;
    protected String fileName;
    protected boolean like;

    protected long lastUseTime;

    public CachedMusic(Long rowId, String songId, String fileName, boolean like, long lastUseTime) {
        this.rowId = rowId;
        this.songId = songId;
        this.fileName = fileName;
        this.like = like;
        this.lastUseTime = lastUseTime;
    }

    public CachedMusic() {
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getSongId() {
        return this.songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isLike() {
        return this.like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public long getLastUseTime() {
        return this.lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

}
