/*
 * Serializable model for a list of albums. Each item pairs a theme string with an album resource:
 * id, cover, name and song count.
 */
package com.talvetra.vchat.module_room.music.api.response;

import java.io.Serializable;
import java.util.List;

public class AlbumMusicResponse implements Serializable {
    /**
     * Theme value in the same string form as AlbumMusicItem.theme.
     */
    public static final String LIKE_THEME = "20";


    public List<AlbumMusicItem> lists;
    public int remain;

    public static class AlbumMusicItem implements Serializable {
        public AlbumMusicResource resource;
        public String theme;
    }

    public static class AlbumMusicResource implements Serializable {

        public String albumid;
        public String cover;
        public String name;
        public int song_count;
    }
}
