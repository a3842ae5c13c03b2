/*
 * Supplies the room module with a session presenter. It builds a new HomeSessionPresenter on every
 * call instead of caching one, unless a patch on changeQuickRedirect returns its own presenter.
 */
package com.talvetra.vchat.service.room;

import android.content.Context;

import com.talvetra.vchat.module_group.presenter.BasePresenter2;
import com.talvetra.vchat.module_room.service.VchatSessionHelperService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class VchatSessionHelperServiceImpl implements VchatSessionHelperService {

    public static ChangeQuickRedirect changeQuickRedirect;

    public VchatSessionHelperServiceImpl() {
    }

    @Override
    public BasePresenter2 getSessionPresenter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62349, new Class[0], BasePresenter2.class);
        // Each caller owns the presenter it receives; two calls yield two distinct instances.
        return patchProxyResult.isSupported ? (BasePresenter2) patchProxyResult.result : new HomeSessionPresenter();
    }

    @Override
    public void init(Context context) {
    }

}
