package com.talvetra.vchat.module_group.callback

import com.talvetra.vchat.bb.common.session.UserSession

/**
 * A view that the session presenter (BasePresenter2) hands the loaded chat session list to.
 */
interface ChatSessionListView {
    /**
     * userSessions may be null, so the view must handle that case.
     */
    fun showChatSessionListView(userSessions: MutableList<UserSession>?)
}
