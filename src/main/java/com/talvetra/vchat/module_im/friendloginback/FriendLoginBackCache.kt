/*
 * Holds an in-memory list of remote uids for the old-friend wake-up feature and can report one to
 * the server when it is removed. addUid records non-anonymous uids. removeUid drops one quietly.
 * removeUidAndSync drops it and calls ProfileApi.reportWantChat on the io scheduler, handing the
 * result on the main thread to LoginBackObserver, which discards it. Nothing is persisted, so the
 * list starts empty in each process.
 */
package com.talvetra.vchat.module_im.friendloginback

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper
import com.talvetra.vchat.module_profile.model.ProfileApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 老朋友唤醒功能,内存中缓存的对方id
 */
object FriendLoginBackCache {

    /**
     * Casts each emitted item to VchatResponse; responses, errors and completion are all ignored.
     */
    class LoginBackObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onComplete() {}
        override fun onNext(t: Any) {
            onResponse(t as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {}
        fun onResponse(response: VchatResponse<Any>) {}
    }

    private val remoteUids = mutableListOf<String>()
    private val userModel by lazy { ServiceLocator.instance.createDefaultService(ProfileApi::class.java) }

    fun removeUid(remoteUid: String) {
        if (remoteUids.isEmpty() || StringUtil.isEmpty(remoteUid)) return
        if (remoteUids.contains(remoteUid)) {
            remoteUids.remove(remoteUid)
        }
    }

    fun addUid(remoteUid: String) {
        if (ChatAnonymousHelper.isAnonymous(remoteUid))  return
        // Duplicates aren't checked, so a uid added twice stays listed until removed twice.
        remoteUids.add(remoteUid)
    }

    fun removeUidAndSync(remoteUid: String) {
        if (remoteUids.isEmpty() || StringUtil.isEmpty(remoteUid)) return
        if (remoteUids.contains(remoteUid)) {
            remoteUids.remove(remoteUid)
            // Only a uid that was listed triggers the report, so each add yields at most one
            // reportWantChat call.
            userModel.reportWantChat(remoteUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginBackObserver())
        }
    }
}
