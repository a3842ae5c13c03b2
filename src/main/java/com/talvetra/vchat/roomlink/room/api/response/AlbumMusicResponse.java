/*
 * Serializable response holding a list of album music entries, each pairing a theme with a
 * resource of cover, name, album id and song count, plus a remain count.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;
import java.util.List;

public class AlbumMusicResponse implements Serializable {
    public static final String LIKE_THEME = "20";
    //id=20 我喜欢  取theme
    public List<AlbumMusicItem> lists;
    public int remain;

    public static class AlbumMusicItem implements Serializable {
        public String theme;
        public AlbumMusicResource resource;
    }

    public static class AlbumMusicResource implements Serializable {
        public String cover;
        public String name;
        public String albumid;
        public int song_count;
    }
}
