/*
 * Classifies relation strings (follow, follower, friend, none) and picks a button type from them.
 * Each check calls equals on a constant or tests for empty first, so a null relation does not
 * throw. isEqualRelationType treats null, empty and none as one value. buildVoButtonType maps a
 * relation and an optional button type to one of four result strings.
 */
package com.talvetra.vchat.bb.common.entity;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RelationType {
    public static final String FOLLOW = "follow";
    public static final String FOLLOWER = "follower";
    public static final String FRIEND = "friend";
    public static final String NONE = "none";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Annotation type with no members; as written it declares no retention or target.
     */
    public @interface Type {
    }

    /**
     * True for follow, none, null, empty or any unknown string; false only for follower and
     * friend.
     */
    public static boolean isNotFollowerType(String relation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{relation}, null, changeQuickRedirect, true, 16785, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return !FOLLOWER.equals(relation) && !FRIEND.equals(relation);
    }

    public static boolean isFriendType(String relation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{relation}, null, changeQuickRedirect, true, 16786, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return FRIEND.equals(relation);
    }

    /**
     * The pair is friend or follow, not follower, so follower returns false.
     */
    public static boolean isFollowOrFriend(String relation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{relation}, null, changeQuickRedirect, true, 16787, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return FRIEND.equals(relation) || FOLLOW.equals(relation);
    }

    /**
     * A relation other than null, empty or none must match otherRelation exactly,
     * case-sensitively.
     */
    public static boolean isEqualRelationType(String relation, String otherRelation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{relation, otherRelation}, null, changeQuickRedirect, true, 16788, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // An empty relation counts the same as "none"
        if (TextUtils.isEmpty(relation) || relation.equals(NONE)) {
            // Example: (null, none) and (none, "") are equal, while (follow, null) is not.
            return TextUtils.isEmpty(otherRelation) || NONE.equals(otherRelation);
        }
        return relation.equals(otherRelation);
    }

    /**
     * Maps relation to a button type: null gives follow, friend gives chat, and follower gives
     * follow_back. follow gives chat only when buttonType is chat, and invite_follow_back
     * otherwise.
     */
    public static String buildVoButtonType(String relation, String buttonType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{relation, buttonType}, null, changeQuickRedirect, true, 16789, new Class[]{String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String chat = "chat";
        String follow = FOLLOW;
        if (relation == null) {
            return follow;
        }
        if (FRIEND.equals(relation)) {
            return chat;
        }
        String result = "invite_follow_back";
        if (follow.equals(relation)) {
            if (chat.equals(buttonType)) {
                result = chat;
            }
            return result;
        }
        if (FOLLOWER.equals(relation)) {
            return "follow_back";
        }
        // Any other value, including none or empty, falls back to follow, the same as the null
        // case.
        return follow;
    }
}
