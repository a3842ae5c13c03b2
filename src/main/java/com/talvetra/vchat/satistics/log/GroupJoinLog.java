/*
 * Reports a click on the apply-to-join-group button to EventTracker as one event with source and
 * group id, unless a hot patch takes over the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 群申请日志
 */
@kotlin.Metadata
public final class GroupJoinLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final GroupJoinLog INSTANCE = new GroupJoinLog();

    private GroupJoinLog() {
    }

    /**
     * 申请加入按钮点击日志
     */
    public final void logGroupApplyJoinClick(String join_group_id, String join_source) {
        if (PatchProxy.proxy(new Object[]{join_group_id, join_source}, this, changeQuickRedirect, false, 61806, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = join_source;
        // Parameters are stored in reverse of their argument order, join_source as source and
        // join_group_id as group_id; nulls become empty strings.
        hashMap.put("source", str == null ? "" : str);
        String str2 = join_group_id;
        hashMap.put("group_id", str2 == null ? "" : str2);
        EventTracker.INSTANCE.recordEvent("group_apply_join_click", hashMap);
    }
}
