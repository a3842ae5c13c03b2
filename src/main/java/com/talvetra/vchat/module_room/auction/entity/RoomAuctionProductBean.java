/*
 * Serializable data for a room auction: a title type, an item type, and lists of product entries
 * (id, name, color), integer time values and room gifts.
 */
package com.talvetra.vchat.module_room.auction.entity;

import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import java.io.Serializable;
import java.util.List;

public class RoomAuctionProductBean implements Serializable {
    public String titleType;
    public int itemType;
    public List<ProductBean> productTypes;
    public List<Integer> timeTypes;
    public List<RoomMessage.Gift> giftTypes;

    public static class ProductBean implements Serializable {
        public int id;
        public String name;
        public String color;
    }
}
