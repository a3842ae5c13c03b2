/*
 * Supplies the ordered tab keys for the PK game screens through the singleton INSTANCE. There are
 * two variants: the six base keys, or the same six followed by "sweetConfession". Each call builds
 * a new list unless an installed patch supplies the result.
 */
package com.talvetra.vchat.app.common;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

@Metadata
public final class PkGameTabs {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final PkGameTabs INSTANCE = new PkGameTabs();

    private PkGameTabs() {
    }

    public final List<String> getPkGameTabs() {
        // When a patch is installed, its result is cast and returned as it is, and the list below
        // is not built.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14528, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        return CollectionsKt.listOf(new String[]{"pkGame", "pkUnderInvitation", "pkGameUnderHome", "pkGameDayRank", "pkGameHistory", "pkGameExplain"});
    }

    public final List<String> getPkGameTabsWithConfession() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14529, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Keeps the base order so positions 0 to 5 match getPkGameTabs; the extra key is always
        // last, at index 6.
        return CollectionsKt.listOf(new String[]{"pkGame", "pkUnderInvitation", "pkGameUnderHome", "pkGameDayRank", "pkGameHistory", "pkGameExplain", "sweetConfession"});
    }
}
