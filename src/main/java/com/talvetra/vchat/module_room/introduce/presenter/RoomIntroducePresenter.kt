/*
 * Toggles a follow relation through FollowApi, running the request on the RxJava io scheduler and
 * delivering the result on the Android main thread to the attached FollowToggleCallback view.
 * FollowSubscriber forwards the response, or null on error, to the view. It broadcasts a
 * FollowRelationChangedEvent only for a successful response that carries data.
 */
package com.talvetra.vchat.module_room.introduce.presenter

import com.talvetra.vchat.bb.common.api.service.FollowApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.FollowRelationChangedEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.introduce.view.FollowToggleCallback

class RoomIntroducePresenter : BasePresenter<FollowToggleCallback>() {

    /**
     * Created through ServiceLocator on the first requestFollow and then reused.
     */
    private val apiService: FollowApi by lazy {
        ServiceLocator.instance.createDefaultService(FollowApi::class.java)
    }

    fun requestFollow(userId: String?, siteId: String?, liveTid: String?, classId: String?, recomExtra: String?) {
        // The presenter does not keep the subscription; a result reaches the view only if
        // getView() still returns one when it arrives.
        apiService.toggleFollow(userId, siteId, liveTid, classId, recomExtra)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(FollowSubscriber(userId, this))
    }

    private class FollowSubscriber(
        private val userId: String?,
        private val presenter: RoomIntroducePresenter
    ) : io.reactivex.subscribers.DisposableSubscriber<VchatResponse<FollowToggleResponse>>() {

        override fun onNext(response: VchatResponse<FollowToggleResponse>?) {
            handleFollowResponse(response)
        }

        override fun onError(e: Throwable?) {
            // Errors are reported as a null response, so the view has to treat null as failure.
            presenter.getView()?.onFollowToggled(null)
        }

        override fun onComplete() {
            // No-op
        }

        private fun handleFollowResponse(response: VchatResponse<FollowToggleResponse>?) {
            // Stamps the requested user id onto the data before the view and the event see it, so
            // both carry the id that was sent.
            response?.data?.userId = userId
            presenter.getView()?.onFollowToggled(response)

            // The event goes out only when isOk() is true and data exists, while the view is told
            // in every case.
            if (response != null && response.isOk() && response.data != null) {
                EventBusUtil.postEvent(
                    FollowRelationChangedEvent(response.data?.userId, response.data?.relation)
                )
            }
        }
    }
}
