/*
 * Hosts a Lua-scripted page inside the activity_tran_mua layout under a transparent status bar,
 * with all setup done in initEvent. initEvent reads the intent into a hot-reload flag, the entry
 * tag, the floating-window flag and an InitData, whose extras a passed map may replace. It then
 * wires a LuaViewInstance to the layout's frame, with a script reader and a listener that logs
 * failures. Lifecycle, back-key and activity-result callbacks forward to that instance when it
 * exists, and onResume may also show floating windows depending on the flag. Three @AutoInjected
 * subscribers finish the activity: one on a RelationsShowGiftPanelEvent, one on a CloseEvent, and
 * one on a StringListEvent whose tags include this page's entry.
 */
package com.talvetra.vchat.mln.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.Toast
import com.talvetra.mls.ScriptStateListener
import com.talvetra.mls.adapter.ScriptReader
import com.talvetra.mls.InitData
import com.talvetra.mls.LuaViewInstance
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.CloseEvent
import com.talvetra.vchat.app.common.event.StringListEvent
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.EntryListSubscriber
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.FragmentCloseSubscriber
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.SerializableMap
import com.talvetra.vchat.util.StatusBarUtil
import com.ralrarix.fep_mlnpm.depend.MLSDependenceFetcher
import com.ralrarix.fep_mlnpm.reader.LuaProjectScriptReaderImpl
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

open class MuaTraActivity : BaseUIActivity() {
    /**
     * Stays null when initEvent stops early. Every callback below then skips the Lua view.
     */
    private var iView: LuaViewInstance? = null
    /**
     * The layout must contain R.id.frame_layout, which initEvent looks up as the Lua view's
     * container.
     */
    override fun onBindContentLayout(): Int {
        return R.layout.activity_tran_mua
    }

    /**
     * Set in initEvent from the "entry" extra and compared by finishByEntrySubscriber against the
     * tags of each StringListEvent.
     */
    var entry: String = ""
        set(value) {
            // When the guard is supported, the field keeps its old value.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 29792, arrayOf(String::class.java), Void.TYPE).isSupported) return
            field = value
        }

    /**
     * Left empty, because the intent extras are read in initEvent.
     */
    override fun initBundleParms(bundle: Bundle?) {}
    override fun initEvent() {
        // A supported guard skips the whole setup and leaves iView null.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29801, arrayOf(), Void.TYPE).isSupported) return
        StatusBarUtil.setTransparentStatusBar(this@MuaTraActivity)
        showCommonTitleLayout(false)
        val viewGroup = findViewById<FrameLayout>(R.id.frame_layout)
        // Without the container nothing else is set up. iView stays null, entry and the
        // floating-window flag are not assigned, and dispatchKeyEvent then always swallows the
        // back key.
        if (viewGroup == null) {
            return
        }
        val intent = intent
        val isHotReload = intent.getBooleanExtra("KEY_HOT_RELOAD", false)
        // The cast is nullable: a missing "extras" extra gives null, while a value of another type
        // throws ClassCastException.
        val serializableMap = intent.getSerializableExtra("extras") as SerializableMap?

        //入口字段
        entry = intent.getStringExtra("entry") ?: ""
        //是否显示隐藏悬浮卡片
        val isHideFloating = intent.getIntExtra("isHideFloating", 0)
        // Example: a missing extra or 0 makes the flag true, so onResume leaves the floating
        // windows alone. Any other value, such as 1, makes it false, and onResume then shows both
        // floating windows.
        isHandleSoulMatchFloatingShowHide = isHideFloating == 0


        val extraData = InitData.fromBundle(intent.extras)!!.showLoadingView(true)
        // The extras map from the intent replaces extraData.extras only when it is non-empty. With
        // a null or empty map, the extras produced by InitData.fromBundle stay as they are.
        if (!CollectionUtil.isEmpty(serializableMap?.map)) {
            // The cast throws ClassCastException if the map's runtime type is not a HashMap.
            extraData.extras = serializableMap?.map as HashMap<String, Any>
        }

        iView = LuaViewInstance(this@MuaTraActivity, isHotReload, false)
        val mSource = LuaProjectScriptReaderImpl(extraData.url)
        mSource.setDependenceAdapter(MLSDependenceFetcher())

        iView?.setContainer(viewGroup)
        iView?.setScriptReader(mSource)
        iView?.setData(extraData)
        // The listener gets the same reader, so its failure log can include that reader's script
        // version.
        iView?.setScriptStateListener(LuaStateListener(mSource))

        if (iView?.isValid() != true) {
            Toast.makeText(this@MuaTraActivity, "something wrong", Toast.LENGTH_SHORT).show()
        }
    }

    // Logs script load failures together with the script source
    class LuaStateListener(private val adapter: ScriptReader) : ScriptStateListener {
        /**
         * Nothing happens on a ready script; only failures are logged.
         */
        override fun onScriptReady() {}
        override fun onScriptFailed(reason: ScriptStateListener.Reason?) {
            if (PatchProxy.proxy(arrayOf<Any?>(reason), this, changeQuickRedirect, false, 29802, arrayOf(ScriptStateListener.Reason::class.java), Void.TYPE).isSupported) return
            // A null reason is logged as the text "null" through string concatenation.
            VLog.info("lua_state_failed:" + adapter.getScriptVersion() + " \n reason:" + reason?.name)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29796, arrayOf(), Void.TYPE).isSupported) return
        super.onResume()
        if (iView != null) {
            iView!!.onResume()
        }
        // Runs after the Lua view resumes, on every resume. The listener is removed first. Each
        // service is then read from ServiceManager and skipped when null.
        if (!isHandleSoulMatchFloatingShowHide) {
            removeFloatingWindowGetActivityInstanceListener()
            val roomFloatingWindowHelperService = ServiceManager.roomFloatingWindowHelperService
            roomFloatingWindowHelperService?.showFloatingWindow()
            val soulMatchFloatingWindowHelperService = ServiceManager.soulMatchFloatingWindowHelperService
            soulMatchFloatingWindowHelperService?.showFloatingWindow()
        }
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29797, arrayOf(), Void.TYPE).isSupported) return
        super.onPause()
        if (iView != null) {
            iView!!.onPause()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 29798, arrayOf(KeyEvent::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) return result.result as Boolean
        // Same handling as the back key elsewhere: only non-UP back events reach the Lua view, and
        // both DOWN and UP are consumed while isBackEnabled() is false.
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
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 29799, arrayOf(), Void.TYPE).isSupported) return
        // The base teardown runs before the Lua view's onDestroy.
        super.onDestroy()
        if (iView != null) {
            iView!!.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 29800, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE).isSupported) return
        // The Lua view gets the result first. A true return skips super.onActivityResult.
        if (iView != null && iView!!.onActivityResult(requestCode, resultCode, data)) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Left empty; no data is loaded here.
     */
    override fun initData() {}
    /**
     * Finishes on a RelationsShowGiftPanelEvent after the base subscriber has handled it. Its
     * bridge casts any BaseEvent to that type.
     */
    @AutoInjected
    private val finishSubscriber: ExitEventSubscriber = object : ExitEventSubscriber() {
        fun onBaseEventMainThread(baseEvent: BaseEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(baseEvent), this, changeQuickRedirect, false, 29806, arrayOf(BaseEvent::class.java), Void.TYPE).isSupported) return
            onEventMainThread(baseEvent as RelationsShowGiftPanelEvent)
        }

        override fun onEventMainThread(event: RelationsShowGiftPanelEvent) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 29805, arrayOf(RelationsShowGiftPanelEvent::class.java), Void.TYPE).isSupported) return
            super.onEventMainThread(event)
            finish()
        }
    }

    /**
     * Lets one event close several pages: each open page whose entry equals one of the event's
     * tags finishes.
     */
    @AutoInjected
    private val finishByEntrySubscriber: EntryListSubscriber = object : EntryListSubscriber() {
        fun onBaseEventMainThread(baseEvent: BaseEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(baseEvent), this, changeQuickRedirect, false, 29808, arrayOf(BaseEvent::class.java), Void.TYPE).isSupported) return
            onEventMainThread(baseEvent as StringListEvent)
        }

        override fun onEventMainThread(event: StringListEvent) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 29807, arrayOf(StringListEvent::class.java), Void.TYPE).isSupported) return
            super.onEventMainThread(event)
            // A null tag list is ignored. The loop does not stop after a match, so a list holding
            // the entry twice calls finish() twice.
            val entryList: List<String?>? = event.getTags()
            if (entryList != null) {
                for (subEntry in entryList) {
                    if (entry == subEntry) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Finishes on a CloseEvent, after the base FragmentCloseSubscriber handling.
     */
    @AutoInjected
    private val closeSubscriber: FragmentCloseSubscriber = object : FragmentCloseSubscriber() {
        fun onBaseEventMainThread(baseEvent: BaseEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(baseEvent), this, changeQuickRedirect, false, 29804, arrayOf(BaseEvent::class.java), Void.TYPE).isSupported) return
            onEventMainThread(baseEvent as CloseEvent)
        }

        override fun onEventMainThread(closeEvent: CloseEvent) {
            if (PatchProxy.proxy(arrayOf<Any?>(closeEvent), this, changeQuickRedirect, false, 29803, arrayOf(CloseEvent::class.java), Void.TYPE).isSupported) return
            super.onEventMainThread(closeEvent)
            finish()
        }
    }

    companion object {
        /**
         * Static field that every PatchProxy guard of the activity itself passes as its redirect.
         * LuaStateListener keeps its own.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
