package com.talvetra.vchat.bb.common.view

import com.talvetra.vchat.app.common.api.response.HideInterViewBean
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView

/**
 * The hidden-users screen: gets a page of the list (null on failure) and the new count after a
 * change.
 */
interface HideInterViewView : MvpView {
    fun onListLoaded(followersResponse: VchatResponse<HideInterViewBean>?)

    /**
     * The count is nullable, so a change may arrive without a new value.
     */
    fun onCountChanged(count: Int?)
}
