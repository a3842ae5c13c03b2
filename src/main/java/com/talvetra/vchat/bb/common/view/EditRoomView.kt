package com.talvetra.vchat.bb.common.view

import android.content.Context
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView

/**
 * The room edit dialog: loading state, messages, and the result of a submit (null on failure).
 */
interface EditRoomView : MvpView {
    /**
     * Members with a body are optional; implementations must supply showLoading, hideLoading and
     * getContext.
     */
    fun showMessage(msg: String) {}

    fun showLoading()

    fun hideLoading()

    fun dismissLoading() {}

    fun getContext(): Context

    fun onSubmitResult(response: VchatResponse<Any>?) {}

    /** The rename screen's forms of the result and the message. */
    fun onSaveResult(vchatResponse: VchatResponse<Any?>?) {}

    fun showToastMessage(msg: String) {}

    fun unregisterFloatingListener() {}
}
