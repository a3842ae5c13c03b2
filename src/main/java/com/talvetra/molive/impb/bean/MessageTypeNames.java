/*
 * Turns a numeric message type code into a readable name for logs or display, falling back to the
 * number itself.
 */
package com.talvetra.molive.impb.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MessageTypeNames {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getTypeName(int type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 7967, new Class[]{Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Only the six listed codes get names; any other value, such as 4, comes back as its
        // decimal text "4".
        switch (type) {
            case 1:
                return "PONG";
            case 2:
                return "SAUTH_RETURN";
            case 3:
                return "GROUPS";
            case 5:
                return "MESSAGE_RET";
            case 6:
                return "PSH";
            case 7:
                return "ACK";
            default:
                return String.valueOf(type);
        }
    }
}
