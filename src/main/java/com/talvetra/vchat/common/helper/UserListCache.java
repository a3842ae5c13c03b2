/*
 * Holds a process-wide map from a user id to a list of strings and, whenever a list is stored,
 * asks the user helper service to follow that id.
 */
package com.talvetra.vchat.common.helper;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatUserHelperService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class UserListCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final UserListCache INSTANCE = new UserListCache();
    private static Map<String, List<String>> roomUsers = new LinkedHashMap();

    private UserListCache() {
    }

    /**
     * Returns the live map, not a copy, so changes by callers alter the cache itself.
     */
    public final Map<String, List<String>> getUserGroups() {
        return roomUsers;
    }

    public final void putUsers(String userId, List<String> list) {
        if (PatchProxy.proxy(new Object[]{userId, list}, this, changeQuickRedirect, false, 18030, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null id or list skips both the store and the follow call; storing again under the same
        // id replaces the earlier list.
        if (userId != null && list != null) {
            roomUsers.put(userId, list);
            VchatUserHelperService vchatUserHelperService = ServiceManager.vchatUserHelperService;
            if (vchatUserHelperService != null) {
                vchatUserHelperService.followUser(userId);
            }
        }
    }
}
