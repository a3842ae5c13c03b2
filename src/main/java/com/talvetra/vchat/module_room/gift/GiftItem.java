/*
 * Plain mutable record describing one gift entry offered for choosing, with no behaviour of its
 * own.
 */
package com.talvetra.vchat.module_room.gift;

import java.util.List;

/**
 * 礼物item
 */
public class GiftItem {
    public String giftId;
    public String giftName;
    public String giftIcon;
    // 是否选中
    public boolean selected;
    // 是否可点击
    public boolean enabled;
    public List<String> labels;
}
