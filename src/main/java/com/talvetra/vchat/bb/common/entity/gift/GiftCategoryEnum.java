/*
 * Enumerates gift categories, each tied to a fixed int code that getValue returns. The eight codes
 * are all distinct, so any code maps back to at most one constant.
 */
package com.talvetra.vchat.bb.common.entity.gift;

import com.meituan.robust.ChangeQuickRedirect;

public enum GiftCategoryEnum {
    CATEGORY_FOR_SUPER_ROOM(11110),
    CATEGORY_FOR_NORMAL_ROOM(11111),
    CATEGORY_FOR_SINGLE_CHAT(11112),
    CATEGORY_FOR_USER_CENTER_DRESS_UP(11106),
    CATEGORY_FOR_AUCTION(11102),
    CATEGORY_FOR_SAY_HI(11113),
    CATEGORY_FOR_CUBE_STAR(11123),
    CATEGORY_FOR_INVITE_FOLLOW(11124),
    ;
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    public final int getValue() {
        return value;
    }

    GiftCategoryEnum(int value) {
        this.value = value;
    }
}
