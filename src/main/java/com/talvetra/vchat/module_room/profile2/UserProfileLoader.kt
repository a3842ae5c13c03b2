/*
 * Fetches a user's profile and reports the result as a UserProfileResponseEvent on EventBusUtil
 * instead of returning it. loadUserProfile makes the request on the io scheduler and delivers it
 * on the main thread to a ProfileObserver, which carries the userId into the event. Success posts
 * the response's data, and failure posts null for that userId, so listeners have to tell requests
 * apart by userId. getInstance creates one shared loader on first call, and api creates the
 * service on first use.
 */
package com.talvetra.vchat.module_room.profile2

import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.api.service.UserProfileService
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.UserProfileResponseEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UserProfileLoader {

    /**
     * The Disposable is not kept, so this call cannot cancel the request, and results reach
     * callers only as events.
     */
    fun loadUserProfile(userId: String) {
        api!!.getUserProfile(
            userId,
            null,
            null,
            0
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileObserver(userId))
    }

    companion object {

        private var instance: UserProfileLoader? = null

        fun getInstance(): UserProfileLoader {
            if (instance == null) {
                instance = UserProfileLoader()
            }
            return instance!!
        }
    }

    // Service is created lazily on first use
    private var api: UserProfileService? = null
        get() {
            // The first access creates the service through ServiceLocator; later accesses return
            // that cached instance.
            if (field == null) {
                field = ServiceLocator.instance.createDefaultService(
                    UserProfileService::class.java
                )
            }
            return field!!
        }

    class ProfileObserver(private val userId: String) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(o: Any) {
            // The unchecked cast assumes every emission is a VchatResponse; a null data field
            // produces the same null-profile event as an error.
            postResult(o as VchatResponse<UserProfileResponse?>)
        }

        override fun onError(e: Throwable) {
            // Any failure posts an event with a null profile, so listeners still get a result for
            // this userId.
            EventBusUtil.postEvent(UserProfileResponseEvent(userId, null))
        }

        override fun onComplete() {
        }

        fun postResult(response: VchatResponse<UserProfileResponse?>) {
            EventBusUtil.postEvent(UserProfileResponseEvent(userId, response.data))
        }

    }
}
