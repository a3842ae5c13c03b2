/*
 * Lists the three kinds of screen the match area can show, with no extra data.
 */
package com.talvetra.vchat.match.fragment;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum MatchFragmentType {
    VOICE_CARD_TYPE,
    MAKE_FRIEND_LIST_TYPE,
    REAL_MATCHING_TYPE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
