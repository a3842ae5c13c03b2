/*
 * Hosts a Lua-scripted page in a full-screen FrameLayout built in onCreate: the intent extras
 * become an InitData, a LuaProjectScriptReaderImpl loads the script at its URL, and a
 * LuaViewInstance renders into the frame. After its PatchProxy guard, each later lifecycle,
 * back-key and activity-result callback forwards to that LuaViewInstance, but only when it exists.
 * Two @AutoInjected event subscribers finish the activity when their event arrives. The page title
 * reported to VchatLifecycleCallbacks is the URL stored during onCreate.
 */
package com.talvetra.vchat.mln.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.talvetra.mls.InitData
import com.talvetra.mls.LuaViewInstance
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.app.common.event.CloseEvent
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.FragmentCloseSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.mln.adapter.VchatLifecycleCallbacks
import com.ralrarix.fep_mlnpm.depend.MLSDependenceFetcher
import com.ralrarix.fep_mlnpm.reader.LuaProjectScriptReaderImpl
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

open class MuaActivity : BaseActivity(), VchatLifecycleCallbacks.TitleProvider {
    /**
     * Created once in onCreate and read by every later callback. It stays null when the onCreate
     * guard returns early, which is why each callback checks it first.
     */
    private var iView: LuaViewInstance? = null

    /** The page's script URL, which the Lua navigator matches when it closes pages up to a Lua entry. */
    private var pageUrl: String = ""

    /**
     * Finishes the activity when a RelationsShowGiftPanelEvent reaches it, after the base
     * subscriber's own onEventMainThread has run.
     */
    @AutoInjected
    private val finishOnEventSubscriber: ExitEventSubscriber =
        object : ExitEventSubscriber() {
            // Bridges the generic BaseEvent callback to the typed handler. The cast throws
            // ClassCastException for any other BaseEvent subtype.
            fun onBaseEventMainThread(baseEvent: BaseEvent?) {
                if (PatchProxy.proxy(arrayOf<Any?>(baseEvent),
                        this, changeQuickRedirect, false, 29791, arrayOf(BaseEvent::class.java),
                        Void.TYPE).isSupported) return
                onEventMainThread(baseEvent as RelationsShowGiftPanelEvent)
            }

            override fun onEventMainThread(event: RelationsShowGiftPanelEvent) {
                if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 29790, arrayOf(RelationsShowGiftPanelEvent::class.java), Void.TYPE).isSupported) return
                super.onEventMainThread(event)
                finish()
            }
        }

    /**
     * Finishes the activity on a CloseEvent, after the base FragmentCloseSubscriber handling.
     */
    @AutoInjected
    private val closeOnEventSubscriber: FragmentCloseSubscriber =
        object : FragmentCloseSubscriber() {
            fun onBaseEventMainThread(baseEvent: BaseEvent?) {
                if (PatchProxy.proxy(arrayOf<Any?>(baseEvent), this, changeQuickRedirect, false, 29789, arrayOf(BaseEvent::class.java), Void.TYPE).isSupported) return
                onEventMainThread(baseEvent as CloseEvent)
            }

            override fun onEventMainThread(closeEvent: CloseEvent) {
                if (PatchProxy.proxy(arrayOf<Any?>(closeEvent), this, changeQuickRedirect, false, 29788, arrayOf(CloseEvent::class.java), Void.TYPE).isSupported) return
                super.onEventMainThread(closeEvent)
                finish()
            }
        }

    /**
     * Intent extra key for the hot-reload flag. A missing extra reads as false.
     */
    private val hotReloadKey: String = "KEY_HOTRELOAD"

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports the call as supported through changeQuickRedirect, the whole
        // body is skipped, including super.onCreate. Every overridden method here opens with the
        // same kind of guard.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 29782, arrayOf(Bundle::class.java), Void.TYPE).isSupported) return
        super.onCreate(savedInstanceState)
        val viewGroup = FrameLayout(this)
        // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the frame fills the window
        // before it becomes the Lua view's container.
        setContentView(viewGroup, ViewGroup.LayoutParams(-1, -1))
        val intent = intent
        val isHotReload = intent.getBooleanExtra(hotReloadKey, false)
        // The `!!` throws if InitData.fromBundle returns null for the launch extras. The URL that the script
        // reader loads comes from this object.
        val data = InitData.fromBundle(intent.extras)!!.showLoadingView(true)
        pageUrl = data.url
        iView = LuaViewInstance(this, isHotReload, false)
        val mSource = LuaProjectScriptReaderImpl(data.url)
        // The dependence adapter is attached before the reader is handed to the view.
        mSource.setDependenceAdapter(MLSDependenceFetcher())
        iView?.setContainer(viewGroup)
        iView?.setScriptReader(mSource)
        iView?.setData(data)
        // The container, reader and data are all set before isValid() is asked, so the check sees
        // the fully configured instance. A false result only shows a short toast: the activity
        // stays open and setup is not retried.
        if (iView?.isValid() != true) {
            Toast.makeText(this, "something wrong", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reports the script URL stored in onCreate to VchatLifecycleCallbacks as the page title.
     */
    override fun getPageTitle(): String = pageUrl

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29783, arrayOf(), Void.TYPE).isSupported) return
        // The base activity resumes first, then the Lua view.
        super.onResume()
        if (iView != null) {
            iView!!.onResume()
        }
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29784, arrayOf(), Void.TYPE).isSupported) return
        super.onPause()
        if (iView != null) {
            iView!!.onPause()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 29785, arrayOf(KeyEvent::class.java), java.lang.Boolean.TYPE)
        // A supported guard supplies the key-handled flag directly.
        if (result.isSupported) return result.result as Boolean
        // Example: a back press sends ACTION_DOWN and then ACTION_UP. Only the DOWN is passed to
        // the Lua view, but both are checked against isBackEnabled(). With back disabled, both
        // return true and the activity never handles the key. Non-back keys go straight to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action != KeyEvent.ACTION_UP && iView != null) {
                iView!!.dispatchKeyEvent(event)
            }
            // Swallow the back key unless the Lua view allows it
            if (iView == null || !iView!!.isBackEnabled()) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29786, arrayOf(), Void.TYPE).isSupported) return
        // super runs before iView.onDestroy(), so the view's call happens after the base activity's own
        // teardown.
        super.onDestroy()
        if (iView != null) {
            iView!!.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data),
                this, changeQuickRedirect, false, 29787, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE).isSupported) return
        // The Lua view gets the result first. When it returns true, the result counts as consumed
        // and super.onActivityResult is not called.
        if (iView != null && iView!!.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Static field that every PatchProxy.proxy guard in this class passes as its redirect.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
