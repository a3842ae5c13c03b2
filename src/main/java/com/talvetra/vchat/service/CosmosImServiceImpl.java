/*
 * Bridges the IM layer to two things: the connection state of ImMessageSender, and hot-patch
 * delivery. For a patch, a JSON description received over IM is parsed with Gson into a
 * PatchInfoBean and handed to PatchManager. Both methods check Robust's PatchProxy first, and init
 * does nothing.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.CosmosImService;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.cosmos.ImMessageSender;
import com.talvetra.vchat.robust.PatchInfoBean;
import com.talvetra.vchat.robust.PatchManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class CosmosImServiceImpl implements CosmosImService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public boolean isImConnected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62045, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ImMessageSender.INSTANCE.isConnected();
    }
    
    @java.lang.Override()
    public void applyRobustPatch(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 62046, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Gson returns null for null or empty input, and PatchManager is told only about a
        // non-null, non-empty bean, so empty payloads are dropped. Malformed JSON makes fromJson
        // throw instead.
        PatchInfoBean bean = GsonUtils.getGson().fromJson(data, PatchInfoBean.class);
        if (bean != null && !bean.isEmpty()) {
            PatchManager.INSTANCE.onImPatchReceived(bean);
        }
    }
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    public CosmosImServiceImpl() {
        super();
    }
}
