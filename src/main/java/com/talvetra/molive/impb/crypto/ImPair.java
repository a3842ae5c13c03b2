/*
 * Holds the two integers passed to Coded.getServerPK when a DefaultSecureChannel sets up its keys;
 * createDefault is the only way to make one and, unless patched, gives 3 and 4.
 */
package com.talvetra.molive.impb.crypto;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ImPair {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int first;
    public int second;

    public static ImPair createDefault() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7974, new Class[0], ImPair.class);
        if (proxy.isSupported) {
            return (ImPair) proxy.result;
        }
        return new ImPair(3, 4);
    }

    private ImPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
