package com.talvetra.vchat.bb.common.service

import androidx.fragment.app.FragmentManager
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
    /**
     * type is a bare Int, so callers must pass codes the implementation knows.
     */
    fun openSessionWithType(groupId: String, type: Int)
    fun updateSessionUnread(groupId: String, type: Int)
    fun openSession(groupId: String)
}
