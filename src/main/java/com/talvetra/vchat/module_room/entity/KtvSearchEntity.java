/*
 * One row of a song search list, tagged by searchItemType with one of the TYPE_ constants and
 * carrying optional title text, song, singer and selection fields.
 */
package com.talvetra.vchat.module_room.entity;

import java.io.Serializable;

/**
 * K歌搜索实体
 */
public class KtvSearchEntity implements Serializable {
    /**
     * Distinct int codes for searchItemType; none of the five values repeats.
     */
    public static final int TYPE_SINGER_OR_SONG_TITLE = 11;
    public static final int TYPE_SINGER = 22;
    public static final int TYPE_SINGER_HINT = 23;
    public static final int TYPE_SONG = 33;
    public static final int TYPE_SINGER_MORE = 44;


    public int searchItemType;   //条目类型

    public String singerOrSongTitle;
    public KtvSongBean ktvSongBean;
    public KtvSongAuthorBean ktvSongAuthorBean;

    public boolean songSelected;
    public boolean showSinger;

    public String moreSingerDesc;

}
