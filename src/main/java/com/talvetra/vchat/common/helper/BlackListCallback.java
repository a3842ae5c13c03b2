/*
 * Handles the reply to the black-list request started by BlackListManager.refresh. On success it
 * copies every listed user id into the manager's blocked set and then posts BlackListLoadedEvent
 * so listeners can reread it. On failure it only clears the manager's loading flag.
 */
package com.talvetra.vchat.common.helper;

import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.BlackListLoadedEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class BlackListCallback extends ResponseCallback<BlackListResponse> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only code in this package, such as BlackListManager.refresh, creates it.
     */
    BlackListCallback() {
    }

    @Override
    public void onSuccess(VchatResponse<BlackListResponse> vchatResponse) {
        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 17982, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each level may be null: a missing response, data or list ends the method without posting
        // the event, while an empty list still posts it.
        if (vchatResponse != null) {
            BlackListResponse data = vchatResponse.getData();
            if (data != null) {
                List<BlackListResponse.BlackListItem> list = data.lists;
                if (list != null) {
                    for (BlackListResponse.BlackListItem blackListItem : list) {
                        BlackListManager.INSTANCE.addBlocked(blackListItem.userid);
                    }
                    EventBusUtil.postEvent(new BlackListLoadedEvent());
                }
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 17983, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        BlackListManager blackListManager = BlackListManager.INSTANCE;
        BlackListManager.setLoading(false);
    }
}
