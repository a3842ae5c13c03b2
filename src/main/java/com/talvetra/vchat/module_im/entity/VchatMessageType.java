/*
 * Translates between the IM action strings and the integer message kinds NONE, SINGLE and GROUP,
 * in both directions. The two directions are not symmetric: unknown actions map to NONE, but NONE
 * and any unknown kind map back to "msg".
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VchatMessageType {
    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int GROUP = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getMessageTypeByImAction(String imAction) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imAction}, null, changeQuickRedirect, true, 35271, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // imAction must be non-null, because a switch on a null String throws
        // NullPointerException. Example: "gmsg" gives 2, "msg" gives 1 and anything else gives 0.
        switch (imAction) {
            case "gmsg":
                return GROUP;
            case "msg":
                return SINGLE;
            default:
                return NONE;
        }
    }

    public static String getSendMessageType(int type) {
        switch (type) {
            case SINGLE:
                return "msg";
            case GROUP:
                return "gmsg";
            default:
                return "msg";
        }
    }
}
