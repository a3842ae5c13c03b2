/*
 * Serializable data holder grouping a title type, an item type and lists of time values, gifts and
 * products, where each nested product entry carries an id, a name and a color string.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import java.io.Serializable;
import java.util.List;

public class RoomAuctionProductBean implements Serializable {
    public String titleType;
    public int itemType;
    public List<Integer> timeTypes;
    public List<RoomMessage.Gift> giftTypes;
    public List<ProductBean> productTypes;
    public static class ProductBean implements Serializable{
        public int id;
        public String name;
        public String color;
    }
}
