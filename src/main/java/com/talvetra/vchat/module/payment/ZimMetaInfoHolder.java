/*
 * Installs the ZIMFacade SDK with the app context and caches the meta-info string it reports.
 * getMetaInfos returns null until ensureInstalled has succeeded once.
 */
package com.talvetra.vchat.module.payment;

import com.alipay.face.api.ZIMFacade;
import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ZimMetaInfoHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile boolean installed = false;
    private static volatile String metaInfos;

    public static void ensureInstalled() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30245, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Double-checked locking: the volatile flag lets later calls skip the lock, and the second
        // check inside it stops a thread that passed the first check from installing again.
        if (!installed) {
            synchronized (ZimMetaInfoHolder.class) {
                if (!installed) {
                    try {
                        ZIMFacade.install(AppEnvironment.context);
                        metaInfos = ZIMFacade.getMetaInfos(AppEnvironment.context);
                        // Set only after both calls succeed, so an exception leaves it false and
                        // the next call retries.
                        installed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getMetaInfos() {
        return metaInfos;
    }

}
