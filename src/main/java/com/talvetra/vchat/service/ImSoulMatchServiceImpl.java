/*
 * Answers soul-match questions from the IM side by reading SoulMatchHelper's call state, and
 * forwards non-null match messages to SoulMatchEventHandler. isMatching and isMatchEnabled test
 * separate state values, so for any one state at most one of them is true. cancelMatch reports the
 * call end before closing and resetting the helper, and each method except init checks Robust's
 * PatchProxy first.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.match.soulmatch.SoulMatchEventHandler;
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.service.ImSoulMatchService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class ImSoulMatchServiceImpl implements ImSoulMatchService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void handleMatchMessage(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 62141,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // A null message is ignored.
        if (msg != null) {
            SoulMatchEventHandler.INSTANCE.handleMessage(msg);
        }
    }
    
    @java.lang.Override()
    public boolean isMatchEnabled() {
        boolean defaultResult = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62142, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True when the call state is 2, 3, 4 or 5, and false for any other value, including 1.
        // For example, a state of 3 fails the first comparison and passes the second. getCallState
        // is read once per comparison.
        return SoulMatchHelper.INSTANCE.getCallState() == 5 || SoulMatchHelper.INSTANCE.getCallState() == 3
                || SoulMatchHelper.INSTANCE.getCallState() == 2 || SoulMatchHelper.INSTANCE.getCallState() == 4
                ? true : defaultResult;
    }
    
    @java.lang.Override()
    public boolean isMatching() {
        boolean defaultResult = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62143, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only state 1 counts as matching. defaultResult is false, so every other state returns
        // false.
        return SoulMatchHelper.INSTANCE.getCallState() == 1 ? true : defaultResult;
    }
    
    @java.lang.Override()
    public void cancelMatch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62144, new Class[0], void.class).isSupported) {
            return;
        }
        // A fixed reason string is reported first, then the helper is closed and reset. The state
        // is not checked, so both calls run even when no match is active.
        SoulMatchHelper.INSTANCE.reportCallEnd("alreadyMatchStartedCancel");
        SoulMatchHelper.INSTANCE.closeAndReset();
    }
    
    public ImSoulMatchServiceImpl() {
        super();
    }
}
