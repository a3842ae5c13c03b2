/*
 * Serializable follow state for a user, with relation, user id, follower counts and list
 * positions; toString asks PatchProxy first.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class FollowToggleResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String relation;
    public String userId;
    public String follower_count;
    public String follow_count;
    public int rankIndex;
    public int itemPosition;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16647, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only relation is printed; e.g. relation "1" gives FollowToggleResponse{relation='1'},
        // and a null relation prints relation='null'.
        return "FollowToggleResponse{"  +
                "relation='" + relation + '\'' +
                '}';
    }
}
