/*
 * Lists three effect kinds, each paired with the string code that getType returns.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;

/**
 *
 * 类的用途：静态效果类型
 */

public enum  RoomStaticEffectType {
    VIDEO("0"),
    SVGA("1"),
    PAG("2");

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Codes are the strings "0", "1" and "2"; they are fixed per constant, so reordering constants
     * does not change them.
     */
    RoomStaticEffectType(String type) {
        this.type = type;
    }

    private String type;

    public String getType() {
        return type;
    }


}
