package com.lanritia.linkcore.im.model;

import com.lanritia.linkcore.im.impb.bean.DownUnit;

/** One down message of a GROUPS packet (a link invitation, confirmation, kick, custom message...). */
public class GroupMessageItem {
    private final DownUnit unit;

    /**
     * unit must not be null: every getter reads it without a check.
     */
    public GroupMessageItem(DownUnit unit) {
        this.unit = unit;
    }

    public String getMsgId() {
        return unit.msgid;
    }

    public DownUnit.Type getType() {
        return unit.type;
    }

    public DownUnit getUnit() {
        return unit;
    }
}
