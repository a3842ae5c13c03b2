/*
 * Fixed set of five constants, each bound to a lowercase string that getValue returns, so callers
 * can use that string rather than the constant's name.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum ResonanceFromV2Type {
    USER_CENTER_SELF("user_center_self_v2"),
    USER_CENTER_LIKE("user_center_like_v2"),
    USER_LOGIN_MAIN_PAGE("user_login_main_page"),
    USER_REGISTER_PAGE("user_register_page"),
    RESONANCE_FROM_BUNDLE_KEY_V2("resonance_from_bundle_key_v2");
    
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Final and set once in the constructor, so each constant's string cannot change.
     */
    private final String value;

    private ResonanceFromV2Type(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
