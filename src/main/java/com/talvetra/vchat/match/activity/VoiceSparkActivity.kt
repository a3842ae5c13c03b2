/*
 * Hosts the voice-spark screen: it sets a translucent, light-mode status bar, inflates a layout
 * whose root container receives a VoiceSparkFragment, and records where the user is for tab
 * logging. initView sets the home tab sub-scene and the LocationLogHelper main and sub tab, and
 * onDestroy resets the sub-scene to CLEAR_SUB_TAB, so the two calls bracket the screen's lifetime.
 * Each method skips its own body when PatchProxy marks the call as supported.
 */
package com.talvetra.vchat.match.activity


import com.talvetra.vchat.match.R
import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.bb.common.service.SubTabInfo
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.match.fragment.VoiceSparkFragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class VoiceSparkActivity : BaseActivity() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 26567, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        // Status bar styling is applied to the window before super.onCreate and before the content
        // view is set.
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.match_voice_spark_activity)
        // initView needs the content view in place, since it looks up the fl_voice_root container
        // from that layout.
        initView()
    }

    fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26568, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Adds the fragment only when the root container does not already hold one, such as a
        // fragment restored from saved state.
        if (supportFragmentManager.findFragmentById(R.id.fl_voice_root) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_voice_root, VoiceSparkFragment.newInstance(false, false))
                    .commit()
        }
        // If homeTabManagerService is null the sub-scene is left unchanged, while the two logging
        // tabs below are still written.
        ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.MATCH_SUB_DIANDAIN)
        LocationLogHelper.mainTab = MainTabInfo.FRIEND_TAB.mainTab
        LocationLogHelper.subTab = SubTabInfo.VOICE.subTab
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26569, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // Undoes the sub-scene set in initView; it runs after super.onDestroy and is skipped when
        // the service is null.
        ServiceManager.homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
    }
}
