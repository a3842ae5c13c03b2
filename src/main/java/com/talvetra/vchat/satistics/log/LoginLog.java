/*
 * Logs the login and registration funnel: code requests, login completion, each registration step,
 * the guide recording and third-party login errors. Most methods tag events with a src string and
 * follow one pattern. They let PatchProxy.proxy claim the call first and skip on a null src. They
 * then pass a HashMap to EventTracker.INSTANCE.recordEvent. getLoginTypeName stands apart: it
 * never goes through the proxy and maps a numeric login type to a label.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class LoginLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final LoginLog instance = new LoginLog();

    private LoginLog() {
    }

    /**
     * Maps 0 to phone, 1 to wx, 2 to qq and 3 to universe. Any other value, such as -1 or 4,
     * returns null, and passing that null to the src-based methods here makes them drop the event.
     */
    public final String getLoginTypeName(int i) {
        return i != 0 ? i != 1 ? i != 2 ? i != 3 ? (String) null : "universe" : "qq" : "wx" : "phone";
    }

    public final void logGetCode(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61188, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("getCode", params);
    }

    public final void logLoginComplete(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61189, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("loginComplete", params);
    }

    public final void logRegisterPhone(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61190, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("registerPhone", params);
    }

    /**
     * Each registration step has its own event name but the same single src parameter.
     */
    public final void logRegisterIcon(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61192, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("registerIcon", params);
    }

    public final void logRegisterBirthday(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61193, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("registerBirthday", params);
    }

    public final void logRegisterComplete(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61194, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("registerComplete", params);
    }

    /**
     * Takes no source, so the event goes straight to onEvent.
     */
    public final void logGuideRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61195, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("guideRecord");
    }

    public final void logThirdPartyError(String str, String str2) {
        // Only the source is required; a missing error code still produces the event.
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61196, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        // A null code becomes an empty string, so the map never holds a null value.
        params.put("errorcode", str2 == null ? "" : str2);
        EventTracker.INSTANCE.recordEvent("thirdsrart_error", params);
    }
}
