/*
 * Presenter for an InviteJoinView that completes tasks and reports shares. Task completion runs
 * only when the device has network and goes through a TaskCompletePresenter, whose callbacks
 * forward success and loading state to the view. Share reports go through a ShareMissionService
 * created on first use, run on the io scheduler and are delivered on the main thread, where they
 * are only logged. The view is held in this class's own field, so every callback uses safe calls
 * and does nothing once detachView has cleared it.
 */
package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.bb.common.api.service.ShareMissionService
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.follow.TaskCompletePresenter
import com.talvetra.vchat.bb.common.view.InviteJoinView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TaskAndSignPresenter : BasePresenter<InviteJoinView>() {

    /**
     * Set by attachView and cleared by detachView, and it is what getMvpView returns.
     */
    private var taskAndSignView: InviteJoinView? = null
    private val taskRepository = TaskCompletePresenter()
    /**
     * Left null until the first reportShare call, then reused for later reports.
     */
    private var taskApi : ShareMissionService? = null

    override fun attachView(mvpView: InviteJoinView) {
        this.taskAndSignView = mvpView
    }

    override fun detachView() {
        taskAndSignView = null
    }


    override fun getMvpView(): InviteJoinView? {
        return this.taskAndSignView
    }


    /**
     * Builds the text from a string resource through the view's context and shows it with
     * onMessage; with no view attached nothing happens.
     */
    fun showNetError() {
        taskAndSignView?.let { view ->
            val ctx = view.getContext()
            val message = ctx.getString(R.string.bbc_net_error)
            view.onMessage(message)
        }
    }

    fun completeTask(missionis: String, csrc:String?) {
        val network = DeviceInfo
        // When offline no request is made and the error message is shown instead.
        if (network.isNetworkAvailable()) {

            taskRepository.completeTask(missionis,csrc,object : ResponseCallback<TaskCompleteResponse>() {

                override fun onSuccess(data: VchatResponse<TaskCompleteResponse>) {

                    // Passes the whole response on without hiding the loading indicator;
                    // onComplete and dissMissLoading take care of that.
                    taskAndSignView?.onTaskComplete(data)
                }

                override fun onFailure(msg: String) {
                    taskAndSignView?.hideLoading()
                }

                override fun onError() {
                    taskAndSignView?.hideLoading()
                }

                override fun onComplete() {
                    taskAndSignView?.hideLoading()
                }

                override fun showLoading() {
                    taskAndSignView?.showLoading()
                }

                override fun dissMissLoading() {
                    taskAndSignView?.hideLoading()
                }
            })
        } else {
            showNetError()
        }

    }

    /**
     * Unlike completeTask, this makes no network check before sending the request.
     */
    fun reportShare(str:String? , csrc:String?) {
            if(taskApi == null){
                taskApi = ServiceLocator.instance.createDefaultService(ShareMissionService::class.java)
            }
            taskApi?.share(str,csrc)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(ReportShareObserver())
        }

    class ReportShareObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onError(e: Throwable) {
            VLog.info("reportShareRoom", "error")
        }
        override fun onComplete() {}
        override fun onNext(response: Any) {
            handleResponse(response as VchatResponse<Any>
            )
        }

        fun handleResponse(t: VchatResponse<Any>) {
            // A response that is not ok is dropped without a log entry; only onError logs a
            // failure.
            if (t.isOk) {
                VLog.info("reportShareRoom", "success")
            }
        }
    }


}
