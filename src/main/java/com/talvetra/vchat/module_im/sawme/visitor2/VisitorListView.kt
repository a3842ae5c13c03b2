package com.talvetra.vchat.module_im.sawme.visitor2

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_im.api.response.VistorListResponse

/** The screen that VisitorListPresenter hands a page of visitors to; response is null when the request failed. */
interface VisitorListView {
    /**
     * isRefresh tells the screen to replace its list with this page rather than append it.
     */
    fun onVisitorsLoaded(isRefresh: Boolean, response: VchatResponse<VistorListResponse>?)
}
