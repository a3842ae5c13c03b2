/*
 * Enum of source codes 11 to 21, one per constant in declaration order; getValue returns the code,
 * e.g. TYPE_OF_CITY_PAGE gives 17.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum FeedPublishFromType {
    TYPE_OF_RECOMMENT(11),
    TYPE_OF_RELATION(12),
    TYPE_OF_MY_SELFT(13),
    TYPE_OF_LABLE_PAGE(14),
    TYPE_OF_MAKE_FRIEND_PAGE(15),
    TYPE_OF_NEWS_PAGE(16),
    TYPE_OF_CITY_PAGE(17),
    TYPE_OF_ROOM_SHARE_PAGE(18),
    TYPE_OF_FRIEND_LOGIN_BACK_SHARE_PAGE(19),
    TYPE_OF_SAME_CITY_PAGE(20),
    TYPE_OF_MEDAL_SINGLE_SHARE_PAGE(21);
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The 0 default is always replaced, since every constant passes a value to the constructor.
     */
    private int value = 0;

    private FeedPublishFromType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
