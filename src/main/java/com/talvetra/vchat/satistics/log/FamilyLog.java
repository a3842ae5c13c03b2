/*
 * Reports family events, namely creation clicks, profile card exposure, join applications and call
 * messages, to EventTracker through the INSTANCE singleton. Every method is gated by PatchProxy,
 * then puts each nullable string into a fresh HashMap with null replaced by an empty string. All
 * five methods store their source argument under the identical key soucre.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 家族打点日志
 */
@kotlin.Metadata
public final class FamilyLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FamilyLog INSTANCE = new FamilyLog();

    private FamilyLog() {
    }

    /**
     * 家族：创建家族点击事件日志
     */
    public final void logFamilyCreateClick(String source, String user_level) {
        if (PatchProxy.proxy(new Object[]{source, user_level}, this, changeQuickRedirect, false, 61807, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = source;
        // The key is spelled soucre in every method of this class; edits must keep all five
        // identical or the source values would land under different keys.
        hashMap.put("soucre", str == null ? "" : str);
        String str2 = user_level;
        // user_level is passed through as the given string; a null becomes an empty string.
        hashMap.put("user_level", str2 == null ? "" : str2);
        EventTracker.INSTANCE.recordEvent("family_create_click", hashMap);
    }

    /**
     * 家族：家族资料卡曝光事件日志
     */
    public final void logFamilyInformationShow(String source, String user_level) {
        if (PatchProxy.proxy(new Object[]{source, user_level}, this, changeQuickRedirect, false, 61808, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = source;
        hashMap.put("soucre", str == null ? "" : str);
        String str2 = user_level;
        hashMap.put("user_level", str2 == null ? "" : str2);
        // Same keys as logFamilyCreateClick; only the event name differs.
        EventTracker.INSTANCE.recordEvent("family_information_show", hashMap);
    }

    /**
     * 家族：申请加入点击事件日志
     */
    public final void logFamilyApplyJoinClick(String source, String family_id) {
        if (PatchProxy.proxy(new Object[]{source, family_id}, this, changeQuickRedirect, false, 61809, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = source;
        hashMap.put("soucre", str == null ? "" : str);
        String str2 = family_id;
        // family_id replaces user_level as the second key for join applications.
        hashMap.put("family_id", str2 == null ? "" : str2);
        EventTracker.INSTANCE.recordEvent("family_apply_join_click", hashMap);
    }

    /**
     * 家族：家族召集消息曝光日志
     */
    public final void logFamilyCallMsgShow(String source) {
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 61810, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The call-message show and click events send only the source.
        Map hashMap = new HashMap<>();
        String str = source;
        hashMap.put("soucre", str == null ? "" : str);
        EventTracker.INSTANCE.recordEvent("family_call_msg_show", hashMap);
    }

    /**
     * 家族：家族召集消息点击日志
     */
    public final void logFamilyCallMsgClick(String source) {
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 61811, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = source;
        hashMap.put("soucre", str == null ? "" : str);
        // Mirrors logFamilyCallMsgShow except for the event name.
        EventTracker.INSTANCE.recordEvent("family_call_msg_click", hashMap);
    }
}
