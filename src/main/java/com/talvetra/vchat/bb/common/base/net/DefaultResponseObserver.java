/*
 * Response observer whose per-response hook only writes a debug log, so callers needing no extra
 * handling still get the base class's success, failure and loading callbacks.
 */
package com.talvetra.vchat.bb.common.base.net;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DefaultResponseObserver<T> extends ResponseObserver<T>{
    public static ChangeQuickRedirect changeQuickRedirect;

    public DefaultResponseObserver(ResponseCallback<T> callback) {
        super(callback);
    }

    @Override
    public void handleNetResponse(VchatResponse<T> response) {
        // When an installed patch handles the call, the method returns without logging.
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16030, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        } else {
            VLog.debug("handleNetResponse:", "默认什么都没做");
        }
    }
}
