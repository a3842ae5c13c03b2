/*
 * Sends a mission-completion request and reports its progress through a ResponseCallback: loading
 * is shown on subscribe, each response goes to onSuccess, and loading is dismissed on completion
 * or error.
 */
package com.talvetra.vchat.bb.common.follow

import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.bb.common.api.service.ShareMissionService
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TaskCompletePresenter {
    private var taskApi: ShareMissionService? = null

    fun completeTask(
        missionis: String,
        taskType: String?,
        mvpCallback: ResponseCallback<TaskCompleteResponse>
    ) {
        // The service is created on the first call and reused; if creation yields null, the call
        // returns without touching the callback.
        if (taskApi == null) {
            taskApi = ServiceLocator.instance.createDefaultService(ShareMissionService::class.java)
        }
        val api = taskApi ?: return
        // The request runs on the IO scheduler, and every callback arrives on the Android main
        // thread.
        api.complete(missionis, taskType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TaskCompleteObserver(mvpCallback))
    }

    internal class TaskCompleteObserver(
        private val callback: ResponseCallback<TaskCompleteResponse>
    ) : Observer<VchatResponse<TaskCompleteResponse>> {
        override fun onNext(responseTask: VchatResponse<TaskCompleteResponse>) {
            handleResponse(responseTask)
        }

        /**
         * The response is passed on as received, without inspecting its contents.
         */
        fun handleResponse(result: VchatResponse<TaskCompleteResponse>) {
            callback.onSuccess(result)
        }

        override fun onComplete() {
            callback.dissMissLoading()
        }

        override fun onSubscribe(d: Disposable) {
            callback.showLoading()
        }

        /**
         * Errors only end the loading state; the callback gets no separate error notification.
         */
        override fun onError(e: Throwable) {
            callback.dissMissLoading()
        }
    }
}
