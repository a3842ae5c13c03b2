/*
 * Returns a label by forwarding to an inner LabelProvider that can be swapped at any time through
 * setDelegate, and returns null while none is set. A Robust PatchProxy check runs first, and when
 * a patch supports the call its result is returned instead.
 */
package com.talvetra.vchat.module_im;

import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DelegatingStringProvider implements BaseMessageDelegate.LabelProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseMessageDelegate.LabelProvider delegate;

    public void setDelegate(BaseMessageDelegate.LabelProvider delegate) {
        this.delegate = delegate;
    }

    @Override // com.talvetra.vchat.module_im.adapter.BaseMessageDelegate.LabelProvider
    public String getLabel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32482, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : this.delegate != null ? this.delegate.getLabel() : null;
    }
}
