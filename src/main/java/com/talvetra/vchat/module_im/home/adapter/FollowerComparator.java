/*
 * Orders FollowerEntity items in a sort, with the mode taken from UnreadCounter.getCount(). Mode 1
 * ranks online followers before offline ones, mode 2 ranks followers in a room before the rest,
 * and any other mode leaves every non-null pair equal. compare casts the raw Objects and hands
 * them to compareFollowers. Null entries sort after all non-null ones.
 */
package com.talvetra.vchat.module_im.home.adapter;

import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.module_im.home.view.UnreadCounter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Comparator;

public abstract class FollowerComparator implements Comparator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object first, Object second) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, this, changeQuickRedirect, false, 36314, new Class[]{Object.class, Object.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Elements that are not FollowerEntity throw ClassCastException here, because the casts
        // sit outside the try in compareFollowers.
        return this.compareFollowers((FollowerEntity) first, (FollowerEntity) second);
    }

    public int compareFollowers(FollowerEntity followerEntity1, FollowerEntity followerEntity2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{followerEntity1, followerEntity2}, this, changeQuickRedirect, false, 36313, new Class[]{FollowerEntity.class, FollowerEntity.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (followerEntity1 == null && followerEntity2 == null) {
            return 0;
        }
        if (followerEntity1 != null) {
            try {
                // mode 1 puts online followers first, mode 2 puts followers in a room first
                if (followerEntity2 == null || 1 == UnreadCounter.getCount() && followerEntity1.online && !followerEntity2.online) {
                    return -1;
                }
                if (1 == UnreadCounter.getCount() && followerEntity2.online && !followerEntity1.online) {
                    return 1;
                }
                if (2 == UnreadCounter.getCount() && followerEntity1.inRoom && !followerEntity2.inRoom) {
                    return -1;
                }
                if (2 == UnreadCounter.getCount() && followerEntity2.inRoom && !followerEntity1.inRoom) {
                    return 1;
                }
                // Entities that tie under the current mode, such as two online followers in mode
                // 1, compare as equal.
                return 0;
            } catch (Exception e) {
                // Any exception thrown while reading the mode or the flags turns the pair into a
                // tie, not an error.
                return 0;
            }
        }
        // Reached only when the first entity is null and the second is not, which puts the null
        // one later.
        return 1;
    }
}
