/*
 * Saves a session's sent-message flag once an async DAO query returns. onListSuccess takes the
 * first matching VchatExtSession, sets hasSendMessage to 1 or 0 from the constructor flag, and
 * updates that row. If nothing matched, it inserts a new row keyed by sessionId. onSuccess and
 * onError do nothing.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.dao.DaoAsyncHelper
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao

class SendMessageFlagUpdater(
    private val hasSendMessage: Boolean,
    private val dao: VchatExtSessionTableDao,
    private val sessionId: String
) : DaoAsyncHelper.DaoCallback<Any> {
    override fun onSuccess(`object`: Any?) {
        handleSession(`object` as VchatExtSession?)
    }

    override fun onListSuccess(list: List<Any>?) {
        var session: VchatExtSession?
        if (list != null && list.size > 0) {
            session = list[0] as VchatExtSession
            if (hasSendMessage) {
                session.hasSendMessage = 1
            } else {
                session.hasSendMessage = 0
            }
            DaoAsyncHelper.updateEntity("Thread-ImMP-ChangeESSMS2", dao, session, null)
        } else {
            session = VchatExtSession()
            session.sessionId = sessionId
            if (hasSendMessage) {
                session.hasSendMessage = 1
            } else {
                session.hasSendMessage = 0
            }
            DaoAsyncHelper.insertEntity("Thread-ImMP-ChangeESSMS3", dao, session, null)
        }
    }

    fun handleSession(session: VchatExtSession?) {
    }

    override fun onError() {
    }
}
