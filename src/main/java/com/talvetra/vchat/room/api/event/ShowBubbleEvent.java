/*
 * Event carrying one show flag and compared by value. Two instances are equal exactly when their
 * flags match. toString prints the flag unless the patch proxy supplies its own text.
 */
package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class ShowBubbleEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean show;

    public ShowBubbleEvent(boolean show) {
        this.show = show;
    }

    public final boolean isShow() {
        return this.show;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowBubbleEvent) || this.show != ((ShowBubbleEvent) obj).show) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Maps true to 1 and false to 0, so equal events always share a hash code.
        int hash = this.show ? 1 : 0;
        if (hash != 0) {
            return 1;
        }
        return hash;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59238, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "ShowBubbleEvent(show=" + this.show + ")";
    }
}
