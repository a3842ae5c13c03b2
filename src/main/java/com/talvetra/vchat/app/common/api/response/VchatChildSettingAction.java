/*
 * Enumerates seventeen setting actions as plain constants with no fields of their own. Code that
 * switches on them or stores ordinal() depends on this order, so inserting a constant in the
 * middle shifts the ordinal of every later one.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum VchatChildSettingAction {
    ACTION_ENTER_ROOM,
    ACTION_SELF_IN_ROOM,
    ACTION_SHOW_GIF_WALL,
    ACTION_SHOW_GUAR_DRANK,
    ACTION_SHOW_ACCOMPANY,
    ACTION_NOTIFICATION,
    ACTION_ACCOUNT,
    ACTION_BLACK_LIST,
    ACTION_PLATFORM,
    ACTION_FEED_BACK,
    ACTION_ABOUT,
    ACTION_CLEAR_CACHE,
    ACTION_CHECK_VERISON,
    ACTION_DEBUG_MODE,
    ACTION_YOUNG_MODE,
    ACTION_SHOW_MY_RANK,
    ACTION_SHOW_MY_CHARM;

    public static ChangeQuickRedirect changeQuickRedirect;
}
