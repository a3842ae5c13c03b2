/*
 * Hosts LikeVoiceMsgSessionFragment in a single container and reports page entry and exit to
 * PageSourceTracker. initDefaultContentView sets the content layout itself and then adds the
 * fragment through initEvent, which is why onBindContentLayout returns 0. onResume records the
 * page source each time the screen comes to the front, and finish resets the hi-session unread
 * count and reports the exit with the same page code.
 */
package com.talvetra.vchat.module_im.likevoice.activity

import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.likevoice.fragment.LikeVoiceMsgSessionFragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class LikeVoiceMsgSessionActivity : BaseUIActivity() {
    override fun initBundleParms(bundle: Bundle?) {}

    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initDefaultContentView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 37008, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        setContentView(R.layout.activity_like_voice_msg_session)
        initEvent()
    }

    override fun initEvent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 37009, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment = LikeVoiceMsgSessionFragment()
        transaction.replace(R.id.like_voice_msg_session_root_layout, fragment, "LikeVoiceMsgSessionFragment")
        // Allows the commit after state has been saved, so it does not throw, but the transaction
        // may not survive state restoration.
        transaction.commitAllowingStateLoss()
    }

    override fun initData() {}

    override fun finish() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 37010, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.finish()
        // Runs after super.finish(), so the unread count is reset whenever this screen closes
        // through finish.
        VchatMessageCache.resetHiSessionTypeUnreadCount()
        PageSourceTracker.onPageExit(18)
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 37011, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        // Uses the same page code that finish passes to onPageExit, so entry and exit records
        // match.
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(18))
    }

    override fun netDisconnect() {}

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
