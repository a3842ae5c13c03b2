/*
 * Profile source types, each carrying the string code that getType returns; the only entry is the
 * avatar frame, coded avatarframe.
 */
package com.talvetra.vchat.module_profile.model.data.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum ProfileIndexSourceType {

    /**
     * 头像框
     */
    PROFILE_AVATAR_FRAME("avatarframe"),
    /**
     * New constants go before this semicolon.
     */
    ;
    public static ChangeQuickRedirect changeQuickRedirect;
    private String type;

    ProfileIndexSourceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
