package com.talvetra.vchat.bb.common.view

import android.content.Context
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.framework.mvp.MvpView

/**
 * A screen that follows several users: gets the batch result, each toggle result, messages, and
 * the start, end and failure of a request.
 */
interface BatchFollowView : MvpView {
    /**
     * Both results arrive nullable; implementations must handle null themselves.
     */
    fun onFollowBatchLoaded(response: VchatResponse<MutableList<FollowBatchInfo>>?)

    fun onFollowToggled(response: VchatResponse<FollowToggleResponse>?)

    fun onMessage(msg: String)

    fun onLoadError()

    fun onLoadStart()

    fun onLoadFinish()

    fun getContext(): Context
}
