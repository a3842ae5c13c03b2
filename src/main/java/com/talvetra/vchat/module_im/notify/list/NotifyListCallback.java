package com.talvetra.vchat.module_im.notify.list;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse;

import kotlin.Metadata;

@Metadata
public interface NotifyListCallback {
    /**
     * success says whether the request worked; object carries the response.
     */
    void onResult(boolean success, VchatResponse<NotifyListDataResponse> object);
}
