/*
 * Lists the home page buttons. Each constant pairs a numeric code from 1 to 9 with a type string,
 * and getCode and getType return them. For group_square and sud_game, name() and getType() give
 * different strings.
 */
package com.talvetra.vchat.match.bean;

import com.meituan.robust.ChangeQuickRedirect;

public enum HomepageButtonEnum {
    online_match(1, "online_match"),
    soul_match(2, "soul_match"),
    sonic_match(3, "sonic_match"),
    chat_room(4, "chat_room"),
    part_passport(5, "part_passport"),
    love_match(6, "love_match"),
    invite_friend(7, "invite_friend"),
    group_square(8, "group_chat_square"),
    sud_game(9, "mini_game");

    public static ChangeQuickRedirect changeQuickRedirect;
    private final int code;
    private final String type;

    HomepageButtonEnum(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

}
