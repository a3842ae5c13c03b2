/*
 * Declares two plain constants, NORMAL_TYPE and SELECT_TYPE, with no fields or methods besides the
 * static redirect.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum VchatChildSettingType {
    NORMAL_TYPE,
    SELECT_TYPE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
