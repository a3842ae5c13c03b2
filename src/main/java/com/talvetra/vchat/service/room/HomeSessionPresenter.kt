/*
 * Keeps a SessionListManager whose view is this presenter, and passes loaded session lists on to
 * the presenter's own view as user sessions. The manager is made lazily, so nothing exists until
 * onDestroy first reads model. Of the HomeSessionCallback methods, only showSessionList forwards
 * data; the others have empty bodies and drop what they get. Each method with a body first calls
 * PatchProxy.proxy with its own id and returns early when the result is supported, so a body set
 * through changeQuickRedirect runs instead.
 */
package com.talvetra.vchat.service.room

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.session.UserSession
import com.talvetra.vchat.module_group.presenter.BasePresenter2
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.entity.VchatSession
import com.talvetra.vchat.module_im.home.presenter.SessionListManager
import com.talvetra.vchat.module_im.home.view.HomeSessionCallback
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class HomeSessionPresenter : BasePresenter2(), HomeSessionCallback {
    /**
     * Built once, on first read. When the proxy result is supported, that object is used as is,
     * and setView is not called on it.
     */
    private val model: SessionListManager by lazy {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62327, arrayOfNulls(0), SessionListManager::class.java)
        if (result.isSupported) {
            return@lazy result.result as SessionListManager
        }
        SessionListManager().apply { setView(this@HomeSessionPresenter) }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62325, arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // model is read only here, so the lazy manager is created at this point if it does not
        // exist yet.
        model.loadSessionList(false)
    }

    override fun removeSession(chatSession: VchatSession?) {
    }

    override fun showSessions(list: MutableList<VchatSession>?) {
    }

    override fun showExtSessions(list: MutableList<VchatExtSession>?) {
    }

    override fun showTopBanners(response: VchatResponse<MsgTopBannerResponse>?, otherResponse: VchatResponse<MsgTopBannerResponse>?) {
    }

    override fun onTopBannerUpdated(response: VchatResponse<MsgTopBannerResponse>?) {
    }

    override fun onTopBannerRefreshed(response: VchatResponse<MsgTopBannerResponse>?) {
    }

    override fun updateSessionIds(ids: HashSet<String>?) {
    }

    override fun showSessionItems(list: MutableList<SessionListManager.SessionUserPair>?) {
    }

    override fun onToggleTopResult(session: VchatSession?, response: VchatResponse<ToggleTopSessionResponse>?) {
    }

    override fun onRoomSettleChanged(session: VchatSession?, info: RoomSettleSessionChangeInfo?) {
    }

    override fun showSessionList(loadResult: SessionListManager.SessionLoadResult?) {
        if (PatchProxy.proxy(arrayOf(loadResult), this, changeQuickRedirect, false, 62326, arrayOf(SessionListManager.SessionLoadResult::class.java), Void.TYPE).isSupported) {
            return
        }
        // The safe cast checks only that sessions is a MutableList, not the element type. A null
        // loadResult, null sessions or another type gives null, and that null is passed on. If
        // there is no view, nothing is called.
        getView()?.showChatSessionListView(loadResult?.sessions as? MutableList<UserSession>)
    }

    override fun onLoadFinished(flag: Boolean, response: VchatResponse<Any>?) {

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
