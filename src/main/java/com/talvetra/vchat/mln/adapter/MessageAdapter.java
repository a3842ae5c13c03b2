/*
 * Implements the Lua toast adapter by handing each message to ToastUtil.showToast. Both overloads
 * behave the same: the second accepts an int code for the interface but does not use it.
 */
package com.talvetra.vchat.mln.adapter;

import com.talvetra.mls.adapter.ToastAdapter;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 通过Toast显示提示信息
 */
public class MessageAdapter implements ToastAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void toast(String resultMsg) {
        if (PatchProxy.proxy(new Object[]{resultMsg}, this, changeQuickRedirect, false, 29848, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.showToast(resultMsg);
    }

    @Override
    public void toast(String resultMsg, int code) {
        if (PatchProxy.proxy(new Object[]{resultMsg, new Integer(code)}, this, changeQuickRedirect, false, 29849, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.showToast(resultMsg);
    }
}
