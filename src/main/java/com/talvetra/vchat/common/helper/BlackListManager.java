/*
 * Keeps the in-memory set of blocked user ids and a flag for an ongoing load. refresh empties the
 * set and asks the follow-side API for the list, passing a BlackListCallback that refills it
 * through addBlocked. addBlocked, removeBlocked and getBlocked then read and edit the same static
 * map, and clear empties it without fetching.
 */
package com.talvetra.vchat.common.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class BlackListManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    // True while the black list is being requested.
    private static boolean loading;
    public static final BlackListManager INSTANCE = new BlackListManager();
    /**
     * Maps each blocked id to itself, so the map acts as a set, and insertion order is kept.
     */
    private static Map<String, String> blockedIds = new LinkedHashMap();
    private static com.talvetra.vchat.bb.common.follow.BlackListManager api = new com.talvetra.vchat.bb.common.follow.BlackListManager();

    private BlackListManager() {
    }

    public final void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17977, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The set is emptied before the request, so until the callback arrives getBlocked answers
        // null for every id.
        loading = true;
        Map<String, String> map = blockedIds;
        if (map != null) {
            map.clear();
        }
        com.talvetra.vchat.bb.common.follow.BlackListManager blackListApi = api;
        if (blackListApi != null) {
            // The fetch completes later through the callback, which refills the map.
            blackListApi.fetchBlackList(new BlackListCallback());
        }
    }

    public static final void setLoading(boolean z) {
        loading = z;
    }

    public final void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17978, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loading = false;
        Map<String, String> map = blockedIds;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Adding an id twice keeps a single entry, and a null id is ignored.
     */
    public final void addBlocked(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 17979, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userId != null) {
            Map<String, String> map = blockedIds;
            if (map != null) {
                map.put(userId, userId);
            }
        }
    }

    public final void removeBlocked(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 17980, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userId != null) {
            Map<String, String> map = blockedIds;
            if (map != null) {
                map.remove(userId);
            }
        }
    }

    /**
     * Returns the id itself when it is blocked and null otherwise, so callers test for null; e.g.
     * after addBlocked("42"), getBlocked("42") gives "42" and getBlocked("7") gives null.
     */
    public final String getBlocked(String userId) {
        String blocked;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 17981, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (userId == null) {
            return null;
        } else {
            Map<String, String> map = blockedIds;
            if (map != null) {
                blocked = map.get(userId);
            } else {
                blocked = null;
            }
            return blocked;
        }
    }
}
