package com.talvetra.vchat.module_im.notify.list;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse;

import kotlin.Metadata;

@Metadata
public interface NotifyListCallback {
    /**
     * success is true for the first page (a request without an index); object carries the
     * response, null when the request failed.
     */
    void onResult(boolean success, VchatResponse<NotifyListDataResponse> object);
}
