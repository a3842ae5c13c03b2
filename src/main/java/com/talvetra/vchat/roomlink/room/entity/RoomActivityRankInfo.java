package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The room's activity (or owner hour) rank banner: its title, rows of styled title parts, colours
 * and the goto actions of the rows.
 */
public class RoomActivityRankInfo implements Serializable {
    public List<RoomMessage.Title> title;
    public List<List<RoomMessage.Title>> titles;
    public List<RoomMessage.Colour> colours;
    /**
     * Any of these lists may be null, and nothing here ties their sizes together.
     */
    public List<String> gotoActionStrList;
}
