/*
 * Default LogerFactory that returns a new LogerImpl on every call and passes the name through when
 * one is given. Each method first asks PatchProxy whether a patch handles the call, and when it
 * reports isSupported, the patch's Loger is returned instead of a new LogerImpl.
 */
package com.talvetra.im.client.debugger;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LogerFactoryImpl implements LogerFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogerFactoryImpl() {
    }

    public Loger newLoger(String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 550, new Class[]{String.class}, Loger.class);
        if (proxyResult.isSupported) {
            return (Loger) proxyResult.result;
        } else {
            return new LogerImpl(name);
        }
    }

    public Loger newLoger() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 551, new Class[0], Loger.class);
        if (proxyResult.isSupported) {
            return (Loger) proxyResult.result;
        } else {
            return new LogerImpl();
        }
    }
}
