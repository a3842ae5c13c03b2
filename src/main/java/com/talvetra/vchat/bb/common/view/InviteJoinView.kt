package com.talvetra.vchat.bb.common.view

import android.content.Context
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView

/**
 * A screen that completes invite and sign-in tasks through TaskAndSignPresenter: it gets the task
 * result and messages; the loading calls do nothing unless the screen shows a loading state.
 */
interface InviteJoinView : MvpView {
    fun getContext(): Context

    /**
     * The response arrives as a non-null wrapper.
     */
    fun onTaskComplete(response: VchatResponse<TaskCompleteResponse>)

    /**
     * The default ignores the message, so screens need not override it.
     */
    fun onMessage(message: String) {}

    fun showLoading() {}

    fun hideLoading() {}
}
