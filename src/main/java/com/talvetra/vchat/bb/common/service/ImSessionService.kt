package com.talvetra.vchat.bb.common.service

import android.view.View
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.Disposable
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by ImSessionServiceImpl.
 */
interface ImSessionService : IProvider {
    fun startSession()
    fun showSessionList(manager: FragmentManager)
    fun clearSessions()
    fun setSessionMuted(groupId: String, muted: Boolean)
    fun setSessionPinned(groupId: String, pinned: Boolean)
    fun openSessionWithType(groupId: String, type: Int)
    fun updateSessionUnread(groupId: String, type: Int)
    fun onClick(v: View?)
    fun openSession(groupId: String)
    fun onSubscribe(d: Disposable)
    fun onNext(any: Any)
    fun onError(e: Throwable)
    fun onComplete()
}
